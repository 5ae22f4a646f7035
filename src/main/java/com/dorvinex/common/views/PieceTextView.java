/*
 * TextView that applies one bundled chess font from assets in each of its constructors, going
 * through the shared typeface cache so repeated instances reuse one loaded font.
 */
package com.dorvinex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PieceTextView extends TextView {

	public PieceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	public PieceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public PieceTextView(Context context) {
		super(context);
		applyFont(context);
	}

	private void applyFont(Context context) {
		// The cache returns null when the asset cannot be loaded, and that null is passed straight
		// to setTypeface.
		setTypeface(TypefaceCache.loadTypeface(context, "ChessCases.ttf"));
	}

}
