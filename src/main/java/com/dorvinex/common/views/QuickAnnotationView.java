package com.dorvinex.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints the quick annotation symbols graphically
 */
public class QuickAnnotationView extends View {
	
	protected Paint highlightPaint;
	
	protected Paint textPaint;
	
	/** The selected physical row and column */
	public int col, row;
	
	public int squareSize;
	
	public boolean showHighlight;
	
	/**
	 * Read row by row into a 4x4 grid, so the array needs 16 entries; the last cell is blank.
	 */
	public static final String[] SYMBOLS = { "!", "?", "!?", "?!", "!!", "??", "+/=", "+/\u2212", "+\u2212", "=", "\u221e", "=/+", "\u2212/+", "\u2212+", "=/\u221e", ""};
	
	private int symbolSet;

	Paint linePaint = new Paint();
	
	public QuickAnnotationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	/** Sets up the text, line and highlight paints */
	private void initPaints() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);

		// A yellow rectangle
		highlightPaint = new Paint();
		highlightPaint.setColor(Color.YELLOW);
		highlightPaint.setStyle(Paint.Style.FILL);
		highlightPaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int proposedWidth, int proposedHeight) {
		// This saves off measured dimension, which is all we care about
		super.onMeasure(proposedWidth, proposedHeight);
		
		// Set our own measured dimension to the minimum of measured width/height
		// which guarantees the view is no greater than the space allotted by parent
		int w = Math.min(getMeasuredWidth() / 4, getMeasuredHeight() / 4) * 4; 
		// The smaller side is rounded down to a multiple of 4, so 410 x 300 gives 300 on each
		// side.
		setMeasuredDimension(w, w);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		updateTextSize(canvas);
		
		if (showHighlight) {
			// The highlight fill is drawn before the symbols so text and grid lines stay on top of
			// it.
			drawHighlight(canvas);
		}
		 
		drawSymbols(canvas, SYMBOLS, symbolSet);
	}

	void logDebug(String string) {
	}
	
	/**
	 * Draw symbols.
	 *
	 * @param canvas the canvas
	 */
	public void drawSymbols(Canvas canvas, String[] symbols, int variant) {
		int halfSquare = squareSize / 2;
		int thirdSquare = squareSize / 3;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				int x = j * squareSize, y = i * squareSize, x2 = (j + 1) * squareSize, y2 = y + squareSize;
				if (symbols != null) {
					// Centred horizontally by the CENTER alignment, with the baseline a third of a
					// cell above the cell bottom.
					canvas.drawText(symbols[i * 4 + j], x + halfSquare, (i + 1) * squareSize - thirdSquare, textPaint);
					canvas.drawRect(x, y, x2, y2, linePaint);
				} else {
					logDebug("symbols is null");
				}
			}
		}
	}

	/**
	 * Updates the square size on screen => text size of symbols
	 * 
	 * @param canvas the canvas to update
	 */
	public void updateTextSize(Canvas canvas) {
		int height = this.getHeight(), width = this.getWidth();
		squareSize = Math.min(width / 4, height / 4);
		// Symbol text is half the cell height: cells of 75 give 37.
		textPaint.setTextSize(squareSize / 2);
	}
	
	/**
	 * Draw highlight.
	 *
	 * @param canvas the canvas
	 */
	protected void drawHighlight(Canvas canvas) {
		// Inset one pixel on each side of the selected cell.
		canvas.drawRect(col * squareSize + 1, row * squareSize + 1, (col + 1) * squareSize - 1, row * squareSize + squareSize - 1, highlightPaint);
	}

}
