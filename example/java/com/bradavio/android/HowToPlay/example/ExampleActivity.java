/*
 * Wires up the example screen. onCreate finds the keyboard, staff, fingering chart and labels in
 * the layout, sets them up, limits the keyboard to the chart's notes and loads the tone sample. It
 * registers itself as the keyboard's listener last, so no key event arrives before all of these
 * exist. Each press sends the note to the staff, the chart and the sound, and each release only
 * stops the sound.
 */
package com.bradavio.android.HowToPlay.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradavio.android.HowToPlay.lib.Note;
import com.bradavio.android.HowToPlay.lib.NoteView;
import com.bradavio.android.HowToPlay.lib.PianoListener;
import com.bradavio.android.HowToPlay.lib.PianoView;
import com.bradavio.android.HowToPlay.lib.PlaySound;
import com.bradavio.android.HowToPlay.lib.R;

/**
 * An app's screen: the keyboard, limited to the notes that have fingerings, shows the pressed
 * note on the staff and its fingerings, and plays it.
 */
public class ExampleActivity extends Activity implements PianoListener
{
	PianoView piano;
	NoteView staff;
	ValveFingering fingering;
	TextView name;
	PlaySound sound;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example);
		piano = (PianoView) findViewById(R.id.piano);
		staff = (NoteView) findViewById(R.id.staff);
		fingering = (ValveFingering) findViewById(R.id.fingering);
		name = (TextView) findViewById(R.id.name);
		// Both init calls run before the seek bar is bound and before getRange is read.
		staff.init();
		fingering.init();
		fingering.bindToSeekbar((SeekBar) findViewById(R.id.seek), (TextView) findViewById(R.id.variant),
				(TextView) findViewById(R.id.variant_hdr));
		fingering.setOvertoneView((TextView) findViewById(R.id.overtone));
		// The keyboard starts at OFFSET (60, C4) and spans as many notes as the chart reports, so
		// only notes with fingerings respond.
		piano.setRange(new Note(Note.NOTE, ValveFingering.OFFSET), fingering.getRange());
		// One sample, declared as 500 Hz; the two zeros leave the second sample's resource and
		// frequency unset.
		sound = new PlaySound(this, R.raw.sine500, 500, 0, 0);
		sound.init();
		piano.setListener(this);
	}

	@Override
	protected void onDestroy()
	{
		// The sound is released before the activity itself is destroyed.
		sound.release();
		super.onDestroy();
	}

	@Override
	public void onPianoKeyChanged(Note note, boolean isPressed)
	{
		if (isPressed)
		{
			staff.showNote(note, name, 0);
			fingering.show(note);
			sound.play(note.toFrequency());
		}
		else
			sound.stop();
	}
}
