// Stand-in for the chess library's game listener (not served by any registry): told of each move,
// and of the start and end of each variation, while a game is walked.
package a.a;

import a.b.b_2;

public interface c {
    void a(b_2 move, short[] nags, String commentBefore, String commentAfter, int variationDepth,
            int plyCount);

    void a(int plyCount);

    void b(int plyCount);
}
