/*
 * Opens a PGN file for random access, counts its games, then reads header tags for one page of
 * games at a time into the static games list. It records where each game ends in gameOffsets, so
 * the next page and any single game can be reached by seeking. open must run before loading: it
 * sets the charset and gameTotal, and it allocates gameOffsets when none exist. close drops the
 * offsets and the loaded page. The offsets, count and list are static and so shared by every
 * instance. getGameStartOffset and getGameEndOffset turn an index into a byte range, and
 * removeOffset gives the offsets left after one game is deleted.
 */
package com.dorvinex.common.pgn;

import android.os.Parcelable;
import android.text.TextUtils;

import com.dorvinex.common.AppUtils;
import com.dorvinex.common.model.PgnGameInfo;
import com.dorvinex.common.util.FileEncodings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages access to the PGN file, reading the game headers page by page.
 */
@SuppressWarnings("resource")
public class PgnDatabase {
    public static final Charset utf8Charset = Charset.forName("utf-8");
    public static final Charset latin1Charset = Charset.forName("ISO-8859-1");
    public String filePath;
    private RandomAccessFile file;
    private final int maxBufferSize = 1024000;
    private boolean endReached;
    public static Charset charset;
    /**
     * Game count from grep or AppUtils.countWhiteGames, or as passed to open; sizes gameOffsets.
     */
    public int gameTotal = 0;
    /**
     * Games read so far across all pages; also the next index to fill in games and gameOffsets.
     */
    public static int gameCount;
    /**
     * gameOffsets[i] is the byte offset where game i ends, which is also where game i + 1 starts.
     */
    public static volatile long[] gameOffsets;

    public static volatile List<PgnGameInfo> games = new ArrayList<PgnGameInfo>();
    public static int gamesPerPage = 25;
    /**
     * -1 means no page has been read yet; readGames does nothing when asked for the page already
     * loaded.
     */
    public int loadedPage = -1;
    public Parcelable state;

    public void open(String filePath, int gameTotal) {
        this.filePath = filePath;
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            file = new RandomAccessFile(this.filePath, "r");
            String encoding = FileEncodings.detectEncoding(this.filePath);
            if (!TextUtils.isEmpty(encoding)) {
                // RandomAccessFile.readLine turns each byte into one char, so for a UTF-8 file,
                // encoding the line as Latin-1 recovers the raw bytes before readGames decodes
                // them as UTF-8.
                if (encoding.toLowerCase().equals("utf-8")) {
                    charset = latin1Charset;
                } else if (encoding.toLowerCase().startsWith("windows")) {
                    charset = utf8Charset;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // -1 asks for the games to be counted from the file; any other value is taken as the
        // count.
        if (gameTotal == -1)
            countGamesFast(filePath);

        else
            this.gameTotal = gameTotal;

        // Offsets are allocated only when none exist, as after close(), so a second open without
        // close keeps the earlier array and its size.
        if (gameOffsets == null) {
            gameCount = 0;
            gameOffsets = new long[this.gameTotal];
        }
    }

    /**
     * Closes the file and clears the shared paging state; the next open() allocates fresh offsets.
     */
    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        gameCount = 0;
        gameOffsets = null;
        loadedPage = -1;
    }

    private void countGamesFast(String filePath) {
        try {
            gameTotal = (int) grepCount(filePath);
        } catch (Exception e) {
            countGames(filePath);
        }
    }

    public void countGames(String filePath) {
        try {
            gameTotal = AppUtils.countWhiteGames(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the system grep to count lines containing [White ". The last output line that parses as
     * a number wins, and the result is 0 if none does. Any exception makes countGamesFast fall
     * back to countGames.
     */
    public long grepCount(String fname) throws IOException,
            InterruptedException {
        String compositeCmd[] = {"grep", "-c", "\\[White \"", fname};
        Process process = Runtime.getRuntime().exec(compositeCmd);
        process.waitFor();
        long count = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                process.getInputStream()));

        // the last number printed by grep is the result
        String line;
        while ((line = reader.readLine()) != null) {
            try {
                count = Long.parseLong(line);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        reader.close();
        process.destroy();
        return count;
    }

    public void loadPage(int gamesPerPage, int page) {
        if (gameTotal > 0 && gameOffsets != null) {
            readGames(gamesPerPage, page);
        }
    }

    /**
     * Reading always continues after the last game read: page only guards against reloading the
     * same page, so pages must be requested in order. A line containing "\"]" opens a new game
     * when none is open. The first other line then closes it, adding it to games and counting it.
     */
    private void readGames(int gamesPerPage, int page) {
        String line = null;
        if (loadedPage != page) {
            try {
                // With no games read yet, reading starts at the current file pointer, which is 0
                // right after open.
                if (gameCount > 0 && gameCount - 1 < gameOffsets.length) {
                    file.seek(gameOffsets[gameCount - 1]);
                }

                boolean isBusy = false;
                int gameCountInPage = 0;
                PgnGameInfo currentGame = null;
                long lineStart = 0;
                while (!endReached) {
                    lineStart = file.getFilePointer();
                    line = file.readLine();
                    // Once gamesPerPage games are closed, the next line read ends the loop, and
                    // that line's start becomes the last game's end offset.
                    if (line != null && gameCountInPage < gamesPerPage) {
                        if (charset != null)
                            line = new String(line.getBytes(charset), utf8Charset);

                        if (line != null && line.indexOf("\"]") > 0) {
                            if (!isBusy) {
                                if (gameCount < gameOffsets.length && gameCount != 0) {
                                    // The start of this header line, taken before it was
                                    // read, is the end of the previous game.
                                    gameOffsets[gameCount - 1] = lineStart;

                                }

                                currentGame = new PgnGameInfo();
                                isBusy = true;
                            }

                        } else {
                            if (isBusy) {
                                // Inserting at gameCount keeps games indexed the same way as
                                // gameOffsets.
                                games.add(gameCount, currentGame);
                                gameCountInPage++;
                                gameCount++;
                                isBusy = false;
                            }
                        }


                        if (line.indexOf("[Event ") >= 0) {
                            currentGame.event = AppUtils.stripTokenWrapper(line,
                                    "[Event ".length());
                        } else if (line.indexOf("[White ") >= 0) {
                            currentGame.white = AppUtils.stripTokenWrapper(line,
                                    "[White ".length());
                        } else if (line.indexOf("[Black ") >= 0) {
                            currentGame.black = AppUtils.stripTokenWrapper(line,
                                    "[Black ".length());
                        } else if (line.indexOf("[Result ") >= 0) {
                            String result = AppUtils.stripTokenWrapper(line, "[Result ".length());
                            if ("1/2-1/2".equals(result))
                                result = "½-½";
                            currentGame.result = result;
                        } else if (line.indexOf("[Date ") >= 0) {
                            currentGame.date = AppUtils.stripTokenWrapper(line,
                                    "[Date ".length());
                        } else if (line.indexOf("[ECO ") >= 0) {
                            currentGame.eco = AppUtils.stripTokenWrapper(line,
                                    "[ECO ".length());

                        } else if (line.indexOf("[Annotator ") >= 0) {
                            currentGame.annotator = AppUtils
                                    .stripTokenWrapper(line, "[Annotator ".length());
                        } else if (line.indexOf("[WhiteElo ") >= 0) {
                            currentGame.whiteElo = AppUtils.stripTokenWrapper(line,
                                    "[WhiteElo ".length());
                        } else if (line.indexOf("[BlackElo ") >= 0) {
                            currentGame.blackElo = AppUtils.stripTokenWrapper(line,
                                    "[BlackElo ".length());
                        }


                    } else {
                        break;
                    }
                }


                // The last game read ends where the stopping line begins, or at the file length
                // when the file ran out.
                if (gameCount - 1 < gameOffsets.length && gameCount != 0) {
                    if (line != null) {
                        gameOffsets[gameCount - 1] = lineStart;

                    } else {
                        gameOffsets[gameCount - 1] = file.length();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            loadedPage = page;

        }

    }

    /**
     * Indexes up to length - 2 use the stored offset; the last game, or any higher index, ends at
     * the file length. With three games, index 2 gives file.length().
     */
    public long getGameEndOffset(int index) throws IOException {
        if (index < gameOffsets.length - 1)
            return gameOffsets[index];

        return file.length();
    }

    /**
     * Game 0 starts at byte 0, and game i starts where game i - 1 ends.
     */
    public long getGameStartOffset(int index) {
        if (index > 0) {
            return gameOffsets[index - 1];
        }
        return 0;
    }

    /**
     * Drops the entry at position and subtracts size from each later entry, since those games move
     * back by the removed bytes. For example, {100, 250, 400} with position 1 and size 150 gives
     * {100, 250}. A one-entry array gives an empty one, and gameOffsets itself is not replaced.
     */
    public static long[] removeOffset(int position, long size) {
        long[] offsets = gameOffsets;
        long[] newOffsets;
        if (offsets.length != 1) {
            newOffsets = new long[offsets.length - 1];
            int newIdx = 0;
            for (int i = 0; i < offsets.length; i++) {
                if (i < position) {
                    newOffsets[newIdx++] = offsets[i];
                } else if (i > position) {
                    newOffsets[newIdx++] = offsets[i] - size;
                }
            }
        } else {
            newOffsets = new long[0];
        }
        return newOffsets;
    }

}
