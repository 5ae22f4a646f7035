/*
 * Adds a fading hint outline to the base chess board. showHint stores the target square and
 * restarts the fade from transparent, and onDraw draws the outline only while the hint is visible.
 * Selecting a square or loading a new board hides the hint again.
 */
package com.dorvinex.ichess.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dorvinex.common.views.BaseBoardView;

public class BoardView extends BaseBoardView {

    private static final String TAG = BoardView.class.getSimpleName();
    private int alpha;
    private boolean hintVisible;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hintVisible) {
            drawHint(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Outlines the hinted square, fading it in step by step
    private void drawHint(Canvas canvas) {
        hintPaint.setStrokeWidth((float) (squareSize * 0.05));
        // toY gives the column and toX the row. With squareSize 40, toX 2 and toY 3, the rectangle
        // runs from (122, 82) to (158, 118), inset 2 px inside the square.
        int x0 = this.toY * squareSize + 2;
        int y0 = this.toX * squareSize + 2;
        int x1 = (this.toY + 1) * squareSize - 2;
        int y1 = (this.toX) * squareSize + squareSize - 2;
        canvas.drawRect(x0, y0, x1, y1, hintPaint);
        // Each frame adds 20 to alpha and redraws 50 ms later, repainting only the outline plus a
        // 10 px margin. Starting from 0, alpha reaches 255 after 13 steps, and the redraws then
        // stop.
        if (alpha < 255) {
            alpha += 20;
            alpha = Math.min(alpha, 255);
            hintPaint.setAlpha(alpha);
            this.postInvalidateDelayed(50, x0 - 10, y0 - 10, x1 + 10, y1 + 10);
        }
    }

    @Override
    public void setSelected(int x, int y) {
        this.hintVisible = false;
        super.setSelected(x, y);
    }

    @Override
    public void setBoard(byte[] array) {
        this.hintVisible = false;
        super.setBoard(array);
    }

    public void showHint(int[] squares) {
        this.toX = squares[0];
        this.toY = squares[1];
        this.drawArrowFlag = false;
        this.hintVisible = true;
        this.alpha = 0;
        hintPaint.setAlpha(this.alpha);
        this.invalidate();
    }

    public void clearSelection() {
        this.hasSelection = false;
        this.invalidate();
    }
}
