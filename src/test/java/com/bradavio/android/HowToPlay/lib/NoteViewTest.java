/*
 * Checks the staff view by showing notes and searching the drawn bitmap for the exact colours of
 * the placeholder picture's layers. It locates the note head through its black pixels. It also
 * checks that a touch toggles between sharp and flat spelling, and that the view's height follows
 * the picture.
 */
package com.bradavio.android.HowToPlay.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.bradavio.android.HowToPlay.example.ExampleActivity;
import com.bradavio.android.HowToPlay.example.ExampleRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The placeholder note.svg is 200 x 100 units, its layers told apart by colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class NoteViewTest
{
	/**
	 * Exact ARGB colours; only pixels that match exactly count, so blended edge pixels are
	 * ignored.
	 */
	private static final int GCLEF = 0xff1565c0, FCLEF = 0xff2e7d32, FLAT = 0xff6a1b9a, SHARP = 0xffc62828,
			LEDGER = 0xff6d4c41, OCTAVE_MARK = 0xffef6c00;

	private ExampleActivity activity;
	private NoteView staff;
	private TextView name;

	@Before
	public void start()
	{
		activity = ExampleRun.start();
		staff = (NoteView) activity.findViewById(R.id.staff);
		name = (TextView) activity.findViewById(R.id.name);
	}

	/**
	 * Shows the note with spelling argument 0, then renders the staff at its laid-out size.
	 */
	private Bitmap show(int note)
	{
		staff.showNote(new Note(Note.NOTE, note), name, 0);
		return ExampleRun.draw(staff);
	}

	private static boolean shows(Bitmap bitmap, int color)
	{
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) == color)
					return true;
		return false;
	}

	/** The middle of the longest black run in the note head's column. */
	private int headY(int note)
	{
		Bitmap bitmap = show(note);
		// run counts consecutive black pixels down the middle column, while best and bestEnd keep
		// the longest run and the row where it ended.
		int best = 0, bestEnd = 0, run = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			run = bitmap.getPixel(bitmap.getWidth() / 2, y) == 0xff000000 ? run + 1 : 0;
			if (run > best)
			{
				best = run;
				bestEnd = y;
			}
		}
		// Middle of the run: a run of 9 ending at y 120 gives 116.
		return bestEnd - best / 2;
	}

	@Test
	public void showsTheNoteAndSwitchesToFlatSpellingOnTouch()
	{
		// Goes through the activity so the name label is updated as on a real press.
		activity.onPianoKeyChanged(new Note(Note.NOTE, 66), true);
		assertEquals("F♯4", name.getText().toString());
		Bitmap sharp = ExampleRun.draw(staff);
		assertTrue(shows(sharp, GCLEF) && shows(sharp, SHARP) && !shows(sharp, FLAT));
		// The first touch switches to the flat spelling and the second switches back.
		ExampleRun.touch(activity, staff, 0.5f, 0.5f);
		assertEquals("G♭4", name.getText().toString());
		Bitmap flat = ExampleRun.draw(staff);
		assertTrue(shows(flat, FLAT) && !shows(flat, SHARP));
		ExampleRun.touch(activity, staff, 0.5f, 0.5f);
		assertEquals("F♯4", name.getText().toString());
	}

	@Test
	public void staffPositionsClefsLedgerLinesAndOctaveMarks()
	{
		// Pixels per picture unit, fitting 200 by 100 units into the view with 10 px subtracted
		// from each axis.
		float scale = Math.min((staff.getHeight() - 10) / 100f, (staff.getWidth() - 10) / 200f);
		// E4 and E5 are seven staff positions apart at 3 units each, which is 21 units; the 2 px
		// tolerance allows for rounding.
		assertEquals(21 * scale, headY(64) - headY(76), 2); // E4 to E5: seven positions of 3 units
		// C7 is drawn at C6's height with an 8va mark, and C6 has no such mark.
		assertEquals(headY(84), headY(96)); // C7 is drawn as C6 with an 8va mark
		assertTrue(shows(show(96), OCTAVE_MARK));
		assertFalse(shows(show(84), OCTAVE_MARK));
		assertTrue(shows(show(60), LEDGER)); // C4
		assertTrue(shows(show(81), LEDGER)); // A5
		assertFalse(shows(show(64), LEDGER));
		// A low note switches to the bass clef and hides the treble clef.
		Bitmap bass = show(43); // G2
		assertTrue(shows(bass, FCLEF) && !shows(bass, GCLEF));
	}

	@Test
	public void heightFollowsThePictureAspectRatio()
	{
		// A picture of 200 by 100 units gives a height of half the width.
		assertEquals(staff.getWidth() / 2, staff.getMeasuredHeight());
	}
}
