/*
 * Robolectric tests for shared parts: the undo bar, PGN header paging and byte offsets, castling
 * animation on a flipped board, encoding detection, and measuring and drawing of the board and
 * symbol views. Each test builds its own activity or temporary files. PgnDatabase keeps its games
 * and count in static fields, so the paging test resets them before opening each file.
 */
package com.dorvinex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvinex.common.pgn.PgnDatabase;
import com.dorvinex.common.pgn.UndoBar;
import com.dorvinex.common.pgn.UndoListener;
import com.dorvinex.common.util.FileEncodings;
import com.dorvinex.common.views.BaseBoardView;
import com.dorvinex.common.views.QuickAnnotationView;
import com.dorvinex.common.views.TypefacedTextView;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.views.BoardView;

import a.b.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    @Test
    public void theUndoBarShowsHandsOnItsStateAndHidesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with no parent, so the activity can take it as its whole content view.
        View bar = LayoutInflater.from(activity).inflate(R.layout.undobar, null);
        activity.setContentView(bar);
        final Parcelable[] undone = new Parcelable[1];
        UndoBar undoBar = new UndoBar(bar, new UndoListener() {
            public void onUndo(Parcelable state) {
                undone[0] = state;
            }
        });
        // The bar starts hidden as soon as UndoBar wraps it.
        assertEquals(View.GONE, bar.getVisibility());
        Bundle state = new Bundle();
        undoBar.show(true, "Game deleted", state);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Game deleted", ((TextView) bar.findViewById(R.id.undobar_message)).getText().toString());
        // Clicking the button passes the same Bundle that was given to show back to the listener.
        bar.findViewById(R.id.undobar_button).performClick();
        assertEquals(state, undone[0]);
        // Shows the bar again with null state. After six seconds of main-looper time the bar is
        // gone, so it hides itself within that time.
        undoBar.show(true, "Again", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pgnHeadersArePagedInOrderWithTheirOffsets() throws Exception {
        // Windows line ends in UTF-8, and plain line feeds in a one-byte encoding with an accent.
        for (String[] form : new String[][] { { "\r\n", "UTF-8", "B" }, { "\n", "ISO-8859-1", "Réti" } }) {
            // Each %d is filled with the game index, so game i has White "W" plus i and WhiteElo
            // "2" plus i plus "00". Black holds the form's third value. Each | marks a line end
            // and is replaced with the form's separator.
            String game = "[Event \"E%d\"]|[White \"W%d\"]|[Black \"" + form[2] + "\"]|[Result \"1/2-1/2\"]|[WhiteElo \"2%d00\"]||1. e4 e5 1/2-1/2||";
            game = game.replace("|", form[0]);
            StringBuilder text = new StringBuilder();
            // Character offsets of each game's start. They equal byte offsets here, because the
            // UTF-8 form is pure ASCII and ISO-8859-1 stores é in one byte.
            long[] starts = new long[3];
            for (int i = 0; i < 3; i++) {
                starts[i] = text.length();
                text.append(String.format(game, i, i, i));
            }
            File file = File.createTempFile("games", ".pgn");
            Files.write(file.toPath(), text.toString().getBytes(form[1]));
            PgnDatabase db = new PgnDatabase();
            // Closing a fresh database and clearing the games list removes what an earlier loop or
            // test left in the static fields.
            db.close();
            PgnDatabase.games.clear();
            db.open(file.getPath(), -1);
            assertEquals(3, db.gameTotal);
            // After these two loadPage calls, all three headers are in PgnDatabase.games.
            db.loadPage(2, 0);
            db.loadPage(2, 1);
            assertEquals(3, PgnDatabase.gameCount);
            assertEquals("W1", PgnDatabase.games.get(1).white);
            assertEquals(form[2], PgnDatabase.games.get(1).black);
            // The result header 1/2-1/2 is stored as ½-½.
            assertEquals("½-½", PgnDatabase.games.get(2).result);
            assertEquals("2200", PgnDatabase.games.get(2).whiteElo);
            assertEquals(starts[1], db.getGameStartOffset(1));
            // A game ends where the next one begins, and the last game ends at the text's full
            // length.
            assertEquals(starts[2], db.getGameEndOffset(1));
            assertEquals(text.length(), db.getGameEndOffset(2));
            // All three games are the same length L, since only single digits differ. So the
            // starts are 0, L and 2L, and the length removed for game 1 is L.
            long[] left = PgnDatabase.removeOffset(1, starts[2] - starts[1]);
            assertEquals(starts[1], left[0]);
            assertEquals(2, left.length);
        }
    }

    @Test
    public void castlingOnATurnedBoardSlidesTheRookFromItsCorner() throws Exception {
        BaseBoardView view = new BaseBoardView(Robolectric.buildActivity(Activity.class).setup().get());
        view.flipped = true;
        view.setBoard(new byte[64]);
        // The animator and its capture fields are read through the reflective helper below.
        Object animator = field(view, "animator");
        // Black castles from e8 to g8, then to c8; the turned board shows h8 in its first column.
        String[] after = { "6k1/8/8/8/8/8/8/8 w - - 0 1", "2k5/8/8/8/8/8/8/8 w - - 0 1" };
        // Each row holds the king's target square, then the rook's expected start and end column.
        // Squares count a1 = 0 rank by rank, so e8 is 60, g8 is 62 and c8 is 58. On the turned
        // board a column is 7 minus the file, so h8 maps to 0 and f8 to 2, and a8 maps to 7 and d8
        // to 4.
        int[][] kingToRookFromTo = { { 62, 0, 2 }, { 58, 7, 4 } };
        for (int i = 0; i < 2; i++) {
            view.setMove(true, new b_2(b_2.encode(60, kingToRookFromTo[i][0], 0), "O-O"), after[i]);
            assertEquals(kingToRookFromTo[i][1], field(animator, "captureFromX"));
            assertEquals(kingToRookFromTo[i][2], field(animator, "captureToX"));
        }
    }

    /**
     * Reads a field declared on the object's own class, not an inherited one, after turning off
     * access checks.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theEncodingIsToldFromTheBytes() throws Exception {
        File utf8 = File.createTempFile("utf8", ".pgn");
        Files.write(utf8.toPath(), "[White \"Réti\"]".getBytes("UTF-8"));
        File latin = File.createTempFile("latin", ".pgn");
        Files.write(latin.toPath(), "[White \"Réti\"]".getBytes("ISO-8859-1"));
        File ascii = File.createTempFile("ascii", ".pgn");
        Files.write(ascii.toPath(), "[White \"Reti\"]".getBytes("UTF-8"));
        // Only the bytes decide. é as two UTF-8 bytes gives UTF-8, é as a single byte gives
        // windows-1252, and pure ASCII gives null.
        assertEquals("UTF-8", FileEncodings.detectEncoding(utf8.getPath()));
        assertEquals("windows-1252", FileEncodings.detectEncoding(latin.getPath()));
        assertNull(FileEncodings.detectEncoding(ascii.getPath()));
    }

    @Test
    public void theViewsLayOutAndDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BoardView board = new BoardView(activity, null);
        board.setBoard(com.dorvinex.common.chess.PieceColors.parseFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w"));
        board.showCoordinates = true;
        // The size is exactly 803 wide by 900 high. The board measures to 800, eight squares of
        // 100, as the asserts after the draw show.
        board.measure(View.MeasureSpec.makeMeasureSpec(803, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        assertEquals(800, board.getMeasuredWidth());
        board.layout(0, 0, 800, 800);
        board.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(100, board.squareSize);
        QuickAnnotationView symbols = new QuickAnnotationView(activity, null);
        // At 410 by 300 the view takes the smaller side, so it is 300 wide with squares of 75,
        // four per row.
        symbols.measure(View.MeasureSpec.makeMeasureSpec(410, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(300, symbols.getMeasuredWidth());
        symbols.layout(0, 0, 300, 300);
        symbols.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(75, symbols.squareSize);
        TypefacedTextView text = new TypefacedTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.typeface, "fonts/Roboto-Bold.ttf").build());
        assertNotNull(text.getTypeface());
        // PieceTextView gets a typeface even when built with no attributes.
        assertNotNull(new com.dorvinex.common.views.PieceTextView(activity).getTypeface());
    }
}
