/*
 * Holds one pitch as a note number and converts it to a frequency, an octave, a name in one of
 * several naming sets, and a 14-slot-per-octave key index. Note number 0 means no note: toKey
 * gives 0 and the name methods give an empty string.
 */
package com.bradavio.android.HowToPlay.lib;

public class Note
{
	public static final int
		NOTE = 0,
		KEY = 1;
	
	private int note = 0;
	
    private final float ln2 = (float)Math.log(2);
    private final float ln440 = (float)Math.log(440);
    
	/**
	 * Each set has a sharp row [0] and a flat row [1] of 12 space-separated names, selected by
	 * note % 12.
	 */
	public static final String [][] names = // concatenated names, space-separated
		{
			{ // 0 latin
				"C C♯ D D♯ E F F♯ G G♯ A A♯ B", 
				"C D♭ D E♭ E F G♭ G A♭ A B♭ B" },
			{ // 1
				"C Cis D Dis E F Fis G Gis A Ais B", 
				"C Des D Es E F Ges G As A Bes B" },
			{ // 2 de
				"C Cis D Dis E F Fis G Gis A Ais H", 
				"C Des D Es E F Ges G As A B H" },
			{ // 3 french
				"Do Do♯ Re Re♯ Mi Fa Fa♯ Sol Sol♯ La La♯ Si", 
				"Do Re♭ Re Mi♭ Mi Fa Sol♭ Sol La♭ La Si♭ Si" },
			{ // 4
				"Ut Ut♯ Re Re♯ Mi Fa Fa♯ Sol Sol♯ La La♯ Si", 
				"Ut Re♭ Re Mi♭ Mi Fa Sol♭ Sol La♭ La Si♭ Si" },
			{ // 5
				"Ni Ni-diez Pa Pa-diez Vu Ga Ga-diez Di Di-diez Ke Ke-diez Zo",
				"Ni Pa-hyph Pa Vu-hyph Vu Ga Di-hyph Di Ke-hyph Ke Zo-hyph Zo" }, 
			{ // 6 indian
				 "Sa Re-komal Re Ga-komal Ga Ma Ma-teevra Pa Dha-komal Dha Ni-komal Ni",
				 "Sa Re-komal Re Ga-komal Ga Ma Ma-teevra Pa Dha-komal Dha Ni-komal Ni"},
			{ // 7
				"Ha Ei-ha Ni Ei-ni Ho He Ei-he To Ei-to I Ei-i Ro",
				"Ha Hen-ni Ni Hen-ho Ho He Hen-to To Hen-i I Hen-ro Ro"
			},
			{ // 8 Japan
				"\u30cf \u5b30\u30cf \u30cb \u5b30\u30cb \u30db \u30d8 \u5b30\u3078 \u30c8 \u5b30\u30c8 \u30a4 \u5b30\u30a4 \u30ed",
				"\u30cf \u5909\u30cb \u30cb \u5909\u30db \u30db \u30d8 \u5909\u30c8 \u30c8 \u5909\u30a4 \u30a4 \u5909\u30ed \u30ed"
			}
		};
				
	public Note()
	{
		note = 0;
	}
	
	public Note(int from, int source)
	{
		switch(from)
		{
		case NOTE:
			note = source;
			break;
		case KEY:
			// Any other value of from leaves note at 0.
			note = keyToNote(source);
			break;
		}
	}
	
	public int toKey()
	{
		return note == 0 ? 0 : noteToKey(note);
	}
	
	public int toNote()
	{
		return note;
	}
	
	public void transpose(int steps)
	{
		note += steps;
	}

	public Note transposed(int steps)
	{
		return new Note(NOTE, note+steps);
	}
	
	public float toFrequency()
	{
		// Equal-temperament pitch with note 69 at 440 Hz; e.g. note 81 gives 880.
		return (float)Math.exp(ln2 * (note - 69) / 12 + ln440);
	}
	
	private int keyToNote(int key)
	{
		// Keys run 14 per octave with slot 5 unused, so slots above 4 move down one; e.g. key 63
		// gives octave 63/14+1 = 5, slot 7 becomes 6, result 66.
		int o = key / 14 + 1;
		key %= 14;
		if (key > 4) 
			key--;
		return o * 12 + key;
	}
	
	private int noteToKey(int note)
	{
		// Inverse of keyToNote: 66 gives octave 4, pitch 6 moves up to slot 7, key 63.
		int o = note / 12 - 1;
		note %= 12;
		if (note > 4)
			note++;
		return o * 14 + note;
	}
	
	public int toOctave()
	{
		// The octave counts from -1 for notes 0..11, so note 60 prints as C4 in set 0.
		return note / 12 - 1;
	}
	
	public int toNoteInOctave()
	{
		return note % 12;
	}
	
	public String toString(int set, boolean flatMode)
	{
		if (note == 0)
			return "";
		return String.format("%s%d", names[set][flatMode?1:0].split(" ")[toNoteInOctave()], toOctave());
	}
	
	public String toString(int set)
	{
		return toString(set, false);
	}
	
	public String toStringB(int set)
	{
		return toString(set, true);
	}

	public String toString()
	{
		return toString(0);
	}
	
	public String toStringB()
	{
		return toStringB(0);
	}
	
	public static String getScala(int set)
	{
		return names[set][0];
	}
	
	public String toNoteNameB(int set)
	{
		if (note == 0)
			return "";
		return names[set][1].split(" ")[toNoteInOctave()];
	}
}
