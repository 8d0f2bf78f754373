/*
 * Plays a looped 16-bit mono sample at a requested pitch by changing the playback rate of a static
 * AudioTrack. init must run before play; it loads one raw resource, plus an optional higher sample
 * into a second track. play chooses the high track when the needed rate passes 48000 Hz, stop
 * pauses both tracks, and the muted flag makes play return at once.
 */
package com.bradavio.android.HowToPlay.lib;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

public class PlaySound {
    private AudioTrack audioTrack;
    private AudioTrack audioTrackHi;
    private final int resource_id;
    /**
     * Pitch of the sample when played at its 8000 Hz base rate, in the same units as play's note.
     */
    private final int ref_frequency;
    private final int resourceHi;
    private final int ref_frequencyHi;
    private final float correction = .99f;
    
    Activity parent;
    boolean muted;
    Handler handler = new Handler();
    
    public PlaySound( Activity parent_, int resource, int ref_freq, int resource_hi, int ref_freq_hi ) {
    	parent    = parent_;
        resource_id = resource;
        ref_frequency = ref_freq;
        resourceHi = resource_hi;
        ref_frequencyHi = ref_freq_hi;
        muted = false;
    }
    
    public void init() {
        audioTrack = new AudioTrack(
        		AudioManager.STREAM_MUSIC,
        		8000, AudioFormat.CHANNEL_OUT_MONO,
        		AudioFormat.ENCODING_PCM_16BIT,
        		16384,
        		AudioTrack.MODE_STATIC );
        loadFile( resource_id, audioTrack);
        // A zero resource means no high track, so play always uses the low one.
        if ( resourceHi != 0 ) {
            audioTrackHi = new AudioTrack(
            		AudioManager.STREAM_MUSIC,
            		8000, AudioFormat.CHANNEL_OUT_MONO,
            		AudioFormat.ENCODING_PCM_16BIT,
            		16384,
            		AudioTrack.MODE_STATIC );
            loadFile( resourceHi, audioTrackHi );
        }
    }
    
    private void loadFile( int resource, AudioTrack audio ) {
        byte[] buffer = new byte[16384];
        InputStream is = parent.getResources().openRawResource( resource );
	    int n = 0, size = 0;
	    try {
			while ( (n = is.read( buffer )) > 0 ) {
				audio.write( buffer, 0, n );
				size += n;
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Loop over the whole sample; size is in bytes, 16-bit frames
        audio.setLoopPoints(0, size >> 1, -1);
    }

	public void play( float note ) {
		if ( muted ) return;
		// Pauses any sounding note before the new pitch starts.
		stop();
		// Example: note 880 with ref_frequency 440 gives 880 * 8000 / 440 * 0.99 = 15840 Hz.
		float normal = note * 8000 / ref_frequency * correction;
		if ( audioTrackHi != null  &&  normal > 48000 ) {
			audioTrackHi.setPlaybackRate(
					Math.round( normal * ref_frequency / ref_frequencyHi ) );
			audioTrackHi.play();
		} else if ( audioTrack != null ) {
			audioTrack.setPlaybackRate(
					Math.round( normal ) );
			audioTrack.play();
		}
	}
	
	public void stop() {
		if ( audioTrack != null )
			audioTrack.pause();
		if ( audioTrackHi != null )
			audioTrackHi.pause();
	}

	/** Frees both tracks; after this, play does nothing until init runs again. */
	public void release() {
		if ( audioTrack != null )
			audioTrack.release();
		if ( audioTrackHi != null )
			audioTrackHi.release();
		audioTrack = audioTrackHi = null;
	}

	public boolean toggleMute() {
		muted = !muted;
		// Muting also silences whatever is playing.
		if ( muted ) stop();
		return muted;
	}
	
	public boolean isMuted() {
		return muted;
	}
}
