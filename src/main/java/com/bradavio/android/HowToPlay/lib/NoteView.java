/*
 * Draws one note on a treble or bass staff from layers of the note SVG resource, with its
 * accidental, ledger lines and an 8va or 16va mark, and writes the note's name into a TextView.
 * init() must run before drawing or touch handling; it caches one Picture per element named in
 * objects. showNote() stores the note, its key index and the label view, and each touch toggles
 * sharp or flat spelling for both the drawing and the label.
 */
package com.bradavio.android.HowToPlay.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.HashMap;

public class NoteView extends NotAccelView
{
	/**
	 * Element ids in the note SVG; each cached Picture keeps one of them and swaps the color of
	 * every other one to 0.
	 */
	private final String objects = "base,gclef,fclef,note,flat,sharp,lineX,line8va,text8va,text16va";
	
	/**
	 * A staff position spans 2 key units and moves the note by keyStep picture units, negative
	 * meaning up; key 60 sits at the note element's own position.
	 */
	private final int keyStep = -3;
	private final int keyOffset = 60;
	private final int firstXlineBelow = 57;
	private final int firstXlineAbove = 80;
	private final int xlineAboveOffset = 6;

	private final int first8va = 96;
	private final int fclefShift = 12;
	private final int firstGclef = 44;
	private final int first16va = 110;
	private final static int octLineShift = 1;
	
	private HashMap<String, Picture> cache = new HashMap<String, Picture>();
	private int mKey = -1;
	private boolean mFlatMode = false;
	private TextView mTextView = null;
	private Note mNote = null;
	private int mStyle = 0;
	private boolean initialized = false;

	public NoteView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (isInEditMode())
			return;
	}
	
	public void init()
	{
		if (!initialized)
			prepareCache();
		initialized = true;
	}
	
	public int idealHeight(int width)
	{
		if (isInEditMode() || !initialized)
			return 100;
		// Scales the base picture's height to the given width, keeping its aspect ratio.
		return (int) (cache.get("base").getHeight() * ((float) width / cache.get("base").getWidth()));
	}
	
	private void prepareCache()
	{
		String ss[] = objects.split(",");
		for (int i = 0; i < ss.length; i++)
		{
			cache.put(ss[i], extractPicture(ss[i]));
		}
	}
	
	private Picture extractPicture(String object)
	{
		HashMap<String, Integer> colorSwaps = new HashMap<String, Integer>();
		String ss[] = objects.split(",");
		for (int i = 0; i < ss.length; i++)
			if (!ss[i].equals(object))
				colorSwaps.put(ss[i], 0);
		SVG s = SVGParser.getSVGFromResource(getResources(), R.raw.note, colorSwaps);
		return s.getPicture();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!initialized)
			return false;
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mFlatMode = !mFlatMode;
			refreshNoteName();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}
		return true;
	}

	public boolean isFlatMode()
	{
		return mFlatMode;
	}
	
	public void switchFlatMode()
	{
		mFlatMode = !mFlatMode;
	}
	
	RectF window = new RectF();
	RectF object = new RectF();

	@Override
	public void onDraw(Canvas canvas)
	{
		if (isInEditMode() || !initialized)
			return;

		canvas.drawColor(Color.WHITE);
		int height = this.getHeight();
		int width = this.getWidth();
		
		int padding = 5;
		window.set(padding, padding, width-padding, height-padding);
		Picture base = cache.get("base");
		object.set(0, 0, base.getWidth(), base.getHeight());

		bestFit(canvas, object, window);
		
		try {
			canvas.drawPicture(base);
		} catch (UnsupportedOperationException e) {
			return;
		}
		
		int key = mKey;
		// Key 0 (no note) or -1 (before showNote) leaves only the bare staff.
		if (key <= 0)
			return;
		
		// Keys below 44 use the bass clef; adding 24 key units (12 staff positions) lets them
		// reuse the treble-clef offsets.
		boolean fclef = key < firstGclef;
		if (fclef)
			key += 24; // gclef to fclef

		// Odd keys are raised slots; in flat mode the next slot up is drawn with a flat instead,
		// e.g. key 57 becomes 58.
		boolean isSharp = (key & 1) == 1;
		if (mFlatMode)
			key++;

		// 14 and 28 key units are one and two octaves, drawn lower under an 8va or 16va mark.
		int shift = (key >= first16va) ? 28 : ((key >= first8va) ? 14 : 0);
		
		int y8va = keyStep * ((key + 1 - first8va - shift + 14 + 1) >> 1);
		// The arithmetic shift rounds toward minus infinity, so a natural and its sharp share a
		// position: keys 56 and 57 give -4>>1 and -3>>1, both -2, a translation of 6.
		int translateY = keyStep * ((key - shift - keyOffset) >> 1);
		
		drawPic(canvas, fclef?"fclef":"gclef", 0);
		drawPic(canvas, "note", translateY);
		if (isSharp)
			drawPic(canvas, mFlatMode?"flat":"sharp", translateY);
		
		int num;
		// Ledger lines below: key 56 gives (61-56)>>2 = 1 line and key 52 gives 2; each further
		// line is drawn 6 units lower.
		num = Math.max(0, (keyOffset + 1 - (key - shift)) >> 2);
		for (int i = 0; i < num; i++)
		{
			drawPic(canvas, "lineX", -i * keyStep * 2);
		}
		// Ledger lines above start at key 80, drawn from xlineAboveOffset positions up: one line
		// for 80, two from 84.
		num = Math.max(0, (key - shift - firstXlineAbove + 4) >> 2);
		for (int i = 0; i < num; i++)
		{
			drawPic(canvas, "lineX", (xlineAboveOffset + i) * keyStep * 2);
		}
		
		if (shift > 0)
		{
			drawPic(canvas, "line8va", y8va);
			drawPic(canvas, shift == 14 ? "text8va" : "text16va", y8va);
		}
	}

	private void bestFit(Canvas canvas, RectF object, RectF window)
	{
		// The object is centred horizontally but aligned to the window's top rather than centred
		// vertically.
		float scale = Math.min(window.height() / object.height(), window.width() / object.width());
		Matrix m = canvas.getMatrix();
		m.preTranslate(window.left + (window.width() - object.width()*scale) / 2
				- object.left*scale, window.top - object.top*scale);
		m.preScale(scale, scale);
		canvas.setMatrix(m);
	}
	
	private void drawPic(Canvas canvas, String picName, int translation)
	{
		Picture p = cache.get(picName);
		if (p == null)
			return;
		// save and restore keep each layer's translation from adding to the next one.
		canvas.save();
		Matrix m = canvas.getMatrix();
		m.preTranslate(0, translation);
		canvas.setMatrix(m);		
		canvas.drawPicture(p);
		canvas.restore();
	}
	
	private void refreshNoteName()
	{
		// mNote must be set here; showNote sets it before calling.
		if (mTextView != null)
			mTextView.setText(mNote.toString(mStyle, isFlatMode()));
	}
	
	public void showNote(Note note, TextView view, int style)
	{
		mNote = note;
		mKey = mNote.toKey();
		mTextView = view;
		mStyle = style;
		refreshNoteName();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		if (cache == null)
		{
			super.onMeasure(widthSpec, heightSpec);
		}
		else
		{
			int w = MeasureSpec.getSize(widthSpec);
			// Width is taken from the spec as given; height follows idealHeight, which is 100
			// before init().
			setMeasuredDimension(w, idealHeight(w));
		}
	}	
}
