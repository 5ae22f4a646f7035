/*
 * TextView whose typeface is named by a custom layout attribute and loaded through the shared
 * cache.
 */
package com.dorvinex.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvinex.ichess.R;

public class TypefacedTextView extends TextView {

	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
									  // In the layout editor preview, the attribute and the asset
									  // are skipped.
									  if (!isInEditMode()) { 
										  TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView); 
										  String name = values.getString(R.styleable.TypefacedTextView_typeface);
										  values.recycle();
										  // Without the attribute, the view keeps its default
										  // typeface.
										  if (name != null) {
											  setTypeface(TypefaceCache.loadTypeface(context, name));
										  }
									  }
	}
}
