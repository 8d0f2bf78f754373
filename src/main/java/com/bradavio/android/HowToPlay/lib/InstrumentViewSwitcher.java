/*
 * Shows the fingering variants of one note as InstrumentView children of a ViewFlipper, one child
 * per variant. A bound SeekBar, or a tap on the variant labels, picks the variant to display.
 * init() fills the SVG cache once and then draws the note stored by show(); before init(), show()
 * only stores the note. The mirror, signature and model setters each call show() again, which
 * rebuilds every child. Subclasses supply keys, flags, fingering, SVG_keys, offset and
 * onDraw(Canvas, InstrumentView), and can use bestFit to place an SVG in a rectangle.
 */
package com.bradavio.android.HowToPlay.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.HashMap;

public abstract class InstrumentViewSwitcher extends ViewFlipper implements SeekBar.OnSeekBarChangeListener
{
	private Context context;
	protected TextView mOvertoneView;

	public InstrumentViewSwitcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (isInEditMode())
			return;

		this.context = context;
	}

	private SeekBar mSeekBar;
	private TextView mVariantView, mVariantViewHdr;
	protected int mVariants;
	private int mCurVariant;
	protected boolean mMirrored = false;
	protected String mSignature = "";
	protected String[][] fingering;
	protected String keys, flags;
	/**
	 * Maps each key name from keys to an SVG with only that key tinted red, plus "boundary", the
	 * SVG_keys resource without color swaps.
	 */
	protected HashMap<String, SVG> cache = new HashMap<String, SVG>();
	private Note mNote = new Note();
	protected int SVG_keys,  offset;
	protected int model;
	protected boolean initialized = false;
	/**
	 * Holds the overtone number of each added variant, indexed the same way as the children;
	 * show() fills it.
	 */
	private int[] overtones;
	private int overToneMode = 0;

	public void init()
	{
		if (initialized)
			return;
		// keys and SVG_keys must be set before this runs.
		prepareCache();
		initialized = true;
		show(mNote);
	}

	private void prepareCache()
	{
		String keyNames[] = keys.split(",");
		for (int i = 0; i < keyNames.length; i++)
		{
			cache.put(keyNames[i], genKeySVG(keyNames[i]));
		}
		cache.put("boundary", SVGParser.getSVGFromResource(getResources(), SVG_keys));
	}

	private SVG genKeySVG(String keyName)
	{
		String keyNames[] = keys.split(",");
		// Sets body and every key to 0x000000, except keyName, which becomes opaque red.
		HashMap<String, Integer> colorSwaps = new HashMap<String, Integer>();
		colorSwaps.put("body", 0x000000);
		for (int i = 0; i < keyNames.length; i++)
		{
			colorSwaps.put(keyNames[i], keyName.equals(keyNames[i]) ? 0xffff0000 : 0x000000);
		}
		return SVGParser.getSVGFromResource(getResources(), SVG_keys, colorSwaps);
	}

	public int getRange()
	{
		return fingering.length;
	}

	public void show(Note note)
	{
		mNote = note;
		if (!initialized)
			return;

		// fingering is indexed from offset; a note below offset gets a single view with an empty
		// fingering.
		int key = mNote.toNote() - offset;
		removeAllViews();

		if (key < 0)
		{
			addView(new InstrumentView(context, this, ""));
			mVariants = 1;
		}
		else
		{
			int l =fingering[key].length;
			overtones = new int[l];
			mVariants = 0;
			for (int i = 0; i < l; i++)
			{
				String variant = fingering[key][i];
				// The first character encodes the overtone: '0'..'9' give 0..9, and letters from
				// 'A' give 10 upward because the 7 characters between '9' and 'A' are subtracted;
				// e.g. 'B' is 66-48-7 = 11.
				char pref = variant.length() > 0 ? variant.charAt(0) : 0;
				int ot = pref - '0';
				if (ot > 9)
					ot -= 7;
				// Written at mVariants rather than i, so a variant filtered out below is
				// overwritten by the next one and the overtone indexes stay aligned with the
				// children.
				overtones[mVariants] = ot;
				boolean add = true;
				// When flags is set, the prefix also acts as a model tag: a space accepts any
				// model, otherwise it must equal the model's character in flags, and the tag is
				// dropped from the fingering string.
				if (flags != null)
				{
					variant = variant.substring(1);
					add = pref == ' ' || pref == flags.charAt(model);
				}
				if (add)
				{
					addView(new InstrumentView(context, this, variant));
					mVariants++;
				}
			}
		}
		if (mSeekBar != null && mVariantView != null)
		{
			if (mVariants > 1)
			{
				// The listener is called directly because setProgress(0) does not notify when the
				// progress is already 0; this shows variant 1.
				mSeekBar.setProgress(0);
				mSeekBar.setVisibility(View.VISIBLE);
				onProgressChanged(mSeekBar, 0, false);
			}
			else
			{
				mSeekBar.setVisibility(View.INVISIBLE);
				mVariantViewHdr.setVisibility(View.INVISIBLE);
				mVariantView.setText("");
			}
		}
		invalidate();
		requestLayout();
	}

	private void showOvertone(int cur)
	{
		if (mOvertoneView != null)
			mOvertoneView.setText("" + (overtones[cur] - overToneMode));
	}

	private int displayedChild = -1;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Programmatic changes clear the cached index, so setDisplayedChild runs even when the
		// index matches the old one, e.g. after show() rebuilt the children.
		if (!fromUser)
			displayedChild = -1;
		// With 3 variants, progress 33 gives 0, 34 gives 1, and 100 gives 300/101 = 2; dividing by
		// 100 would give 3 at the end, past the last child.
		int val = progress * mVariants / 101; // 101 is better round-off than 100, 
		mCurVariant = val;                    // because seekbar starts from 0, and ends at 100
		mVariantViewHdr.setVisibility(View.VISIBLE);
		mVariantView.setText((val + 1) + "/" + mVariants);
		if (val != displayedChild)
		{
			displayedChild = val;
			setDisplayedChild(val);
		}
		showOvertone(val);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	private OnClickListener onVariantViewListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// With 3 variants, starting from variant 0: 101/3 = 33, plus 50/3 = 16, gives 49,
			// which maps back to 49*3/101 = 1. From variant 2 the start is 101, so it wraps to 0 +
			// 16.
			int next = (mCurVariant + 1) * 101 / mVariants; // start of the next variant, wrapping to the first
			if (next >= 100)
				next = 0;
			next += 50 / mVariants; // move into the middle of the variant's range
			mSeekBar.setProgress(next);
		}
	};

	/**
	 * The seek bar stays hidden until show() finds more than one variant.
	 */
	public void bindToSeekbar(SeekBar seekBar, TextView variantView, TextView variantViewHdr)
	{
		mSeekBar = seekBar;
		mVariantView = variantView;
		mVariantViewHdr = variantViewHdr;
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setVisibility(View.INVISIBLE);
		mVariantView.setOnClickListener(onVariantViewListener);
		mVariantViewHdr.setOnClickListener(onVariantViewListener);
	}

	public boolean toggleMirror()
	{
		mMirrored = !mMirrored;
		show(mNote);
		return mMirrored;
	}

	public boolean ismMirrored()
	{
		return mMirrored;
	}

	public void setMirror(boolean mirror)
	{
		mMirrored = mirror;
		show(mNote);
	}

	public void setSignature(String signature)
	{
		mSignature = signature;
		show(mNote);
	}

	public void setModel(int model)
	{
		this.model = model;
		show(mNote);
	}

	protected void bestFit(Canvas canvas, RectF object, RectF window, boolean horMirror)
	{
		bestFit(canvas, object, window, horMirror, 1.0f);
	}
	
	protected void bestFit(Canvas canvas, RectF object, RectF window, boolean horMirror, float minOverlap)
	{
		// Takes the largest uniform scale that fits object in window and shrinks it by minOverlap;
		// the translation below centres the scaled object in window.
		float scale = Math.min(window.height() / object.height(), window.width() / object.width()) * minOverlap;
		Matrix m = canvas.getMatrix();
		if (horMirror)
		{
			// Pre-operations apply to points in reverse order (scale, centre, then x becomes
			// window width minus x), which mirrors inside the window width; e.g. with width 200, x
			// 30 moves to 170.
			m.preScale(-1, 1);
			m.preTranslate(-window.width(), 0);
		}
		m.preTranslate(window.left + (window.width() - object.width() * scale) / 2 - object.left * scale, window.top + (window.height() - object.height() * scale) / 2 - object
				.top * scale);
		m.preScale(scale, scale);
		canvas.setMatrix(m);
	}

	public abstract void onDraw(Canvas canvas, InstrumentView view);

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consuming ACTION_DOWN lets the view receive the rest of the gesture; each press flips
		// the mirror and rebuilds the children through setMirror.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setMirror(!mMirrored);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}
		return true;
	}
}
