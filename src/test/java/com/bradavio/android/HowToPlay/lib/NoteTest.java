/*
 * Checks Note's conversions between keyboard key index, MIDI note, octave, name and frequency, and
 * its sharp and flat spellings.
 */
package com.bradavio.android.HowToPlay.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoteTest
{
	@Test
	public void noteFromKeyHasNameOctaveAndPitch()
	{
		// Key 66 is A4 (note 69). Keys and notes differ because key numbers leave a gap after E
		// and after B in each octave.
		Note a4 = new Note(Note.KEY, 66);
		assertEquals(69, a4.toNote());
		assertEquals(4, a4.toOctave());
		assertEquals(9, a4.toNoteInOctave());
		assertEquals("A4", a4.toString(0));
		assertEquals(440f, a4.toFrequency(), 0.01f);
		// transposed returns a new note and leaves a4 as A4, so transpose(-2), which changes a4
		// itself, gives G4.
		assertEquals(880f, a4.transposed(12).toFrequency(), 0.01f);
		a4.transpose(-2);
		assertEquals("G4", a4.toString());
		assertEquals("Do Do♯ Re Re♯ Mi Fa Fa♯ Sol Sol♯ La La♯ Si", Note.getScala(3));
	}

	@Test
	public void keysSkipTheSlotsAfterEAndB()
	{
		// From key 56 (C4), four keys reach E4 at 60, but F4 is key 62. After B4 at 68, C5 is 70.
		int[][] keyAndNote = { { 60, 64 }, { 62, 65 }, { 68, 71 }, { 70, 72 }, { 56, 60 }, { 54, 59 } };
		for (int[] pair : keyAndNote)
		{
			assertEquals(pair[1], new Note(Note.KEY, pair[0]).toNote());
			assertEquals(pair[0], new Note(Note.NOTE, pair[1]).toKey());
		}
	}

	@Test
	public void namesInSharpAndFlatSpelling()
	{
		Note cSharp = new Note(Note.NOTE, 61);
		assertEquals("C♯4", cSharp.toString(0));
		assertEquals("D♭4", cSharp.toStringB(0));
		assertEquals("D♭", cSharp.toNoteNameB(0));
		Note bFlat = new Note(Note.NOTE, 70);
		// Spelling 2 names note 70 "Ais" with sharps and "B" with flats, and note 71 "H".
		assertEquals("Ais4", bFlat.toString(2));
		assertEquals("B4", bFlat.toStringB(2));
		assertEquals("H4", new Note(Note.NOTE, 71).toString(2));
	}

	@Test
	public void noNotePrintsNothing()
	{
		// An empty Note prints nothing and has key 0.
		Note none = new Note();
		assertEquals("", none.toString());
		assertEquals("", none.toStringB());
		assertEquals("", none.toNoteNameB(2));
		assertEquals(0, none.toKey());
	}
}
