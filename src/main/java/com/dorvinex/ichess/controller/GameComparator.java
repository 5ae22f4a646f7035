/*
 * Orders PgnFileInfo entries by a rule fixed at construction: mode 0 by ascending id, mode 1 by
 * PgnRepository's sort name and mode 2 by lastUsed, most recent first. Any other mode returns 0
 * for every pair, so a stable sort such as Collections.sort keeps the incoming order.
 */
package com.dorvinex.ichess.controller;

import com.dorvinex.ichess.PgnFileInfo;

import java.util.Comparator;

public class GameComparator implements Comparator<PgnFileInfo> {
    private int mode;

    @Override
    public int compare(PgnFileInfo file1, PgnFileInfo file2) {
        return compareGames(file1, file2);
    }

    public GameComparator(int mode) {
        this.mode = mode;
    }

    public int compareGames(PgnFileInfo a, PgnFileInfo b) {
        int val = 0;
        
        if (mode == 0) {
            if (a.id < b.id) val = -1;
            else if (a.id > b.id) val = 1;
            
        } else if (mode == 1) {
            String s1 = PgnRepository.getSortName(a.filePath);
            String s2 = PgnRepository.getSortName(b.filePath);
            val = s1.compareTo(s2);
            
        } else if (mode == 2) {
            long t1 = a.lastUsed;
            long t2 = b.lastUsed;

            // Order is reversed here: with a.lastUsed 100 and b.lastUsed 200 the result is 1, so b
            // sorts ahead of a.
            if (t2 == t1) val = 0;
            else if (t2 > t1) val = 1;
            else val = -1;
            
        }
        return val;
    }
}
