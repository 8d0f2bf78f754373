/*
 * Callback receiving a note and whether its key is pressed.
 */
package com.bradavio.android.HowToPlay.lib;

public interface PianoListener 
{
	public void onPianoKeyChanged(Note note, boolean isPressed);
}
