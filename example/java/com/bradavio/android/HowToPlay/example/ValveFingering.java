/*
 * Configures the switcher base class as a three-valve chart, giving it the key ids, the valve
 * picture and a fingering table for the notes from OFFSET up. onDraw is called for each shown
 * variant. It draws the instrument body and then one picture for each valve named in the variant.
 */
package com.bradavio.android.HowToPlay.example;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bradavio.android.HowToPlay.lib.InstrumentView;
import com.bradavio.android.HowToPlay.lib.InstrumentViewSwitcher;
import com.bradavio.android.HowToPlay.lib.R;

/**
 * The app's fingering chart: a three-valve instrument from C4 to E5. A variant is its overtone
 * digit followed by the valves pressed.
 */
public class ValveFingering extends InstrumentViewSwitcher
{
	/**
	 * MIDI number of C4, the note of the table's first row.
	 */
	public static final int OFFSET = 60;

	public ValveFingering(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		keys = "v1,v2,v3";
		SVG_keys = R.raw.valves;
		offset = OFFSET;
		// Row i is note OFFSET + i, so the 17 rows cover 60 to 76. In each string the first
		// character is the overtone and the rest are valves, so "312" on A4 means overtone 3 with
		// valves 1 and 2.
		fingering = new String[][] {
			{ "2" }, { "2123" }, { "213" }, { "223" }, { "212", "23" }, { "21" }, { "22", "3123" },
			{ "3" }, { "323" }, { "312", "33" }, { "31" }, { "32" },
			{ "4" }, { "512", "53" }, { "51" }, { "52" }, { "5", "612", "63" } };
	}

	public void setOvertoneView(TextView view)
	{
		mOvertoneView = view;
	}

	@Override
	public void onDraw(Canvas canvas, InstrumentView view)
	{
		Picture body = cache.get("boundary").getPicture();
		bestFit(canvas, new RectF(0, 0, body.getWidth(), body.getHeight()),
				new RectF(0, 0, view.getWidth(), view.getHeight()), mMirrored);
		canvas.drawPicture(body);
		String variant = view.getVariant();
		// Starts at 1 to skip the overtone digit; an empty variant draws only the body.
		for (int i = 1; i < variant.length(); i++)
			canvas.drawPicture(cache.get("v" + variant.charAt(i)).getPicture());
	}
}
