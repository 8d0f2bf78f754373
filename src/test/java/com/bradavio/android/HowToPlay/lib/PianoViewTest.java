/*
 * Builds a PianoView directly from attributes, lays it out without a window and feeds MotionEvents
 * to onTouchEvent. Each note the listener reports is recorded as down or up. The geometry in the
 * class comment tells which key each tap should hit. The tests cover padding, black keys in the
 * upper half, range limits, sliding across keys and the turned orientation.
 */
package com.bradavio.android.HowToPlay.lib;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Seven white keys from C4 at a pitch of 100 px: C4 spans x 15..105, C#4 65..137 (upper half),
 * D4 115..205, E4 215..305, F4 315..405.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PianoViewTest
{
	private final List<String> reported = new ArrayList<String>();
	private PianoView piano;

	private void layOut(String orientation, int width, int height)
	{
		// Octave 4, seven white keys, 10 px side pads and a 20 px bottom pad; 700 px over seven
		// keys gives the 100 px pitch.
		piano = new PianoView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.firstOctave, "4").addAttribute(R.attr.nrNotes, "7")
				.addAttribute(R.attr.orientation, orientation).addAttribute(R.attr.leftPad, "10px")
				.addAttribute(R.attr.rightPad, "10px").addAttribute(R.attr.bottomPad, "20px").build());
		piano.setListener((note, pressed) -> reported.add(note + (pressed ? " down" : " up")));
		piano.layout(0, 0, width, height);
	}

	private void touch(int action, float x, float y)
	{
		// Calls onTouchEvent directly, bypassing dispatch and hit testing.
		piano.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void assertReported(String... expected)
	{
		assertEquals(Arrays.asList(expected), reported);
		reported.clear();
	}

	@Test
	public void keyboardFromAttributesReportsAndDrawsTouchedKeys()
	{
		// A 720 by 220 px keyboard; the bottom 20 px are padding, so the keys end at y 200.
		layOut("0", 720, 220);
		tap(60, 150);
		assertReported("C4 down", "C4 up");
		// x 12 lies before C4's left edge at 15.
		tap(12, 150); // left padding
		tap(60, 210); // bottom padding
		assertReported();
		// y 50 is in the upper half, where C♯4 (65..137) covers C4's right side.
		tap(101, 50);
		assertReported("C♯4 down", "C♯4 up");

		// The range of two notes from D4 widens each key to a 350 px pitch; E4 is drawn but lies
		// outside the range.
		piano.setRange(new Note(Note.NOTE, 62), 2); // D4 27..343, D#4 265..518, E4 377..693 at 350 px
		Bitmap bitmap = Bitmap.createBitmap(720, 220, Bitmap.Config.ARGB_8888);
		piano.draw(new Canvas(bitmap));
		assertEquals(Color.WHITE, bitmap.getPixel(100, 150)); // D4
		assertEquals(Color.BLACK, bitmap.getPixel(390, 50)); // D#4
		assertEquals(Color.GRAY, bitmap.getPixel(600, 150)); // E4, out of range
		// A pressed key is drawn red.
		tap(100, 150);
		piano.draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(100, 150));
		// E4 is outside the range, so only D4 was reported.
		tap(600, 150);
		assertReported("D4 down", "D4 up");
	}

	@Test
	public void slideReportsEachKeyOnceAndReleaseOffTheKeysReleasesTheLast()
	{
		layOut("0", 720, 220);
		touch(MotionEvent.ACTION_DOWN, 40, 150);
		// Moving within C4 reports nothing, and entering D4 reports D4 down without a C4 up.
		touch(MotionEvent.ACTION_MOVE, 50, 150);
		touch(MotionEvent.ACTION_MOVE, 160, 150);
		touch(MotionEvent.ACTION_MOVE, 170, 150);
		// x 110 lies in the gap between C4 (15..105) and D4 (115..205), so no key changes, and the
		// release there releases D4, the last key pressed.
		touch(MotionEvent.ACTION_MOVE, 110, 150); // between C4 and D4
		touch(MotionEvent.ACTION_UP, 110, 150);
		assertReported("C4 down", "D4 down", "D4 up");
	}

	@Test
	public void missingBlackKeysAndKeysOutsideTheRangeReportNothing()
	{
		layOut("0", 720, 220);
		// There is no black key between E and F, so the white E4 takes the upper half too.
		tap(300, 50); // where E#4 would be: the white E4 below
		assertReported("E4 down", "E4 up");
		// x 310 falls in the gap between E4 and F4.
		tap(310, 50);
		assertReported();
		piano.setRange(new Note(Note.NOTE, 60), 2); // C4 27..343, D4 377..693
		tap(600, 150); // D4, outside C4..C#4
		assertReported();
	}

	@Test
	public void orientationOneRunsTheKeysAlongTheHeight()
	{
		// With orientation 1 the keys run up the height from the bottom, so y 660 is 60 px into
		// C4.
		layOut("1", 220, 720);
		tap(150, 720 - 60);
		assertReported("C4 down", "C4 up");
	}
}
