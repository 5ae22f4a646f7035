// Stand-in for the chess library's PGN reader (not served by any registry): reads tag pairs, a FEN
// start position, move text with comments, NAGs, variations and the result into a game tree.
package a.c;

import a.a.a_2;
import a.d.k;
import chesslib.pgn.PgnException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

public class c {
    private static final String[] SUFFIXES = {"!", "?", "!!", "??", "!?", "?!"};
    private final String text;
    private int pos;

    public c(InputStream in, String charsetName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        text = charsetName == null ? bytes.toString() : bytes.toString(charsetName);
    }

    /** Reads the next game, or gives null when no game is left. */
    public a_2 a() throws IOException {
        Map<String, String> tags = new LinkedHashMap<String, String>();
        skipSpace();
        while (pos < text.length() && text.charAt(pos) == '[') {
            int end = text.indexOf(']', pos);
            if (end < 0) throw new PgnException("Unclosed tag at " + pos);
            String pair = text.substring(pos + 1, end).trim();
            int space = pair.indexOf(' ');
            if (space < 0) throw new PgnException("Bad tag " + pair);
            String value = pair.substring(space + 1).trim();
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            tags.put(pair.substring(0, space), value);
            pos = end + 1;
            skipSpace();
        }
        if (tags.isEmpty() && pos >= text.length()) return null;
        a_2 game;
        try {
            game = new a_2(tags, new k(tags.get("FEN")));
        } catch (RuntimeException e) {
            throw new PgnException("Bad FEN " + tags.get("FEN"));
        }
        readMoves(game);
        return game;
    }

    private void readMoves(a_2 game) throws IOException {
        a_2.Node node = game.root;
        Deque<a_2.Node> variationStarts = new ArrayDeque<a_2.Node>();
        String pendingComment = null;
        boolean beforeMove = true;
        while (true) {
            skipSpace();
            if (pos >= text.length()) break;
            char ch = text.charAt(pos);
            if (ch == '[' && variationStarts.isEmpty()) break;
            if (ch == '{' || ch == ';') {
                int end = ch == '{' ? text.indexOf('}', pos) : text.indexOf('\n', pos);
                if (end < 0 && ch == '{') throw new PgnException("Unclosed comment at " + pos);
                if (end < 0) end = text.length();
                String comment = text.substring(pos + 1, end).trim();
                pos = end + 1;
                if (node == game.root && variationStarts.isEmpty() && game.preamble == null) {
                    game.preamble = comment;
                } else if (beforeMove) {
                    pendingComment = join(pendingComment, comment);
                } else {
                    node.commentAfter = join(node.commentAfter, comment);
                }
            } else if (ch == '(') {
                pos++;
                if (node.parent == null) throw new PgnException("Variation before any move");
                variationStarts.push(node);
                node = node.parent;
                beforeMove = true;
            } else if (ch == ')') {
                pos++;
                if (variationStarts.isEmpty()) throw new PgnException("Unbalanced ) at " + pos);
                node = variationStarts.pop();
                beforeMove = false;
            } else if (ch == '$') {
                int start = ++pos;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
                if (start == pos || node.move == null) throw new PgnException("Bad NAG at " + start);
                addNag(node, Short.parseShort(text.substring(start, pos)));
            } else {
                String token = readToken();
                if (token.isEmpty()) throw new PgnException("Unexpected " + ch + " at " + pos);
                if (token.matches("1-0|0-1|1/2-1/2|\\*")) {
                    if (!game.hasTag("Result")) game.a("Result", token);
                    if (variationStarts.isEmpty()) break;
                    continue;
                }
                token = token.replaceFirst("^\\d+\\.+", "");
                if (token.isEmpty()) continue;
                String suffix = "";
                while (token.length() > 0 && "!?".indexOf(token.charAt(token.length() - 1)) >= 0) {
                    suffix = token.charAt(token.length() - 1) + suffix;
                    token = token.substring(0, token.length() - 1);
                }
                short move;
                try {
                    move = node.position.parseSan(token);
                } catch (Exception e) {
                    throw new PgnException("Illegal move " + token);
                }
                node = game.addMove(node, move);
                node.commentBefore = pendingComment;
                pendingComment = null;
                beforeMove = false;
                for (int i = 0; i < SUFFIXES.length; i++) {
                    if (SUFFIXES[i].equals(suffix)) addNag(node, (short) (i + 1));
                }
            }
        }
        if (!variationStarts.isEmpty()) throw new PgnException("Unclosed variation");
    }

    private static void addNag(a_2.Node node, short nag) {
        short[] nags = node.nags == null ? new short[1] : java.util.Arrays.copyOf(node.nags, node.nags.length + 1);
        nags[nags.length - 1] = nag;
        node.nags = nags;
    }

    private String readToken() {
        int start = pos;
        while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))
                && "{}();$[".indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private static String join(String a, String b) {
        return a == null ? b : a + " " + b;
    }

}
