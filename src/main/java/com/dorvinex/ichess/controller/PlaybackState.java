/*
 * One session on the open collection. It reads a puzzle's text from a storage file, an encrypted
 * .7za file or an asset, cuts out the game by number, pulls its tags into a PgnGameInfo, hands its
 * moves to the BoardController and sets the repository's ply count. update, findMove and goToMove
 * keep game.status and currentNode in step with controller.moveIndex and NotationView.game as the
 * board plays on. The static flags paused, ended and autoplay are shared by every session.
 */
package com.dorvinex.ichess.controller;

import android.preference.PreferenceManager;

import com.dorvinex.common.chess.PieceColors;
import com.dorvinex.common.model.PgnGameInfo;
import com.dorvinex.common.pgn.NotationView;
import com.dorvinex.ichess.PgnFileInfo;
import com.dorvinex.ichess.ui.HomeActivity;
import com.dorvinex.ichess.ui.MainBoard;
import com.dorvinex.ichess.util.DeviceIds;
import com.dorvinex.ichess.util.FileEncryptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The open collection on the board: reads its puzzles and hands each one's solution to the
 * board's controller.
 */
public class PlaybackState {
    /**
     * Matches a whole tag line such as [Event "Open"]: group 1 is the tag name, group 2 the text
     * between the first and the last quote.
     */
    private static final Pattern TAG = Pattern.compile("^\\s*\\[(\\w+)\\s+\"(.*)\"\\s*\\]\\s*$");
    /** Set while the board screen is not in front; taps are then ignored. */
    public static boolean paused;
    /** Set when the last puzzle has been played to its end. */
    public static boolean ended;
    /** Set while moves are played by the board rather than by the player. */
    public static boolean autoplay;

    public final PgnRepository repository;
    /**
     * Made in the constructor for this session, with this state and the home activity.
     */
    public final BoardController controller;
    /**
     * The collection's database row id, narrowed to int.
     */
    public final int level;
    public boolean boardChanged;
    /** Where the play of the current puzzle stands. */
    public final Game game = new Game();
    /**
     * Runs its tasks on its own daemon thread, not on the UI thread.
     */
    private final Timer timer = new Timer(true);

    /** Status 1 while the puzzle's main line goes on past the position on the board. */
    public static class Game {
        public int status;
        public final Node currentNode = new Node();
    }

    public static class Node {
        /** Ply of the position on the board, counted from the puzzle's start. */
        public int moveNumber;
    }

    PlaybackState(PgnRepository repository, HomeActivity activity) {
        this.repository = repository;
        // currentFile must already be set, as loadPgn does before it creates a session.
        this.level = (int) repository.currentFile.id;
        this.controller = new BoardController(this, activity);
    }

    /** Reads puzzle number (from 1) of a collection on the device's storage. */
    public PgnGameInfo loadGame(int number) {
        PgnFileInfo file = repository.currentFile;
        List<Long> offsets = file.filePointers;
        // A game ends where the next begins, or at the end of the data for the last: with offsets
        // 0, 512 and 1300, game 2 is bytes 512 to 1300 and game 3 runs from 1300 to the end.
        long start = offsets.get(number - 1);
        try {
            byte[] bytes;
            if (file.filePath.endsWith(".7za")) {
                // A .7za file is decrypted whole, with the text of the device's UUID as the key,
                // and the offsets are then used as positions in the decrypted bytes.
                byte[] all = FileEncryptor.decryptFile(file.filePath,
                        DeviceIds.getUuid(repository.context).toString());
                long end = number < offsets.size() ? offsets.get(number) : all.length;
                bytes = Arrays.copyOfRange(all, (int) start, (int) end);
            } else {
                RandomAccessFile raf = new RandomAccessFile(file.filePath, "r");
                try {
                    long end = number < offsets.size() ? offsets.get(number) : raf.length();
                    bytes = new byte[(int) (end - start)];
                    // Only the game's own bytes are read from a plain file, so a large collection
                    // is not loaded whole.
                    raf.seek(start);
                    raf.readFully(bytes);
                } finally {
                    raf.close();
                }
            }
            return prepare(new String(bytes, "UTF-8"), number);
        } catch (Exception e) {
            // Any failure, including a number outside the offsets, shows the error as a toast and
            // still prepares an empty puzzle, so the board gets no moves rather than an exception.
            repository.showMessage(e.toString());
            return prepare("", number);
        }
    }

    /** Reads puzzle number (from 1) of a built-in collection in the assets. */
    public PgnGameInfo loadAssetGame(int number) {
        String text = "";
        try {
            // The "/assets/" prefix is cut off to give the asset's name, so "/assets/mates.pgn"
            // opens "mates.pgn".
            InputStream in = repository.context.getAssets().open(
                    repository.currentFile.filePath.substring("/assets/".length()));
            // The whole asset is read and split by gameText on each call.
            text = gameText(new String(JsonFetcher.readAll(in), "UTF-8"), number);
        } catch (IOException e) {
            // On failure the text stays empty and an empty puzzle is prepared, as in loadGame.
            repository.showMessage(e.toString());
        }
        return prepare(text, number);
    }

    /** The text of game number (from 1): a game starts at the first tag after move text. */
    static String gameText(String all, int number) {
        StringBuilder game = new StringBuilder();
        int count = 0;
        // Starts true so that a tag on the first line opens game 1.
        boolean inMoves = true;
        for (String line : all.split("\n")) {
            boolean tag = line.trim().startsWith("[");
            // Only the first tag after move text counts a new game; the tags after it and blank
            // lines change nothing. Two tag lines, a blank line and "1. e4 *" form game 1, and the
            // next tag line starts game 2.
            if (tag && inMoves) {
                count++;
                inMoves = false;
            } else if (!tag && line.trim().length() > 0) {
                inMoves = true;
            }
            if (count == number) {
                game.append(line).append('\n');
            } else if (count > number) {
                break;
            }
        }
        return game.toString();
    }

    /** Reads a puzzle's tags and hands its solution to the controller. */
    private PgnGameInfo prepare(String text, int number) {
        PgnGameInfo info = new PgnGameInfo();
        info.fullText = text;
        StringBuilder moves = new StringBuilder();
        for (String line : text.split("\n")) {
            Matcher tag = TAG.matcher(line);
            if (!tag.matches()) {
                // Every non-tag line, blank ones included, joins the move text with a space; tags
                // not named below are dropped.
                moves.append(line).append(' ');
                continue;
            }
            String name = tag.group(1);
            String value = tag.group(2);
            if ("FEN".equals(name)) info.fen = value;
            else if ("Result".equals(name)) info.result = value;
            else if ("White".equals(name)) info.white = value;
            else if ("Black".equals(name)) info.black = value;
            else if ("Event".equals(name)) info.event = value;
            else if ("Date".equals(name)) info.date = value;
        }
        // The controller gets the raw move text to parse its own way; the ply count below comes
        // from parseMoveList.
        controller.moveText = controller.parseSolution(moves.toString());
        List<String> list = PieceColors.parseMoveList(moves.toString());
        int plies = list == null ? 0 : list.size();
        // A result token is not a move: "1. e4 e5 2. Qh5 *" has four tokens but three plies.
        if (plies > 0 && list.get(plies - 1).matches("1-0|0-1|1/2-1/2|\\*")) {
            plies--;
        }
        // Without "play all moves" the puzzle ends at the first move and the rest is played for the player.
        boolean allMoves = PreferenceManager.getDefaultSharedPreferences(repository.context)
                .getBoolean("key_multi_move", true);
        // The preference defaults to true, so when it is unset the whole line is played by the
        // player.
        repository.gameIndex = allMoves ? plies : 1;
        controller.gameNumber = number;
        // Written to the collection's row on the next PgnRepository.save().
        repository.currentFile.lastGame = number;
        // The play state starts over for the new puzzle: not ended, status 0, at ply 0.
        ended = false;
        game.status = 0;
        game.currentNode.moveNumber = 0;
        return info;
    }

    /** Notes where the board stands in the puzzle's main line. */
    public void update() {
        if (NotationView.game != null) {
            // With no game in NotationView nothing changes; otherwise status is 1 when
            // NotationView.game.t() returns a non-empty array, else 0.
            game.status = NotationView.game.t().length > 0 ? 1 : 0;
            game.currentNode.moveNumber = controller.moveIndex;
        }
    }

    /** The ply that follows the given one in puzzle gameNumber's main line, or -1. */
    public int findMove(int gameNumber, int moveNumber) {
        // Puzzle 4 with status 1 and moveNumber 2 gives 3; another puzzle or status 0 gives -1.
        return gameNumber == controller.gameNumber && game.status == 1 ? moveNumber + 1 : -1;
    }

    /** Plays the main line on to the given ply, then goes on after a pause. */
    public void goToMove(int moveNumber, boolean animate) {
        // autoplay is set only around the loop, so the moves made in it are marked as the board's
        // own.
        autoplay = true;
        // Each pass calls a(0) on NotationView.game and counts one ply; the loop stops at the
        // target or when t() returns an empty array, so going from moveIndex 1 to 4 takes three
        // passes.
        while (moveNumber > controller.moveIndex && NotationView.game.t().length > 0) {
            NotationView.game.a(0);
            controller.moveIndex++;
        }
        autoplay = false;
        // The board screen may not exist, so the position is shown only when there is an instance.
        if (MainBoard.instance != null) {
            MainBoard.instance.showGamePosition();
        }
        // update() runs after the moves so that status and moveNumber match the new position.
        update();
        // AutoPlayTask runs on the timer's thread after 1.3 seconds when animating, otherwise at
        // once.
        timer.schedule(new AutoPlayTask(controller), animate ? 1300 : 0);
    }
}
