// Stand-in for the chess library's move (not served by any registry). A move is packed into a short:
// bits 0-5 the origin square, bits 6-11 the target square (a1 = 0 .. h8 = 63), bits 12-14 the
// promotion piece (1 knight, 2 bishop, 3 rook, 4 queen).
package a.b;

public class b_2 {
    private final short code;
    private final String san;

    public b_2(short code, String san) {
        this.code = code;
        this.san = san;
    }

    public static short encode(int from, int to, int promotion) {
        return (short) (from | (to << 6) | (promotion << 12));
    }

    /** Origin square of a packed move. */
    public static int a(short move) {
        return move & 63;
    }

    /** Target square of a packed move. */
    public static int b(short move) {
        return (move >> 6) & 63;
    }

    /** Promotion piece of a packed move, 0 for none. */
    public static int promotion(short move) {
        return (move >> 12) & 7;
    }

    /** True for a pawn move that promotes. */
    public static boolean d(short move) {
        return promotion(move) != 0;
    }

    /** True for a real move: origin and target differ. */
    public static boolean k(short move) {
        return a(move) != b(move);
    }

    public short getCode() {
        return code;
    }

    public int getFrom() {
        return a(code);
    }

    public int getTo() {
        return b(code);
    }

    @Override
    public String toString() {
        return san;
    }
}
