/*
 * Changes only drawing; the constructors chain to TextView, so measuring and layout use the
 * unrotated text size.
 */
package com.bradavio.android.HowToPlay.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that draws its content rotated by 90 degrees counter-clockwise.
 * 
 * @see android.widget.TextView
 */
public class RotateTextView extends TextView {

	public RotateTextView(Context context) {
		this(context, null);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas c) {
		c.save();
		// The pivot is the view centre, and the save and restore keep the rotation from reaching
		// later drawing.
		c.rotate(-90, getWidth() / 2, getHeight() / 2);
		super.onDraw(c);
		c.restore();
	}

}
