/*
 * Runs a tap-driven chess puzzle board. It loads a puzzle's position and PGN, turns taps into
 * short move text, applies each move to a 64-byte grid, and judges the move against the solution
 * text and the analysis service's engine lines. A move goes from handleTouch through
 * NotationView.playMove to processMove, then onSquareTapped, where buildMoveText,
 * applyMoveFromText and evaluateMove run, and ends in handleCorrectMove, handleWrongMove or
 * onWrongAnswerDelayed, which lock input and schedule timer tasks. The flags byte, the selected
 * square, sideToMove, the move counters, grid and squareNames carry state between calls. The board
 * screen is reached through the static MainBoard.instance and MainBoard.handler.
 */
package com.dorvinex.ichess.controller;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;

import a.b.a_2;
import chesslib.pgn.PgnException;

import com.github.johnpersano.supertoasts.SuperToast;
import com.dorvinex.analysis.IRemoteAnalysis;
import com.dorvinex.analysis.MoveAnalysis;
import com.dorvinex.common.AppUtils;
import com.dorvinex.common.ChessNotation;
import com.dorvinex.common.model.PgnGameInfo;
import com.dorvinex.common.pgn.NotationView;
import com.dorvinex.common.chess.PieceColors;
import com.dorvinex.common.util.PreferencesSaver;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.PgnFileInfo;
import com.dorvinex.ichess.R;
import com.dorvinex.common.analytics.tracking.AnalyticsTracker;
import com.dorvinex.ichess.ui.HomeActivity;
import com.dorvinex.ichess.ui.MainBoard;
import com.dorvinex.ichess.views.BoardView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * Controller for the puzzle chessboard.
 */
public class BoardController {
    /**
     * Tag for the warnings logged by updateSideToMove and submitMove.
     */
    private static final String logTag = BoardController.class.getSimpleName();

    /**
     * Set to true before each delayed timer task is scheduled; while it is set, loadPuzzle returns
     * the current grid without reloading.
     */
    public boolean inputLocked;
    
    // Game state
    protected boolean analysisInstalled;
    public boolean analysisOfferHidden;
    /**
     * Reset to 0 by loadPuzzle and raised by processMove unless playback is paused; evaluateMove
     * and the solved check in onSquareTapped read it.
     */
    public int moveIndex;
    /**
     * Counts plies played in this puzzle; onSquareTapped treats the puzzle as solved once this
     * reaches moveList.size() - 1.
     */
    public int movesMade;
    
    /**
     * Static, so one setting serves every controller; shouldFlip reads 0, 1 or 2, and any other
     * value leaves the board unturned.
     */
    public static int colorMode;
    
    Random random = new Random();
    
    /**
     * Last result of computeSolutionSquares.
     */
    private int[] solutionSquares;
    /**
     * finishMoveAfterDelay removes the head entry after a solve; it may be null.
     */
    public ArrayList<Integer> pendingMoves;
    public String[] alternateMoves;
    
    /**
     * FEN of the loaded puzzle; when empty, loadPuzzle uses the standard starting position
     * instead.
     */
    public String fen = "";
    public PgnGameInfo gameEntry;
    /**
     * One-based position of the puzzle in the details grid; entries are written at gameNumber - 1,
     * and only when gameNumber is within the array length.
     */
    public int gameNumber = 1;
    /**
     * Target square of the last move, set by processMove and by setPieceAt.
     */
    public int lastTargetX;
    public int lastTargetY;
    
    /**
     * Set by a wrong move or by a hint request, so a later solve records mark 3 instead of 1.
     */
    private boolean wrongAttempt;

    // Chessboard display state
    public boolean flipped;
    /**
     * Selected source square from selectPiece; buildMoveText and selectPiece read the piece at
     * curY * 8 + curX.
     */
    public int curX;
    public int curY;
    /**
     * 64 square names indexed row * 8 + column, taken from the default or the flipped table by
     * selectSquareNames.
     */
    public String[] squareNames;
    /**
     * 64 bytes in row-major order, 0 for an empty square; a piece byte is its type digit plus 10
     * for White or 20 for Black, as applyMoveFromText builds them.
     */
    public byte[] grid;
    /**
     * "White" or "Black": the side to move when the puzzle starts; evaluateMove judges engine
     * scores from this side.
     */
    public String startingSide = "White";
    /**
     * Toggled by applyMoveFromText after each applied move; selectPiece only lets this side's
     * pieces be picked up.
     */
    public String sideToMove;
    private String currentMove;
    /**
     * Solution move text the user's move is compared with; onSquareTapped treats it as missing
     * when empty or one character long after trimming.
     */
    public String moveText;
    /**
     * Set by parseSolution and cleared to null by loadPuzzle; its size decides when the puzzle
     * counts as solved.
     */
    List<String> moveList;
    /**
     * Bit field: 1 promotion pending, 2 pawn capture, 4 hint already counted, 8 set by a hint
     * request, 16 a piece is selected, 32 solved, 64 last move wrong.
     */
    public byte flags;
    
    /**
     * Supplies the repository (counters, current file, save), the level, boardChanged and the game
     * loaders.
     */
    final PlaybackState session;
    final HomeActivity activity;
    
    //Timer
    private final Timer timer;

    /**
     * Constructor.
     */
    public BoardController(PlaybackState session, HomeActivity activity) {
        this.activity = activity;
        this.session = session;
        this.grid = new byte[64];
        this.timer = new Timer();
        // The thread gets this controller while the constructor is still running; all the fields
        // above are already assigned by then.
        new PaidCheckThread(this).start();
    }
    
    /**
     * Clears an array for use as a chessboard.
     */
    void clearBoard(byte[] playBoard) {
        // Zeroes all 64 squares in row-major order; the caller must pass an array of at least 64
        // bytes.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                playBoard[y * 8 + x] = 0;
            }
        }
    }
    
    /**
     * Helps to build a real move text representation from X, Y coordinates.
     */
    private String buildMoveText(int x, int y, byte[] playBoard, int colorBias) {
        // Bits 1 (promotion) and 2 (pawn capture) come from processMove. For example, a pawn on e7
        // capturing on d8 with both bits set yields "ed8=" followed by a piece letter; the capture
        // has no "x".
        boolean isPromotion = AppUtils.hasBits((byte) 1, flags);
        StringBuffer newText = new StringBuffer();
        if (isPromotion) {
            // onSquareTapped is given colorBias -1 from processMove, so promotionPiece is 6, and 6
            // % 10 picks the letter index.
            int promotionPiece = 5 - colorBias;
            if (AppUtils.hasBits((byte) 2, flags)) {
                // Only the file letter of the source square's name is taken, such as "e" from
                // "e7".
                newText.append(squareNames[curY * 8 + curX].charAt(0));
                newText.append(squareNames[y * 8 + x]);
                newText.append("=");
                int pieceCode = promotionPiece % 10;
                newText.append(ChessNotation.pieceLetters[pieceCode].charAt(0));
            } else {
                newText.append(squareNames[y * 8 + x]);
                newText.append("=");
                int pieceCode = promotionPiece % 10;
                newText.append(ChessNotation.pieceLetters[pieceCode].charAt(0));
            }
        } else if (AppUtils.hasBits((byte) 2, flags)) {
                newText.append(squareNames[curY * 8 + curX].charAt(0));
                newText.append(squareNames[y * 8 + x]);
        } else {
            // A plain move uses the moving piece's type digit; when that piece's letter entry is
            // empty, nothing is appended, and the empty result makes onSquareTapped stop without
            // judging.
            int pieceCode = playBoard[curY * 8 + curX] % 10;
            if (ChessNotation.pieceLetters[pieceCode].length() > 0) {
                newText.append(ChessNotation.pieceLetters[pieceCode].charAt(0));
                newText.append(squareNames[y * 8 + x]);
            }
        }
        // Trimmed so that a blank letter entry adds no stray space.
        return newText.toString().trim();
    }
    
    /**
     * Loads the PGN for a new puzzle into the board.
     */
    public byte[] loadPuzzle(int gameIndex) {
        // A tap that arrives while a delayed task holds the lock gets the current grid back
        // instead of a reload.
        if(inputLocked) return grid;
        // Clearing bit 4 lets computeSolutionSquares count one more hint for the new puzzle.
        flags = AppUtils.clearBits((byte) 4, flags);//reset hint button

        flags = AppUtils.clearBits((byte) 64, flags);// last move wrong
        flags = AppUtils.clearBits((byte) 32, flags);// puzzle solved

        // Move text, counters, solution list and the wrong-attempt mark all restart for each
        // puzzle.
        currentMove = "";
        moveText = "";
        
        movesMade = 0;
        moveList = null;
        moveIndex = 0;
        wrongAttempt = false;
        
        clearBoard(grid);
        
        // Files whose path starts with "/assets" go through loadAssetGame; all others go through
        // loadGame.
        if (!session.repository.currentFile.filePath.startsWith("/assets")) {
            gameEntry = session.loadGame(gameIndex);
            fen = gameEntry.fen;
        } else {
            gameEntry = session.loadAssetGame(gameIndex);
            fen = gameEntry.fen;
        }
        
        // Without a FEN, the standard start position is used, and a "0-1" result shows the board
        // from Black's side.
        if (TextUtils.isEmpty(fen)) {
            startingSide = "White";
            grid = PieceColors.parseFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
            String boardDirection = "0-1".equals(gameEntry.result) ? "Black"
                    : "White";
            if ("Black".equals(boardDirection)) {
                grid = PieceColors.flipBoard(grid);
            }

            selectSquareNames(boardDirection);
            if ("Black".equals(boardDirection)) {

                // When the board is turned for Black and playback is not paused, one move is
                // counted and scheduleRetry locks input and runs the next step after 300 ms.
                if (!PlaybackState.paused) {
                    movesMade++;
                    session.controller.scheduleRetry(true);
                }
            }
            
        } else {
            // With a FEN, the side to move read from it also picks the square-name table.
            grid = PieceColors.parseFen(fen);
            startingSide = PieceColors.sideFromFen(fen);
            selectSquareNames(startingSide);
            // The grid is kept as shown, so a flipped board turns it round like the squareNames.
            if (flipped) {
                grid = PieceColors.flipBoard(grid);
            }
        }
        sideToMove = startingSide;
        moveText = resolveCastling(moveText, sideToMove);

        
        // The whole game text goes to the engine game; a parse failure shows a message, and the
        // grid is still sent to the screen below.
        try {
            loadEngineGame(gameEntry.toString());
        }
        catch (IllegalArgumentException ie) {
            showError(ie.getMessage());
            ie.printStackTrace();
        } catch (PgnException pe) {
            showError(activity.getString(R.string.error_pgn));
            pe.printStackTrace();
        } catch(IOException ioe) {
            showError(activity.getString(R.string.error));
            ioe.printStackTrace();
        }
        // The screen is told to redraw whether or not the engine game loaded.
        notifyGridChanged(grid);
        return grid;
    }
    
    /**
     * Turns castling notation into the king's move.
     */
    String resolveCastling(String castling, String sideToMove) {
        // isBoardFlipped reads squareNames, so selectSquareNames must run first. With
        // squareNames[0] equal to "a8", "O-O" becomes "Kg1" and "O-O-O" becomes "Kc1"; any other
        // text comes back unchanged.
        boolean flipped = isBoardFlipped(sideToMove);
        if ("O-O".equals(castling)) {
            if (flipped) castling = "Kg1";
            else castling = "Kg8";
        } else if ("O-O-O".equals(castling)) {
            if (flipped) castling = "Kc1";
            else castling = "Kc8";
        }
        return castling;
    }
    
    /**
     * Decides orientation through shouldFlip and takes the matching square-name table; with
     * colorMode 2 the choice is random, so each call may turn the board differently.
     */
    public void selectSquareNames(String side) {
        this.flipped = shouldFlip(side);
        this.squareNames = !flipped ? ChessNotation.defaultSquareNames
                : ChessNotation.flippedSquareNames;
    }
    
    /**
     * True exactly when squareNames[0] is "a8"; the answer follows whichever table
     * selectSquareNames last chose.
     */
    public boolean isBoardFlipped(String startingSide) {
        return "a8".equals(squareNames[0]);
    }
    
    /**
     * Show an error message.
     * 
     * @param message - Error message to show
     */
    private void showError(String message) {
        // Messages go through the repository's showMessage, not through a toast.
        session.repository.showMessage(message);
    }
    
    /**
     * Show a Toast View
     * 
     * @param type 0 wrong, 1 solved, 2 information
     * @param message
     */
    private void showToast(int type, String message) {
        // Uses the static MainBoard.instance rather than the activity field, so the board screen
        // must exist when a toast is shown.
        MainBoard activity = MainBoard.instance;
        boolean isPortrait = isPortrait(activity);
        SuperToast superToast = new SuperToast(activity);
        // 500 ms for wrong and solved toasts; the information type stays for 3500 ms.
        int duration = 500;
        switch (type) {
            case 0:
                superToast.setBackground(SuperToast.Background.RED);
                superToast.setTextColor(Color.BLACK);
                break;
            case 1:
                superToast.setBackground(SuperToast.Background.GREEN);
                superToast.setTextColor(Color.BLACK);
                break;
            case 2:
                // Theme 0 gets a gray toast with white text, any other theme a white toast with
                // black text.
                if(activity.theme == 0){
                    superToast.setBackground(SuperToast.Background.GRAY);
                    superToast.setTextColor(Color.WHITE);
                }else{
                    superToast.setBackground(SuperToast.Background.WHITE);
                    superToast.setTextColor(Color.BLACK);
                }
                duration = 3500;
                break;
        }
        superToast.setDuration(duration);
        if(isPortrait) {
            superToast.setGravity(Gravity.TOP, 0, 0);
        } else {
            // In landscape the toast is offset by a quarter of the screen width and half its
            // height; on a 1920x1080 display, width becomes 960, so the offsets are 480 and 540.
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels/2;
            int height = dm.heightPixels/2;
            superToast.setGravity( Gravity.TOP, width/2, height);
        }
        superToast.setText(message);
        superToast.show();
    }
    
    /**
     * Update the chessboard in the MainBoard Activity.
     */
    private void notifyGridChanged(byte[] playBoard) {

        // Posts message what = 1 with the board array as its object; when the screen has no
        // handler, nothing is sent.
        Handler displayMsgHandler = MainBoard.handler;
        if (null != displayMsgHandler) {
            Message message = new Message();
            message.obj = playBoard;
            message.what = 1;
            displayMsgHandler.sendMessage(message);
        }
    }
    
    /**
     * Compares the user's move with the solution and with the engine's lines.
     * 
     * @param ply - user entered move
     * @return 0 wrong, 1 solved, 2 alternate move, 3 engine's best move
     */
    private int evaluateMove(String ply, String[] alternates, String sourceSquareName, String moveText, List<String> results, String sideToMove, int moveIndex) {
        // State 1 means the move matches the solution text exactly, or with the source file or
        // rank added.
        int moveState = 0;
        if (isEquivalentMove(ply, sourceSquareName, moveText)) {
            moveState = 1;
        } else {
            
            // Only the first engine line sets this; -999 stays when that line reports no mate.
            int lastMateIn = -999;// mate score of the first engine line
            MoveAnalysis[] moveAnalysis = new MoveAnalysis().parseMoves(results);
            if (moveAnalysis != null) {
                for (int column = 0; column < moveAnalysis.length; column++) {
                    MoveAnalysis ma = moveAnalysis[column];
                    if (ma == null || TextUtils.isEmpty(ma.notation)) {
                        continue;
                    }
                    // With no centipawn value the score is NaN, every comparison with it is false,
                    // and such a line can only qualify through a mate.
                    Float score = Float.NaN;
                    if (!TextUtils.isEmpty(ma.centiPawns)) {
                        score = Float.valueOf(ma.centiPawns);
                    }
                    // 999 stands for no mate reported on this line.
                    int mateIn = 999;
                    if (!TextUtils.isEmpty(ma.mateIn)) {
                        mateIn = Integer.valueOf(ma.mateIn);
                        if (column == 0) {
                            lastMateIn = mateIn;
                        }
                    }
                    // For White a line qualifies when its score is above 1.0 or it shows a
                    // positive mate; for Black, below -1.0 or a negative mate.
                    if ("White".equals(sideToMove)) {
                        if (score > 1.0 || (mateIn != 999 && mateIn > 0)) {
                            String bestMove = ma.notation;
                            // Only the first word of the line is compared, so "Nf3 e5" gives
                            // "Nf3".
                            int x = bestMove.indexOf(' ');
                            if (x > 0) {
                                bestMove = bestMove.trim().substring(0, x);
                            }
                            if (isEquivalentMove(ply, sourceSquareName,
                                    AppUtils.removeSpecialChars(bestMove))) {
                                // Returns 3 when this line's mate value equals the first line's,
                                // else 2. For example, a first line with mate 2 and a matching
                                // line with mate 2 give 3; a line with score 1.5 and no mate has
                                // 999 against -999 and gives 2.
                                return mateIn == lastMateIn ? 3
                                        : moveIndex > 1 && mateIn != 999 && ("White".equals(sideToMove) && mateIn > 0
                                                || "Black".equals(sideToMove) && mateIn < 0) ? 
                                                        2
                                                        : 2;
                            }
                        }
                    } else if ("Black".equals(sideToMove)) {
                        // Mirror of the White branch, with the signs reversed for Black.
                        if (score < -1.0 || (mateIn != 999 && mateIn < 0)) {
                            String bestMove = ma.notation;
                            int x = bestMove.indexOf(' ');
                            if (x > 0) {
                                bestMove = bestMove.trim().substring(0, x);
                            }
                            if (isEquivalentMove(ply, sourceSquareName,
                                    AppUtils.removeSpecialChars(bestMove))) {
                                return mateIn == lastMateIn ? 3
                                        : moveIndex > 1 && mateIn != 999
                                                && ("White".equals(sideToMove)
                                                        && mateIn > 0
                                                || "Black".equals(
                                                        sideToMove) && mateIn < 0)
                                                                ? 2
                                                                : 2;
                            }
                        }
                    }
                }
            }
        }
        // 0 when neither the solution nor any qualifying engine line matched.
        return moveState;
    }
    
    /**
     * Also accepts a solution that adds the source file or rank to the user's move.
     */
    public boolean isEquivalentMove(String userSubmittedMove, String sourceSquare,
            String correctSolution) {
        
        // Only a three-letter user move against a four-letter solution gets the extra check;
        // sourceSquare must have at least two characters.
        boolean result = true;

        if (!userSubmittedMove.equals(correctSolution)) {
            boolean isTakeSquareMissing = correctSolution.length() == 4
                    && userSubmittedMove.length() == 3;
            if (isTakeSquareMissing) {
                // The source file or rank is inserted after the piece letter. For "Nd2" from "b1":
                // A is "Nbd2" and B is "N1d2", so the solution "Nbd2" matches.
                String combinedParamsA = userSubmittedMove.substring(0, 1) + sourceSquare.substring(0, 1)
                        + userSubmittedMove.substring(1);
                String combinedParamsB = userSubmittedMove.substring(0, 1) + sourceSquare.substring(1)
                        + userSubmittedMove.substring(1);
                boolean isTakeSquareMissingMoveFound = correctSolution.equals(combinedParamsA)
                        || correctSolution.equals(combinedParamsB);
                
                if (!isTakeSquareMissingMoveFound) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Picks up a piece from the grid at x,y and also follows the logic to
     * allow players to change their mind. Also makes sure the right color piece is selected.
     * 
     * @return 0 nothing picked up, 1 selected, 2 selection dropped, 3 not the side to move,
     *         4 same piece tapped again
     */
    public short selectPiece(byte pickUp, int x, int y, BoardView board) {
        // Bit 16 remembers that a piece is being held between taps.
        int status = 1;
        
        if (!AppUtils.hasBits((byte) 16, flags)) {
            // Tapping an empty square with nothing held returns 0.
            if (pickUp != 0) {
                // A piece of the other side returns 3 and nothing is picked up.
                if (PieceColors.isPieceOfSide(pickUp, sideToMove)) {
                    flags = AppUtils.setBits((byte) 16, flags);
                    curX = x;
                    curY = y;
                } else {
                    status = 3;
                }
            } else {
                status = 0;
            }
        } else {
            // Tapping another piece of the held piece's colour moves the selection there and keeps
            // status 1; any other target drops the selection with status 2.
            if (curX != x || curY != y) {
                if (PieceColors.isSameColor(pickUp, board.board[curY * 8 + curX])) {
                    curX = x;
                    curY = y;
                } else {
                    status = 2;
                    flags = AppUtils.clearBits((byte) 16, flags);
                }
            } else {
                // Tapping the held piece again deselects it and returns 4.
                status = 4;
                flags = AppUtils.clearBits((byte) 16, flags);
            }
        }
        return (short)status;
    }
    
    /**
     * Drops the first pending move if there is one, locks input, plays the solve sound and runs
     * AutoPlayTask after 1.3 seconds, saving the repository right away.
     */
    private void finishMoveAfterDelay() {
        if(pendingMoves != null && pendingMoves.size()>0)
            pendingMoves.remove(0);
        inputLocked = true;
        AutoPlayTask aTask = new AutoPlayTask(this);
        sendSoundMessage(R.raw.dingling_mod);
        timer.schedule(aTask, 1300);
        session.repository.save();
    }

    /**
     * Judges a move that has already been played. It returns at once while paused or when the
     * current file index is out of range, builds the move text, applies it to the grid, then
     * compares it with moveText and the engine lines and dispatches to the solved, wrong or
     * alternate handling; boardChanged is set whenever judging ran.
     */
    public void onSquareTapped(int x, int y, byte[] playBoard, int colorBias) {
        if(PlaybackState.paused) return;
        
        PgnFileInfo pgn = null;
        byte[] detailsGrid = null;
        // The details grid of the current puzzle file receives the solved or wrong mark.
        if(MyApplication.currentFileIndex < MyApplication.puzzleFiles.size()) {
            pgn = MyApplication.puzzleFiles.get(MyApplication.currentFileIndex);
            detailsGrid = pgn.detailsGrid;
        } else {
            showError(activity.getString(R.string.error_unknown));
            return;
        }
        // Empty move text means no notation could be built, and the tap is ignored.
        currentMove = buildMoveText(x, y, playBoard, colorBias);
        if (currentMove.length() <= 0) {
            return;
        }

        // The grid is updated and sideToMove toggled before the move is judged.
        applyMoveFromText(x, y, currentMove, playBoard);

        String sourceSquareName = squareNames[curX * 8 + curY];
        // Without a solution the move is treated as wrong for display only; no counters change.
        if (TextUtils.isEmpty(moveText) || moveText.trim().length() <= 1) {
            String nsmove = activity.getString(R.string.no_solution);
            onWrongAnswerDelayed();
            showToast(0, nsmove);
            
        } else {// solution has been added
            int moveState = 0;
            List<String> results = null;
            // Engine lines come from the analysis service; with no service, or on a
            // RemoteException, results stays null.
            try {
                IRemoteAnalysis iMainService = MainBoard.instance.analysisService;
                if (iMainService != null) {
                    results = iMainService.getResults();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
                
            // startingSide, not the toggled sideToMove, is passed, so engine scores are judged
            // from the puzzle side's view.
            moveState = evaluateMove(currentMove, this.alternateMoves, sourceSquareName, 
                    moveText, results, startingSide, moveIndex);

            // An acceptable alternate move shows an information toast and resets after the
            // wrong-answer delay, but no wrong count is added.
            if (moveState == 2) {
                String message = activity.getString(R.string.alternate_move);
                onWrongAnswerDelayed();
                showToast(2, message);

            } else if (moveState != 1 && moveState != 3) {
                handleWrongMove(detailsGrid);

            } else {
                // A match counts a move. The puzzle is solved when it was the engine's best line,
                // when moveIndex equals the repository's gameIndex, or when movesMade reaches
                // moveList.size() - 1; otherwise the next step runs after a short delay.
                movesMade++;
                if (moveState == 3 || moveIndex == session.repository.gameIndex
                        || movesMade >= moveList.size() - 1) {
                    handleCorrectMove(pgn, detailsGrid);
                } else {
                    scheduleRetry(false);
                }
            }
        }
        session.boardChanged = true;
    }

    /**
     * Player made a wrong move, should increment attempts.
     */
    private void handleWrongMove(byte[] detailsGrid) {
        // Bit 64 marks the last move as wrong; each wrong move also counts as an attempt.
        flags = AppUtils.setBits((byte) 64, flags);
        String message = activity.getString(R.string.please_try_again);
        session.repository.wrongCount++;
        session.repository.attemptCount++;

        // Mark 2 records a failure; when the position is outside the grid, an analytics event with
        // debugState is sent instead.
        if (gameNumber <= detailsGrid.length) {
            detailsGrid[gameNumber - 1] = applyMark(detailsGrid[gameNumber - 1], 2);
        } else {
            AnalyticsTracker.trackEvent("POSSIBLE_ARRAY_INDEX_OUT_OF_BOUNDS",
                    debugState(detailsGrid), "BoardController");
        }

        // Saved before the delay so the counters persist even if the screen goes away.
        session.repository.save();
        wrongAttempt = true;
        onWrongAnswerDelayed();
        showToast(0, message);
    }
    
    /**
     * The puzzle has been solved.
     */
    private void handleCorrectMove(PgnFileInfo pgn, byte[] detailsGrid) {
        // Bit 32 is set and loadPuzzle clears it.
        flags = AppUtils.setBits((byte) 32, flags); // ready for next puzzle
        String message = activity.getString(R.string.msg_solved);
        
        if (gameNumber <= detailsGrid.length) {
            // Mark 3 records a solve after a wrong move or a hint, mark 1 a clean solve.
            if (wrongAttempt) {
                detailsGrid[gameNumber - 1] = applyMark(detailsGrid[gameNumber - 1],
                        3);
            } else {
                detailsGrid[gameNumber - 1] = applyMark(detailsGrid[gameNumber - 1],
                        1);
            }
        } else {
            // When the grid is too short, a new array sized to the file's game count takes the
            // mark and replaces pgn.detailsGrid; earlier marks are not carried over.
            byte[] newDetails = new byte[session.repository.currentFile.totalGames];
            if (gameNumber <= newDetails.length) {
                newDetails[gameNumber - 1] = applyMark(newDetails[gameNumber - 1],
                        1);
                pgn.detailsGrid = newDetails;
            }
        }
        // Counters are raised before finishMoveAfterDelay saves the repository.
        session.repository.solvedCount++;
        session.repository.attemptCount++;
        //Move to next game
        finishMoveAfterDelay();
        showToast(1, message);
        showSwipeTips();
    }

    /**
     * Returns the new mark for a puzzle grid entry, keeping the offset of 10 when the entry
     * already has it.
     */
    private byte applyMark(int item, int markCode) {
        // Keeps an existing offset of 10: item 12 with mark 1 gives 11, and item 0 with mark 3
        // gives 3.
        byte level = 0;
        if (item < 10) {
            level = (byte)markCode;
        } else {
            level = (byte)(markCode + 10);
        }
        return level;
    }
    
    /**
     * Shows the review, skip and settings tips once, then stores "tip_swipe_v32" as false so they
     * stay hidden from then on.
     */
    private void showSwipeTips() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainBoard.instance);
        if(sharedPrefs.getBoolean("tip_swipe_v32", true)) {
            SuperToast superToast = new SuperToast(MainBoard.instance);
            superToast.setBackground(SuperToast.Background.WHITE);
            superToast.setDuration(2750);
            superToast.setGravity(Gravity.LEFT , 0, 0);
            superToast.setIcon(R.drawable.swiperight, SuperToast.IconPosition.LEFT);
            superToast.setText(MainBoard.instance.getString(R.string.tip_swipe_to_review));
            superToast.setTextColor(Color.BLACK);
            superToast.show();
            
            SuperToast superToast2 = new SuperToast(MainBoard.instance);
            superToast2.setBackground(SuperToast.Background.WHITE);
            superToast2.setDuration(2750);
            superToast2.setGravity(Gravity.RIGHT , 0, 0);
            superToast2.setIcon(R.drawable.swipeleft, SuperToast.IconPosition.LEFT);
            superToast2.setText(MainBoard.instance.getString(R.string.tip_swipe_to_skip));
            superToast2.setTextColor(Color.BLACK);
            superToast2.show();
            
            SuperToast superToast3 = new SuperToast(MainBoard.instance);
            superToast3.setBackground(SuperToast.Background.BLUE);
            superToast3.setDuration(3500);
            superToast3.setGravity(Gravity.TOP , 0, 0);
            superToast3.setText(MainBoard.instance.getString(R.string.tip_settings));
            superToast3.setTextColor(Color.WHITE);
            superToast3.show();            
            
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("tip_swipe_v32", false);
            PreferencesSaver.apply(editor);
        }
    }
    
    /**
     * Useful information about the conditions that lead to a fatal array index error.
     */
    private String debugState(byte[] detailsGrid) {
        // Text for the analytics event when gameNumber falls outside the grid.
        return "gameNo " + gameNumber + ",gamesGrid.length " + detailsGrid.length
                + ",level " + session.level;
    }
    
    /**
     * Applies move to this.grid
     */
    private void applyMoveFromText(int x, int y, String currentMove, byte[] playBoard) {
        // A lowercase first character is a pawn's file letter, so the pawn index 1 is used;
        // otherwise the piece letter is converted. For "Nf3" by White, the piece becomes that
        // index plus 10.
        char[] moveChars = currentMove.toCharArray();
        int pieceNumber = moveChars[0];
        if (Character.isLowerCase(pieceNumber)) {
            pieceNumber = 1;// pawn
        } else {
            pieceNumber = AppUtils.pieceCodeToIndex(moveChars[0]);
        }
        int piece = "White".equals(sideToMove) ? (pieceNumber + 10)
                : (pieceNumber + 20);
        boolean castling = PieceColors.isCastling(curX, curY, x, y, piece);
        
        // En passant: the captured pawn stands beside the origin square
        if (PieceColors.isEnPassant(curX, curY, x, y, playBoard)) {
            captureSquare(curY, x, playBoard);
            setPieceAt(piece, moveChars, curY, curX, y, x, sideToMove);
            
        // Otherwise, if you're castling
        } else if (castling) {
            // Castling moves both king and rook through setupCastlingRook.
            setupCastlingRook(currentMove);
            
        // Any other move
        } else {
            setPieceAt(piece, moveChars, curY, curX, y, x, sideToMove);
        }
        // Always toggled, so the next judged move belongs to the other side.
        sideToMove = "White".equals(sideToMove)?
                "Black": "White";
    }
    
    /**
     * Records a played move and, unless skipped or a promotion piece is still needed, checks it
     * against the solution.
     */
    private void processMove(int sx, int sy, int sx2, int sy2, byte[] playBoard, byte pickUp, boolean isPromotion, MainBoard activity, boolean promotionBlocked) {
        // While paused, moves are replayed without being counted.
        if (!PlaybackState.paused) {
            moveIndex++;
            movesMade++;
        }
        lastTargetX = sx2;
        lastTargetY = sy2;
        
        // The promotion and capture bits describe one move only, so they are cleared each time.
        flags = AppUtils.clearBits((byte) 1, flags);
        flags = AppUtils.clearBits((byte) 2, flags);
        
        // pawn moving to another file captures
        if (pickUp % 10 == 1 && sx2 != sx) {
            flags = AppUtils.setBits((byte) 2, flags);
        }
        // handleTouch passes realMove here, so when it is true the move is recorded but not
        // judged.
        if (!isPromotion) {
            if (!PieceColors.isEnPassant(sx, sy, sx2, sy2,
                    playBoard)) {
                // En passant can never promote, so the check is skipped for it.
                promotionBlocked = PieceColors.isPromotion(sx,
                        sy, sy2, playBoard,
                        flipped);
                if (promotionBlocked) {
                    flags = AppUtils.setBits(
                            (byte) 1, flags);
                }
            }
            
            // Judging runs only when no promotion piece is still needed.
            if (!promotionBlocked) {
                onSquareTapped(sx2,sy2, playBoard, -1);
            }
        }
    }
    
    
    /**
     * removes an enemy piece from square x,y by logically moving the piece into the players hand
     */
    private void captureSquare(int x, int y, byte[] playBoard) {
        // The first parameter is the row, so the index is x * 8 + y; the removed piece is kept in
        // capturedPiece.
        capturedPiece = playBoard[x*8 + y];
        playBoard[x*8 + y] = 0;
    }
    
    private int capturedPiece;
    
    /**
     * removes a piece from position x,y and places it on x2,y2
     */
    protected void setPieceAt(int pieceCode, char[] moveChars, int sx, int sy, int sx2, int sy2,
            String movingSide) {

        // Parameters are row then column: the source at sx * 8 + sy is cleared.
        grid[sx * 8 + sy] = 0;

        // promotion extra field
        if (moveChars.length >= 2 && moveChars[moveChars.length - 2] == '=') {
            int intPiece = AppUtils.pieceCodeToIndex(moveChars[moveChars.length - 1]);
            if ("White".equals(movingSide)) {
                pieceCode = intPiece + 10;
            } else {
                pieceCode = intPiece + 20;
            }
        }

        grid[sx2 * 8 + sy2] = (byte) pieceCode;
        // The selection and last target follow this move's row and column.
        curX = sx;
        curY = sy;
        lastTargetX = sx2;
        lastTargetY = sy2;
    }
    
    /**
     * Runs the next step after a short delay.
     */
    private void scheduleRetry(boolean success) {
        // Locks input and runs TickUpdateTask after 300 ms.
        inputLocked = true;
        TickUpdateTask tut = new TickUpdateTask(this);
        timer.schedule(tut, 300);
    }

    /**
     * Wrong Answer
     */
    private void onWrongAnswerDelayed() {
        // Locks input, runs ClockTask after 1.5 seconds, plays the wrong sound and tells the
        // screen; MainBoard.instance must be set.
        inputLocked = true;
        ClockTask pt = new ClockTask(this);
        timer.schedule(pt, 1500);
        sendSoundMessage(R.raw.unhu);
        MainBoard.instance.onWrongMove();
    }
    
    public boolean isEngineReady() {
        // False when no engine game exists.
        return NotationView.game != null ? NotationView.game.isReady() : false;
    }
    
    public boolean isEngineSearching() {
        // False when no engine game exists.
        return NotationView.game != null ? NotationView.game
                .isSearching() : false;
    }
    
    /**
     * Moves king and rook for a castling move.
     * 
     * @return piece code of the rook
     */
    private int setupCastlingRook(String currentMove) {
        // The king and rook columns depend on the orientation that isBoardFlipped reports from
        // squareNames.
        char[] moveChars = currentMove.toCharArray();
        
        int row = 0;
        int kingFrom;
        int kingTo;
        int rookFrom;
        int rookTo;
        
        // When squareNames[0] is "a8", a short castle moves the king 4 to 6 and the rook 7 to 5, a
        // long one the king 4 to 2 and the rook 0 to 3, on row 7 for White.
        if (isBoardFlipped(sideToMove)) {
            if (!currentMove.equals("O-O-O") && !"Kc1".equals(currentMove)) {
                kingTo = 6;
                rookTo = 5;
                rookFrom = 7;
            } else {
                kingTo = 2;
                rookTo = 3;
                rookFrom = 0;
            }
            if ("White".equals(sideToMove)) {
                row = 7;
            }
            kingFrom = 4;
        } else {
            // Otherwise the columns are mirrored: king 3 to 1 with rook 0 to 2, or king 3 to 5
            // with rook 7 to 4, on row 7 for Black.
            if (!currentMove.equals("O-O-O") && !"Kc8".equals(currentMove)) {
                kingTo = 1;
                rookTo = 2;
                rookFrom = 0;
            } else {
                rookTo = 4;
                kingTo = 5;
                rookFrom = 7;
            }
            if (!"White".equals(sideToMove)) {
                row = 7;
            }
            kingFrom = 3;
        }
        
        // King codes 16 and 26 and rook codes 14 and 24 follow the type-plus-10 or type-plus-20
        // scheme.
        setPieceAt("White".equals(sideToMove) ? 16 : 26, moveChars, row, kingFrom, row, kingTo,
                sideToMove);
        int pieceCode = "White".equals(sideToMove) ? 14 : 24;
        setPieceAt(pieceCode, moveChars, row, rookFrom, row, rookTo, sideToMove);
        return pieceCode;
    }

    /**
     * Used to calculate the solution squares to highlight for the hint function
     * 
     * @return the solution's squares
     */
    public int[] computeSolutionSquares() {
        // A hint request sets wrongAttempt even when no solution exists, so a later solve records
        // mark 3.
        PgnRepository repository = this.session.repository;
        wrongAttempt = true;
        if (repository != null) {
            flags = AppUtils.setBits((byte) 8, flags);
            if (!TextUtils.isEmpty(moveText)) {
                // Bit 4 makes each puzzle add at most one to hintCount.
                if (!AppUtils.hasBits((byte) 4, flags)) {
                    repository.hintCount++;
                }
                flags = AppUtils.setBits((byte) 4, flags);
                repository.save();
                
                // The highlighted squares come from the solution text and the current name table.
                solutionSquares = PieceColors.moveToSquares(moveText, squareNames);
                sendSoundMessage(R.raw.psstmod);
                return solutionSquares;

            } else {
                showError(activity.getString(R.string.no_solution));
            }
        }
        return null;
    }
   
    /**
     * Reads the text of the given move number from a PGN stream.
     * 
     * @return command
     */
    public String readPgnMove(InputStream isReader, String sMoveCount) {
        // Reads one character at a time and collects each line until a newline.
        int nextChar;
        StringBuffer entry = new StringBuffer();
        
        // For sMoveCount "3" the selectors are "4. ", "4... ", "3. " and "3... "; a non-numeric
        // value throws NumberFormatException.
        int iMoveCount = Integer.parseInt(sMoveCount);
        String sSelector = (iMoveCount+1)+". ";
        String sAlternateStart = (iMoveCount+1)+"... ";
        String sCurrentSelector = sMoveCount+". ";
        String sAlternateCurrent = sMoveCount+"... ";
        try {
            while ((nextChar = isReader.read()) != -1) {
                char currentChar = (char)nextChar;
                if (currentChar != '\n') {
                    entry.append(currentChar);
                } else {
                    String text = entry.toString();
                    // A FEN tag line ends the search with an empty result.
                    if (text.startsWith("[FEN ")) {
                        return "";
                    }
                    
                    // looking for next or current move index
                    if (text.startsWith(sSelector) || text.startsWith(sAlternateStart) || text.startsWith(sCurrentSelector) || text.startsWith(sAlternateCurrent)) {
                        StringBuffer temp2 = new StringBuffer();
                        String command = text.trim();
                        entry.delete(0, entry.length());
                            while ((nextChar = isReader.read()) != -1) {
                                char currentChar1 = (char)nextChar;
                                if (currentChar1 != '\n') {
                                    // Carriage returns are dropped, so CRLF files still end the
                                    // move on a blank line.
                                    if (currentChar1 != '\r') {
                                        entry.append(currentChar1);
                                    }
                                } else {// newline inside wrapped move text
                                    if (entry.length() == 0) {
                                        // a blank line ends the move text
                                        entry.delete(0, entry.length());
                                        // The hook runs before the command is returned; reaching
                                        // the end of the stream returns an empty string.
                                        onMoveRecorded(command);
                                        return command;
                                    } else {// adjacent moves(continuing)
                                        temp2.append(' ');
                                        temp2.append(entry);
                                        command += temp2.toString();
                                        entry.delete(0, entry.length());
                                        temp2.delete(0, temp2.length());
                                    }
                                }
                            }
                    }
                    entry.delete(0, entry.length());
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        return "";
    }
    
    /**
     * Stores the solution's move list and returns its first move.
     */
    public String parseSolution(String moves) {
        // The whole list is kept for the solved check; the first move comes back with special
        // characters removed, or null when parsing gives null.
        moveList = PieceColors.parseMoveList(moves);
        return moveList != null ? AppUtils.removeSpecialChars(moveList.get(0)) : null;
    }
    
    /**
     * Empty hook called by readPgnMove with each move text it returns.
     */
    public void onMoveRecorded(String move) {
    }

    /**
     * The puzzle is over; the board goes on to the next one.
     */
    void onGameEnded(Object unused) {
        // Nothing happens when the board screen is gone.
        if (MainBoard.instance != null) {
            MainBoard.instance.onPuzzleEnded();
        }
    }
    
    /**
     * Starts engine analysis unless the position is empty or the initial one.
     */
    public void analyzePosition(String targetFen) {
        try {
            // The paused state is read once; a paused board starts no analysis.
            boolean paused = PlaybackState.paused;
            // Analysis is skipped for an empty FEN or the standard starting position.
            if(TextUtils.isEmpty(targetFen) || "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1".equals(targetFen))
                return;
            IRemoteAnalysis iMainService = MainBoard.instance.analysisService;
            if (iMainService != null && !paused) {
                // Requests analysis with arguments 3 and "movetime 7000", a 7000 ms move time.
                iMainService.analyze(targetFen, 3,
                        "movetime 7000");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the text before the first comma.
     */
    public static String stripAfterComma(String puzzleId) {
        // puzzleId must be non-null. "123,abc" gives "123"; with no comma, or a comma at index 0,
        // the text comes back unchanged.
        int idx = puzzleId.indexOf(',');
        if (!TextUtils.isEmpty(puzzleId) && idx > 0) {
            puzzleId = puzzleId.substring(0, idx);
        }
        return puzzleId;
    }
    
    /**
     * @return FEN of the engine game's current position
     */
    public String getEngineFen(byte[] playBoard) {
        // Read from the engine game, not from playBoard; NotationView.game must be non-null.
        return NotationView.game.b().m();
    }
    
    /**
     * loads PGN into board
     */
    public boolean loadEngineGame(String pgn) throws IOException {
        // Returns the result of NotationView.loadPgn, which may throw IOException.
        return NotationView.loadPgn(pgn);
    }

    public void updateSideToMove() {
        // The engine game's value 0 maps to White and any other value to Black; with no game,
        // sideToMove keeps its old value.
        if (NotationView.game != null) {
            sideToMove = NotationView.game.b().r() == 0 ? 
                    "White" : "Black";
        } else {
            Log.w(logTag, "Game is null");
        }
    }
    
    /**
     * Submits the move to the engine game.
     * 
     * @return 1 when played, 2 for an illegal move
     */
    public int submitMove(MainBoard mainBoard, int moveIndex) {
        // Plays the squares stored by the last handleTouch, so handleTouch must run first.
        boolean isIllegal = false;
        int illegal;
        try {
            NotationView.playMove(fromSquare, toSquare, moveIndex);
        } catch(a_2 e) {
            isIllegal = true;
            Log.w(logTag, "IllegalMove: " + e.getMessage());
        }
        if(isIllegal) {
            illegal = 2;
        }
        else {
            illegal = 1;
        }
        
        return illegal;
    }
    
    /**
     * Engine square numbers computed by handleTouch from screen coordinates and orientation.
     */
    private int fromSquare;
    private int toSquare;
    
    /**
     * square is tapped
     * 
     * @return 2 for an illegal move, 3 when a promotion piece is needed, else 1
     */
    public int handleTouch(int clickedX, int clickedY,  BoardView bv, byte[] playBoard, int sx, int sy, boolean realMove, MainBoard mainBoard) {
        // Screen coordinates are turned into engine squares according to the current orientation.
        int[] squares = NotationView.toEngineSquares(flipped, clickedX, clickedY, sx, sy);
        fromSquare = squares[0];
        toSquare = squares[1];
        int status;
        try {
            // Move index -1 is passed to playMove here.
            int result = NotationView.playMove(fromSquare, toSquare, -1);
            
            // Result 1 records and judges the move; result 3 records it with the promotion piece
            // still needed and returns 3 so the caller asks for it; any other result returns 1
            // without recording.
            if (result == 1) {
                processMove(sx, sy, clickedX, clickedY, playBoard, playBoard[sy * 8 + sx], realMove,
                        mainBoard, false);
            } else if (result == 3) {
                processMove(sx, sy, clickedX, clickedY, playBoard, playBoard[sy * 8 + sx], realMove,
                        mainBoard, true);
                return 3;
            }
            status = 1;
        } catch(a_2 e) {
            // An a_2 from playMove returns 2 and leaves the grid unchanged.
            e.printStackTrace();
            status = 2;
        }
        return status;
    }
    
    /**
     * Asks the board screen to play a sound resource.
     */
    private void sendSoundMessage(int sound) {
        // Silent when the screen is gone or sound is off.
        if (MainBoard.instance == null 
                || !MainBoard.instance.soundEnabled)
            return;
        Handler handler = MainBoard.handler;
        if(handler != null) {
            // Message what = 10 carries the sound resource id in arg1.
            Message soundMessage = Message.obtain(handler);
            soundMessage.what = 10;
            soundMessage.arg1 = sound;
            handler.sendMessage(soundMessage);
        }
    }
    
    /**
     * colorMode 0 flips for Black to move, 1 flips for White to move, 2 flips at random.
     */
    private boolean shouldFlip(String startingColor) {
        // With mode 0 a puzzle with Black to move is turned; with mode 1 one with White to move is
        // turned.
        boolean flipped = false;
        if (colorMode == 0) {

            if (!"White".equals(startingColor)) {
                flipped = true;
            }

        } else if (colorMode == 1) {

            if ("White".equals(startingColor)) {
                flipped = true;
            }

        } else if (colorMode == 2) {

            // The unsigned shift makes the value non-negative, so % 2 gives 0 or 1 and about half
            // the puzzles are turned.
            if ((random.nextInt() >>> 1) % 2 == 0) {
                flipped = true;
            }

        }

        return flipped;
    }

    /**
     * Determine if the screen is in Portrait mode or landscape mode
     * 
     * @return true if the screen is in Portrait
     */
    public boolean isPortrait(MainBoard activity) {
        // Reads the current configuration at each call, so a rotation takes effect on the next
        // toast.
        return (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
}
