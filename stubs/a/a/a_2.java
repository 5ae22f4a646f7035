// Stand-in for the chess library's game (not served by any registry): the tag pairs and a tree of
// moves with comments, NAGs and variations, with a cursor on one node of the tree.
package a.a;

import a.b.b_2;
import a.d.k;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class a_2 {

    /** One node of the move tree; the root holds the start position and no move. */
    public static class Node {
        public final Node parent;
        public final b_2 move;
        public final k position;
        final int id;
        final int ply;
        public short[] nags;
        public String commentBefore;
        public String commentAfter;
        final List<Node> children = new ArrayList<Node>();

        Node(Node parent, b_2 move, k position, int id, int ply) {
            this.parent = parent;
            this.move = move;
            this.position = position;
            this.id = id;
            this.ply = ply;
        }
    }

    final Map<String, String> tags;
    public final Node root;
    private Node current;
    private int nodeCount;
    public String preamble;
    private boolean walking;

    public a_2(Map<String, String> tags, k start) {
        this.tags = tags;
        root = new Node(null, null, start, nodeCount++, 0);
        current = root;
    }

    /** A second cursor over the same tree and tags, at the start. */
    public a_2(a_2 game) {
        tags = game.tags;
        root = game.root;
        nodeCount = game.nodeCount;
        preamble = game.preamble;
        current = root;
    }

    /** The game whose tree a new cursor is made over. */
    public a_2 a() {
        return this;
    }

    /** Adds a move after the given node; the reader builds the tree with it. */
    public Node addMove(Node after, short move) {
        k position = after.position.copy();
        String san = position.toSan(move);
        position.b(move);
        Node node = new Node(after, new b_2(move, san), position, nodeCount++, after.ply + 1);
        after.children.add(node);
        return node;
    }

    /** Position at the cursor. */
    public k b() {
        return current.position;
    }

    /** Id of the node at the cursor, 0 at the start. */
    public int c() {
        return current.id;
    }

    /** Move number of the move at the cursor. */
    public int p() {
        int startNumber = 1;
        String[] fields = root.position.m().split(" ");
        if (fields.length > 5) startNumber = Integer.parseInt(fields[5]);
        int startPly = root.position.r();
        return startNumber + (startPly + current.ply - 1) / 2;
    }

    /** Moves the cursor to the start. */
    public void w() {
        current = root;
    }

    /** Moves the cursor forward along the given continuation. */
    public void a(int index) {
        current = current.children.get(index);
    }

    /** The continuations after the cursor, packed; the main line first. */
    public short[] t() {
        short[] moves = new short[current.children.size()];
        for (int i = 0; i < moves.length; i++) {
            moves[i] = current.children.get(i).move.getCode();
        }
        return moves;
    }

    /** Sets a tag. */
    public void a(String name, String value) {
        tags.put(name, value);
    }

    public boolean hasTag(String name) {
        return tags.containsKey(name);
    }

    private String tag(String name) {
        String value = tags.get(name);
        return value == null ? "?" : value;
    }

    public String f() {
        return tag("Site");
    }

    public String g() {
        return tag("Date");
    }

    public String h() {
        return tag("White");
    }

    public String i() {
        return tag("Black");
    }

    public String j() {
        String result = tags.get("Result");
        return result == null ? "*" : result;
    }

    /** The comment before the first move. */
    public String l() {
        return preamble;
    }

    public boolean isReady() {
        return current != null;
    }

    public boolean isSearching() {
        return walking;
    }

    /** Walks the main line, and the variations when asked, telling the listener of each move. */
    public void a(c listener, boolean variations) {
        walking = true;
        try {
            line(root, 0, listener, variations);
        } finally {
            walking = false;
        }
    }

    private void line(Node from, int depth, c listener, boolean variations) {
        Node node = from;
        while (!node.children.isEmpty()) {
            Node main = node.children.get(0);
            visit(main, depth, listener);
            for (int i = 1; variations && i < node.children.size(); i++) {
                Node variation = node.children.get(i);
                listener.a(variation.ply - 1);
                visit(variation, depth + 1, listener);
                line(variation, depth + 1, listener, true);
                listener.b(variation.ply - 1);
            }
            node = main;
        }
    }

    private void visit(Node node, int depth, c listener) {
        current = node;
        listener.a(node.move, node.nags, node.commentBefore, node.commentAfter, depth, node.ply - 1);
    }
}
