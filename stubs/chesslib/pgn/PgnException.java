// Stand-in for the chess library's PGN syntax error (not served by any registry): thrown by the
// PGN reader a.c.c when the text cannot be read as a game.
package chesslib.pgn;

import java.io.IOException;

public class PgnException extends IOException {
    public PgnException(String message) {
        super(message);
    }
}
