package com.dorvinex.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import a.b.b_2;
import com.dorvinex.ichess.R;
import com.dorvinex.common.FontNames;
import com.dorvinex.common.chess.PieceColors;
import com.dorvinex.common.pgn.NotationView;

/**
 * Renders a graphical chess board. 
 */
public class BaseBoardView extends View {
	
	private int variant;
	
	private int lightSquare;
	
	private int darkSquare;
	
	protected static String highlightColor = "#c00000";
	
	private final int annotationColor = Color.YELLOW;
	
	protected Paint selectPaint;
	
	protected Paint highlightPaint;
	
	protected Paint arrowPaint;
	
	public Paint hintPaint;
	
	public int toX, toY;
	
	public byte[] board;
	
	private boolean skipAnimation;
	
	public int squareSize;
	
	public int highlightX, highlightY;
	
	public boolean hasSelection;
	
	public boolean drawHighlightFlag, drawArrowFlag;
	
	/** On-screen alpha of the selection rectangle, used to fade it in */
	private int fadeAlpha;
	
	public boolean showCoordinates;
	
	public boolean flipped;

	public int borderWidth;
	
	public Paint labelPaint;
	
	public int fontIndex;
	
	protected Paint lightPiecePaint;
	
	protected Paint darkPiecePaint;
	
	public int fromX, fromY;
	
	Paint fillPaint = new Paint(), strokePaint = new Paint();
	
	private final double hatchDivisor;
	
	private final int hatchStrokeWidth;
	
	Handler handler = new Handler();
	
	private BoardAnimator animator = new BoardAnimator(this);
	
	private final Context context;
	
	/**
	 * Instantiates a new board view.
	 * 
	 * @param context the context
	 * @param attrs the attrs
	 */
	public BaseBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context  = context;
		borderWidth = (int) context.getResources().getDimension(R.dimen.board_border);
		hatchDivisor = context.getResources().getInteger(R.integer.stroke_lines);
		hatchStrokeWidth = context.getResources().getInteger(R.integer.fritz_stroke_width);
		initPaints();
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Instantiates a new board view.
	 * 
	 * @param context the execution context from within Android
	 */
	public BaseBoardView(Context context) {
		super(context);
		this.context = context;
		borderWidth = (int) context.getResources().getDimension(R.dimen.board_border);
		hatchDivisor = context.getResources().getInteger(R.integer.stroke_lines);
		hatchStrokeWidth = context.getResources().getInteger(R.integer.fritz_stroke_width);
		initPaints();
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * All paints except labelPaint are stroke-only. Their stroke widths are set at draw time from
	 * the current square size.
	 */
	private void initPaints() {
		initTextPaints();
		selectPaint = new Paint();
		selectPaint.setColor(Color.parseColor(highlightColor));
		selectPaint.setStyle(Paint.Style.STROKE);
		selectPaint.setAntiAlias(true);
		
		highlightPaint = new Paint();
		highlightPaint.setColor(Color.parseColor(highlightColor));
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setAntiAlias(true);
		
		hintPaint = new Paint();
		hintPaint.setColor(Color.parseColor("#FFE400E4"));
		hintPaint.setStyle(Paint.Style.STROKE);
		hintPaint.setAntiAlias(true);
		
		arrowPaint =  new Paint();
		arrowPaint.setColor(Color.parseColor("#7c4202"));
		arrowPaint.setStyle(Paint.Style.STROKE);
		arrowPaint.setAntiAlias(true);
		
		labelPaint = new Paint(); 
		labelPaint.setColor(Color.BLACK);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setAntiAlias(true);
		labelPaint.setTypeface(TypefaceCache.loadTypeface(getContext(), "fonts/Roboto-Bold.ttf")); 
	}
	
	private void initTextPaints() {
		// The constructors run this while fontIndex is still its default 0, so the piece typeface
		// always comes from FONT_FILES[0]. Changing fontIndex later only alters the text size in
		// setTextSizes. A failed load gives null, which Paint treats as the default typeface.
		final Typeface tf = TypefaceCache.loadTypeface(this.getContext(), FontNames.FONT_FILES[fontIndex]);
		lightPiecePaint = new Paint();
		lightPiecePaint.setAntiAlias(true);
		lightPiecePaint.setTypeface(tf);
		lightPiecePaint.setColor(Color.parseColor("#FFFFFFFF")); 

		darkPiecePaint = new Paint();
		darkPiecePaint.setAntiAlias(true);
		darkPiecePaint.setTypeface(tf);
		darkPiecePaint.setColor(Color.parseColor("#FF000000")); 	
	}
	
	/**
	 *	@inheritDocs
	 */
	@Override
	protected void onMeasure(int proposedWidth, int proposedHeight) {
		// This saves off measured dimension, which is all we care about
		super.onMeasure(proposedWidth, proposedHeight);
		
		// Set our own measured dimension to the minimum of measured width/height
		// which guarantees the view is no greater than the space allotted by parent
		int w = Math.min(getMeasuredWidth() / 8, getMeasuredHeight() / 8) * 8; 
		// Rounds the smaller side down to a multiple of 8 so eight squares tile it exactly. A 1083
		// x 900 measurement gives min(135, 112) * 8 = 896 on each side.
		setMeasuredDimension(w, w);
	}
	
	/**
	 *	@inheritDocs
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Samples the clock once per frame, so hiding squares and placing moving pieces use the
		// same instant.
		animator.tick();
		
		// Square size is recomputed from the view size on every frame.
		updateSquareSize(canvas);

		drawBoard(canvas, board, variant);
		
		if (hasSelection) {
			// The selection box is held back while a move is animating.
			if (! animator.isRunning()) {
				drawSelection(canvas);
			}
			if (drawHighlightFlag) {
				drawHighlight(canvas);
				// The highlight lasts one frame only; drawHighlightFlag must be set again to show
				// it again.
				drawHighlightFlag = false;
			}
		} 
		if (drawArrowFlag) {
			drawArrow(canvas);
		}
		if (showCoordinates) {
			drawCoordinates(canvas);
		}
	}
	
	/**
	 * Draw coordinates.
	 * 
	 * @param canvas the canvas
	 */
	public void drawCoordinates(Canvas canvas) {
		final int height = this.getHeight();
		Rect bounds = new Rect();
		labelPaint.getTextBounds("h", 0, 0, bounds);
		float fontRadius = labelPaint.getTextSize() / 2;
		float fontHeight = bounds.height();
		// Flipped boards put files h to a along the bottom and ranks 1 to 8 from the top down.
		// Unflipped boards use a to h and 8 to 1.
		if (flipped) {
			for (int i = 'h', j = 1; i >= 'a'; i--, j++) {
				// Each file letter sits at the right end of its square, one pixel above the bottom
				// edge.
				canvas.drawText(String.valueOf((char) i), j * squareSize - fontRadius - 2, height - 1, labelPaint);
			}
			for (int i = 1, j = 0; i <= 8; i++, j++) {
				// Puts the numbers 1..8 on the left-hand side heading down
				canvas.drawText(String.valueOf((i)), 0, (float) (j * squareSize + squareSize * 0.25), labelPaint);
			}
		} else {
			for (int i = 'a', j = 1; i <= 'h'; i++, j++) {
				canvas.drawText(String.valueOf((char) i), j * squareSize - fontRadius - 2, height - 1, labelPaint);
			}
			for (int i = 8, j = 0; i >= 1; i--, j++) {
				// Puts the numbers "8 through 1" on the left-hand side heading down
				canvas.drawText(String.valueOf(i), 0, (float) (j * squareSize + squareSize * 0.25) , labelPaint);
			}
		}
	}
	
	/**
	 * Draws the arrows denoting the attacks or defends.
	 *
	 * @param canvas the canvas
	 */
	private void drawArrow(Canvas canvas) {
		
		logDebug("drawArrow x " + fromX + " y " + fromY + " destX " + toX + " destY " + toY);
		
		// A zero-length arrow draws nothing.
		if (fromX == toX && fromY == toY) {
			return;
		}
		int half = squareSize / 2;
		arrowPaint.setStrokeWidth((float) (squareSize * .05));
		
		// Here fromY/toY give the horizontal position and fromX/toX the vertical one. Each end is
		// a square centre: with size 100, index 2 gives 3 * 100 - 50 = 250.
		canvas.drawLine(squareSize * (fromY + 1) - half, squareSize * (fromX + 1) - half, squareSize * (toY + 1) - half, squareSize * (toX + 1) - half, arrowPaint);
	}
	
	/**
	 * Draw the board and all its pieces.
	 *
	 * @param canvas the canvas
	 * @param board the board array
	 * @param variant the variant
	 */
	public void drawBoard(Canvas canvas, byte[] board, int variant) {
		// Draw order matters: hatch first, then squares, then static pieces. The animator draws
		// last so moving pieces cover the board.
		boolean isSpecial = isSpecialVariant(variant);
		if (isSpecial) {
			drawHatch(canvas);
		}
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				int x = j * squareSize, y = i * squareSize, x2 = (j + 1) * squareSize, y2 = y + squareSize;
				if (isSpecial) {
					// Equal row and column parity marks a light square, so the top-left square is
					// light. In the special variant only light squares are filled, which leaves
					// the hatch visible on the dark ones.
					if ((i & 1) == (j & 1)) {
						fillPaint.setColor(0xFFFFFFFF);
						canvas.drawRect(x, y, x2, y2, fillPaint);
					}
				} else {
					int rectColor = (i & 1) == (j & 1) ? lightSquare : darkSquare;
					fillPaint.setColor(rectColor);
					canvas.drawRect(x, y, x2, y2, fillPaint);
				}
				if (board != null) {
					// While animating, the destination squares are left empty so a static copy is
					// not drawn under the moving piece.
					if (! animator.hidesSquare(j, i)) {

						// board is row-major with 64 entries, with row 0 at the top.
						byte p = board[i * 8 + j];
						
						// The y passed is the bottom of the square because drawPiece draws at a
						// text baseline.
						drawPiece(canvas, x, (i + 1) * squareSize, p);
					} else {
						logDebug("hiding square i " + i + " j " + j);
					}
				} else {
					logDebug("board is null");
				}
			}
		}
		animator.drawFrame(canvas);
	}
	
	void logDebug(String string) {
	}

	/**
	 * Draw hatch.
	 *
	 * @param canvas the canvas
	 */
	private void drawHatch(Canvas canvas) {
		// Lines run at 45 degrees, stepping by delta. The endpoints first walk down the left edge
		// and along the top, then along the bottom and down the right, until both reach the far
		// side.
		int x1 = 0, x2 = squareSize, y1 = squareSize, y2 = 0; 
		int squareSizeX8 = squareSize * 8;
		// delta is the square diagonal divided by hatchDivisor. Size 100 and divisor 10 give
		// (int)(141.4 / 10) = 14 pixels.
		int delta = (int) (Math.sqrt(squareSize * squareSize + squareSize * squareSize)/hatchDivisor);
		fillPaint.setColor(darkSquare);
		fillPaint.setStrokeWidth(hatchStrokeWidth);
		while (x1 < squareSizeX8 || y2 < squareSizeX8) {
			canvas.drawLines(new float[] { x1, y1, x2, y2 }, fillPaint);
			if (y1 > squareSizeX8) {
				x1 += delta; y2 += delta;
			} else {
				x2 += delta;
				y1 += delta;
			}
		}
	}
	
	/**
	 * Checks if is special variant.
	 *
	 * @param variant the variant
	 * @return true, if is special variant
	 */
	public boolean isSpecialVariant(int variant) {
		// Only variant 5 gets the hatched board.
		return variant == 5;
	}

	/**
	 * Updates the square size on screen
	 * 
	 * @param canvas the canvas to update
	 */
	public void updateSquareSize(Canvas canvas) {
		int height = getHeight(), width = getWidth();
		squareSize = Math.min(width / 8, height / 8);
		setTextSizes((float) squareSize);
	}
	
	/**
	 * Sets the text sizes of the coordinate labels and the pieces.
	 * @param textSize - the square size the texts are scaled to
	 */
	public void setTextSizes(float textSize) {
		// A square of 100 gives labels of 25 and pieces of 100, or 98 when fontIndex is 1.
		labelPaint.setTextSize(textSize / 4);
		
		int extra = 0;
		if (fontIndex == 1) {
			extra = 2;
		}

		lightPiecePaint.setTextSize(textSize - extra);

		darkPiecePaint.setTextSize(textSize - extra);
	}
	
	/**
	 * Draw highlight.
	 *
	 * @param canvas the canvas
	 */
	protected void drawHighlight(Canvas canvas) {
		highlightPaint.setStrokeWidth((float) (squareSize * .05));
		// Inset one pixel on each side.
		canvas.drawRect(highlightX * squareSize + 1, highlightY * squareSize + 1, (highlightX + 1) * squareSize - 1, highlightY * squareSize + squareSize - 1, highlightPaint);
	}
	
	/**
	 * Draws the selection rectangle.
	 *
	 * @param canvas the canvas
	 */
	protected void drawSelection(Canvas canvas) {
		selectPaint.setStrokeWidth((float) (squareSize * .05));
		// The box is inset one pixel inside the selected square.
		int boxX1 = fromX * squareSize + 1, boxY1 = fromY * squareSize + 1; 
		int boxX2 = (fromX + 1) * squareSize - 1, boxY2 = fromY * squareSize + squareSize - 1;
		canvas.drawRect(boxX1, boxY1, boxX2, boxY2, selectPaint);
		// Fades in by 20 alpha every 50 ms, so starting from 0 it reaches 255 after 13 steps,
		// about 650 ms. Only the box and 10 pixels around it are redrawn.
		if (fadeAlpha < 255) {
			fadeAlpha += 20;
			fadeAlpha = Math.min(fadeAlpha, 255);
			selectPaint.setAlpha(fadeAlpha);
			postInvalidateDelayed(50, boxX1 - 10, boxY1 - 10, boxX2 + 10, boxY2 + 10);
		}
	}
	
	/**
	 * Draw a piece as font glyphs.
	 *
	 * @param canvas the canvas
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @param piece the piece the draw
	 */
	protected void drawPiece(Canvas canvas, int x, int y, int piece) {
		
		String darkChar = null, lightChar = null;
		switch (piece) {
		// Piece 0 draws empty strings, and any code not listed draws nothing.
		case 0: darkChar = ""; lightChar = ""; break;
		case 11: darkChar = "p"; lightChar = "o"; break;
		case 12: darkChar = "n"; lightChar = "j"; break;
		case 13: darkChar = "b"; lightChar = "i"; break;
		case 14: darkChar = "r"; lightChar = "h"; break;
		case 15: darkChar = "q"; lightChar = "g"; break;
		case 16: darkChar = "k"; lightChar = "e"; break;
		case 21: darkChar = "o"; lightChar = "p"; break;
		case 22: darkChar = "m"; lightChar = "j"; break;
		case 23: darkChar = "v"; lightChar = "i"; break;
		case 24: darkChar = "t"; lightChar = "h"; break;
		case 25: darkChar = "w"; lightChar = "g"; break;
		case 26: darkChar = "l"; lightChar = "e"; break;
		}
		if (lightChar != null) {
			// The light glyph is drawn first and the dark glyph over it, each in its own paint
			// colour.
			canvas.drawText(lightChar, x, y, lightPiecePaint);
		}
		if (darkChar != null) {
			canvas.drawText(darkChar, x, y, darkPiecePaint);
		}
	}

	/**
	 * Selects a square.
	 * 
	 * @param file a file of Chess board, in range [0..7]
	 * @param rank a rank of Chess board, in range [0..7]
	 */
	public void setSelected(int file, int rank) {
		drawHighlightFlag = false;
		// A -1 for either coordinate clears the selection.
		if (file == -1 || rank == -1) {
			hasSelection = false;
		} else {
			this.fromX = file;
			this.fromY = rank;
			hasSelection = true;
			// After setSkipAnimation(true), the next selection starts transparent and fades in
			// through drawSelection; otherwise it appears at full opacity. The flag is used up by
			// one selection.
			if (skipAnimation) {
				fadeAlpha = 0;
				skipAnimation = false;
			} else {
				fadeAlpha = 255;
			}
			selectPaint.setAlpha(fadeAlpha);
		}
		invalidate();
	}
	
	/**
	 * Update the state of the board
	 * @param board an array of pieces
	 */
	public void setBoard(byte[] board) {
		this.board = board;
		invalidate();
	}
	
	private void startAnimation(int fromFile, int fromRank, int toFile, int toRank, byte piece, boolean forward, byte capturedPiece) {
		logDebug("setAnimInfo " + fromFile + " " + fromRank + " " + toFile + " " + toRank + " p " + piece);
		// Animations last 250 ms.
		animator.startTime = System.currentTimeMillis();
		animator.endTime = animator.startTime + 250L;
		animator.movePiece = piece;
		// A value of -1 in the second-piece fields makes drawMovingPiece skip that piece.
		animator.capturedPiece = -1;
		animator.captureFromX = -1;
		animator.captureToX = -1;
		animator.captureFromY = -1;
		animator.captureToY = -1;
		// Files run from h to a on a turned board, so the rook's side and direction are mirrored.
		int side = flipped ? -1 : 1;
		if (forward) {
			animator.fromX = fromFile;
			animator.toX = toFile;
			animator.fromY = fromRank;
			animator.toY = toRank;
			// A two-file move by a piece whose code ends in 6 counts as castling, and a second
			// piece (14 if white, else 24) slides alongside. King 4 to 6 moves it from file 7 to
			// 5; king 4 to 2 moves it from 0 to 3.
			if (piece % 10 == 6 && (toFile - fromFile) * side == 2) {
				// Castling king side
				animator.captureFromX = toFile + side;
				animator.captureToX = toFile - side;
				animator.captureFromY = toRank;
				animator.captureToY = toRank;
				animator.capturedPiece = PieceColors.isWhitePiece(piece) ? 14 : 24;
			} else if (piece % 10 == 6 && (fromFile - toFile) * side == 2) {
				// Castling queen side
				animator.captureFromX = toFile - 2 * side;
				animator.captureToX = toFile + side;
				animator.captureFromY = toRank;
				animator.captureToY = toRank;
				animator.capturedPiece = PieceColors.isWhitePiece(piece) ? 14 : 24;
			} else {
				// Any captured piece stays still on the destination and is drawn before the mover,
				// which slides over it.
				animator.captureFromX = toFile;
				animator.captureToX = toFile;
				animator.captureFromY = toRank;
				animator.captureToY = toRank;
				animator.capturedPiece = capturedPiece;
			}
		} else {
			// Backward plays the move in reverse, so the castling second piece runs from 5 to 7 or
			// from 3 to 0.
			animator.fromX = toFile;
			animator.toX = fromFile;
			animator.fromY = toRank;
			animator.toY = fromRank;
			if (piece % 10 == 6 && (toFile - fromFile) * side == 2) {
				// Castling king side
				animator.captureFromX = toFile - side;
				animator.captureToX = toFile + side;
				animator.captureFromY = toRank;
				animator.captureToY = toRank;
				animator.capturedPiece = PieceColors.isWhitePiece(piece) ? 14 : 24;
			} else if (piece % 10 == 6 && (fromFile - toFile) * side == 2) {
				// Castling queen side
				animator.captureFromX = toFile + side;
				animator.captureToX = toFile - 2 * side;
				animator.captureFromY = toRank;
				animator.captureToY = toRank;
				animator.capturedPiece = PieceColors.isWhitePiece(piece) ? 14 : 24;
			}
		}
	}

	
	/**
	 * Takes effect on the next redraw; this method does not invalidate.
	 */
	public void setColors(int variant, int darkSquare, int lightSquare) {
		this.variant = variant;
		this.darkSquare = darkSquare;
		this.lightSquare = lightSquare;
	}

	public int getVariant() {
		return variant;
	}

	/**
	 * Sets the move.
	 *
	 * @param forward the forward
	 * @param move the move to set
	 * @param fen the position after the move, as FEN
	 */
	public void setMove(boolean forward, b_2 move, String fen) {
		if (move == null || fen == null) {
			return;
		}
		// The moving piece is read from the parsed position at the destination. The captured piece
		// is read from the board currently shown, which must already be set.
		byte[] toLoad = NotationView.parseBoardPieces(fen);
		if (flipped) {
			toLoad = PieceColors.flipBoard(toLoad);
		}
		int[] from = NotationView.squareToFileRank(move.getFrom(), flipped);
		int[] to = NotationView.squareToFileRank(move.getTo(), flipped);
		byte captured = board[to[1] * 8 + to[0]];
		// Only starts the animation; the parsed board is neither stored nor redrawn here.
		startAnimation(from[0], from[1], to[0], to[1], toLoad[to[1] * 8 + to[0]], forward, captured);
	}
	
	public void setSkipAnimation(boolean skipAnimation) {
		this.skipAnimation = skipAnimation;
	}
	
}
