/*
 * Plays notes through a PlaySound built from the example's sample, used once as the low sample and
 * once as the high one. The two private AudioTracks are read by reflection. A shadow AudioTrack
 * records the playback rate set on each, so the tests can check which track plays and at what
 * rate.
 */
package com.bradavio.android.HowToPlay.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.bradavio.android.HowToPlay.example.ExampleActivity;
import com.bradavio.android.HowToPlay.example.ExampleRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;

/** The example's sample is 500 Hz; here it is also the high sample, taken as 1000 Hz. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaySoundTest.ShadowRateTrack.class)
public class PlaySoundTest
{
	/** Robolectric's AudioTrack keeps no playback rate; this one records it. */
	@Implements(AudioTrack.class)
	public static class ShadowRateTrack extends ShadowAudioTrack
	{
		int rate;

		@Implementation
		protected int native_set_playback_rate(int sampleRate)
		{
			rate = sampleRate;
			return 0;
		}
	}

	private PlaySound sound;
	private AudioTrack low, high;

	@Before
	public void start() throws Exception
	{
		ExampleActivity activity = ExampleRun.start();
		// The same resource serves both samples, declared as 500 Hz and 1000 Hz, so the high track
		// plays at half the low track's rate.
		sound = new PlaySound(activity, R.raw.sine500, 500, R.raw.sine500, 1000);
		sound.init();
		low = track("audioTrack");
		high = track("audioTrackHi");
	}

	private AudioTrack track(String field) throws Exception
	{
		java.lang.reflect.Field f = PlaySound.class.getDeclaredField(field);
		f.setAccessible(true);
		return (AudioTrack) f.get(sound);
	}

	private void assertPlaying(AudioTrack playing, int rate, AudioTrack paused)
	{
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, playing.getPlayState());
		assertEquals(rate, ((ShadowRateTrack) Shadow.extract(playing)).rate);
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, paused.getPlayState());
	}

	@Test
	public void playsANoteAtTheRateOfItsFrequencyAndStops()
	{
		sound.play(new Note(Note.NOTE, 69).toFrequency());
		// For 440 Hz: round(440 * 16 * 0.99) = round(6969.6) = 6970.
		assertPlaying(low, Math.round(440 * 16 * .99f), high);
		sound.stop();
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, low.getPlayState());
	}

	@Test
	public void highNotesUseTheHighSample()
	{
		sound.play(4000); // 63360 Hz on the low sample
		// 4000 Hz would give 63360 on the low sample, so the high sample plays it at half that,
		// 31680, and the low track stays paused.
		assertPlaying(high, 31680, low);
	}

	@Test
	public void mutedPlaysNothing()
	{
		sound.play(440);
		// toggleMute returns the new state, true when muted. Muting pauses the playing track, and
		// play while muted leaves it paused.
		assertTrue(sound.toggleMute());
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, low.getPlayState());
		sound.play(440);
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, low.getPlayState());
		assertFalse(sound.toggleMute());
	}
}
