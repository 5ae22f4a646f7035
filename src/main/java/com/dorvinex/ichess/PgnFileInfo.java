/*
 * Holds metadata for one PGN file: id, name and path, an icon name defaulting to "pgn_default", a
 * game count, a byte grid, a type code, a list of Long filePointers, timestamps, and lastGame,
 * which starts at 1.
 */
package com.dorvinex.ichess;

import java.util.List;

public class PgnFileInfo {
    /*-------------- fields--------------*/
    public long id;
    public String fileName;
    public String filePath;
    public String icon= "pgn_default";
    public int totalGames;
    public byte[] detailsGrid;
    public int pgnType;
    public List<Long> filePointers;
    public long lastModeTime;
    public int lastGame=1;
    public long lastUsed;

    @Override
    public String toString() {
        // detailsGrid is a byte array, so it concatenates as its type and identity hash rather
        // than its bytes.
        return "id: "+id+
                " fileName: "+fileName+
                " filePath: "+filePath+
                " icon: "+icon+
                " totalGames: "+totalGames+
                " detailsGrid: "+detailsGrid+
                " pgnType: "+pgnType+
                " filePointers: "+filePointers+
                " lastModeTime: "+lastModeTime+
                " lastGame: "+lastGame+
                " lastUsed: "+lastUsed;
    }
}
