/*
 * Holds one variant string and hands its drawing back to the switcher that created it. Every
 * variant is therefore drawn by the same switcher code and shares its state, such as mirroring.
 */
package com.bradavio.android.HowToPlay.lib;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One fingering variant shown by an InstrumentViewSwitcher, which does the drawing.
 */
public class InstrumentView extends NotAccelView
{
	private final InstrumentViewSwitcher switcher;
	private final String variant;

	public InstrumentView(Context context, InstrumentViewSwitcher switcher, String variant)
	{
		super(context);
		this.switcher = switcher;
		this.variant = variant;
	}

	public String getVariant()
	{
		return variant;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		switcher.onDraw(canvas, this);
	}
}
