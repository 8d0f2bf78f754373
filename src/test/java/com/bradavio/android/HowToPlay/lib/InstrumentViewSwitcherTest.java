/*
 * Checks the fingering switcher through the running example screen. Presses go through the
 * activity, and the tests then read the switcher's children, their variant strings and the counter
 * and overtone labels. They cover choosing a variant by seek bar and by clicks, filtering by model
 * flags, notes without a row, calling show before init, and the drawn valves with and without
 * mirroring.
 */
package com.bradavio.android.HowToPlay.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradavio.android.HowToPlay.example.ExampleActivity;
import com.bradavio.android.HowToPlay.example.ExampleRun;
import com.bradavio.android.HowToPlay.example.ValveFingering;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Through the example's three-valve chart: E5 has the variants "5", "612" and "63". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstrumentViewSwitcherTest
{
	private ExampleActivity activity;
	private InstrumentViewSwitcher fingering;

	@Before
	public void start()
	{
		activity = ExampleRun.start();
		fingering = (InstrumentViewSwitcher) activity.findViewById(R.id.fingering);
	}

	/**
	 * Calls the listener directly instead of touching the keyboard, then runs posted work so the
	 * switcher's children are ready.
	 */
	private void press(int note)
	{
		activity.onPianoKeyChanged(new Note(Note.NOTE, note), true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String variant(int child)
	{
		return ((InstrumentView) fingering.getChildAt(child)).getVariant();
	}

	@Test
	public void seekBarAndCounterPickTheVariant()
	{
		// E5 (76) has three variants, and the first is "5", so the overtone is 5.
		press(76);
		assertEquals(3, fingering.getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.seek).getVisibility());
		assertEquals("1/3", text(R.id.variant));
		assertEquals("5", text(R.id.overtone));
		((SeekBar) activity.findViewById(R.id.seek)).setProgress(50);
		assertEquals(1, fingering.getDisplayedChild());
		assertEquals("2/3", text(R.id.variant));
		assertEquals("6", text(R.id.overtone));
		// A click on the counter steps to the next variant; a click on its header after the last
		// variant shows the first again.
		activity.findViewById(R.id.variant).performClick();
		assertEquals(2, fingering.getDisplayedChild());
		assertEquals("3/3", text(R.id.variant));
		activity.findViewById(R.id.variant_hdr).performClick();
		assertEquals("1/3", text(R.id.variant));

		press(71); // B4: one variant
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.seek).getVisibility());
		assertEquals("", text(R.id.variant));
	}

	@Test
	public void modelFlagsFilterTheVariants()
	{
		// With these flags only one E5 variant remains at the default model. setModel(1) rebuilds
		// the children from the same note and gives two.
		fingering.flags = "56";
		press(76);
		assertEquals(1, fingering.getChildCount());
		fingering.setModel(1);
		assertEquals(2, fingering.getChildCount());
		assertEquals("12", variant(0));
		assertEquals("3", variant(1));
		assertEquals("6", text(R.id.overtone)); // the overtone of "612", not of the skipped "5"
	}

	@Test
	public void noteBelowTheChartGivesOneEmptyChild()
	{
		// Before any press there is one child, not none.
		assertEquals(1, fingering.getChildCount()); // init shows no note
		press(76);
		// B3 (59) is below the table's first note, 60, so it gives a single child with an empty
		// variant, as init does.
		press(59);
		assertEquals(1, fingering.getChildCount());
		assertEquals("", variant(0));
	}

	@Test
	public void initShowsTheNoteGivenBeforeIt()
	{
		// show before init keeps the note, and init then builds its children.
		ValveFingering early = new ValveFingering(activity, null);
		early.show(new Note(Note.NOTE, 76));
		early.init();
		assertEquals(3, early.getChildCount());
	}

	@Test
	public void childShowsItsPressedKeysInRedAndATouchMirrorsIt()
	{
		// The A4 row is {"312", "33"}, so child 0 presses valves 1 and 2.
		press(69); // A4: "312", valves 1 and 2
		View child = fingering.getChildAt(0);
		// The valve picture is 120 by 80 units, scaled uniformly and centred horizontally, and y
		// is 70 units down. Example: a 600 by 200 px child gives scale 2.5, left 150, and valve 1
		// at x 220.
		float scale = Math.min(child.getWidth() / 120f, child.getHeight() / 80f);
		float left = (child.getWidth() - 120 * scale) / 2, y = 70 * scale;
		Bitmap plain = ExampleRun.draw(child);
		ExampleRun.touch(activity, fingering, 0.5f, 0.5f);
		assertTrue(fingering.ismMirrored());
		Bitmap mirrored = ExampleRun.draw(fingering.getChildAt(0));
		int[] valveX = { 28, 60, 92 };
		// Mirroring swaps valves 1 and 3, so the red moves from valves 1 and 2 to valves 2 and 3.
		int[] plainRed = { 1, 1, 0 }, mirroredRed = { 0, 1, 1 };
		for (int i = 0; i < 3; i++)
		{
			int x = Math.round(left + valveX[i] * scale);
			assertEquals(plainRed[i] == 1, plain.getPixel(x, Math.round(y)) == 0xffff0000);
			assertEquals(mirroredRed[i] == 1, mirrored.getPixel(x, Math.round(y)) == 0xffff0000);
		}
	}
}
