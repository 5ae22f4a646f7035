// Stand-in for the chess library's illegal-move exception (not served by any registry).
package a.b;

public class a_2 extends Exception {
    public a_2(short move) {
        super("Illegal move " + b_2.a(move) + "-" + b_2.b(move));
    }

    public a_2(String message) {
        super(message);
    }
}
