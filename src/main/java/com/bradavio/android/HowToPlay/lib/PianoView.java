/*
 * Draws a row of piano keys, flat or turned sideways, and reports touched keys to a PianoListener.
 * Key numbers count in half white-key pitches: white key w is 2w and the black key after it is
 * 2w+1, giving fourteen slots per octave, two of them empty. Layout attributes or setRange fix the
 * white range and the playable span. calcDimensions then derives the geometry shared by makeKey,
 * onDraw and findKey, so it must run again after any size or range change.
 */
package com.bradavio.android.HowToPlay.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PianoView extends View
{
	public String TAG="HowToPlayTrumpet";
	
	private final int keyRatio		= 7;

	private float keyWidth, keyHeight, keyPitch, blackWidth, blackHeight, blackCorrection, keyOffset; 
	/**
	 * activeKey is the key drawn red; -1 matches no key, so nothing is highlighted.
	 */
	private int nrWhites, firstWhite, activeKey = -1;
	private float mLeftPadReq, mRightPadReq;
	private float mLeftPad, mRightPad, mTopPad, mBottomPad;
	private int   mWidth, mHeight;
	private boolean mRotate;
	private PianoListener listener = null;
	/**
	 * Indexed by key % 14, in units of blackCorrection; it nudges a black key left or right of the
	 * midpoint between its two white neighbours.
	 */
	private final int keyPosCorrection[] = { 0,-1,0,1,0, 0,0,-1,0,0, 0,1,0,0 }; 
	/**
	 * Slots 5 and 13 are false: no black key between the third and fourth white key, or after the
	 * seventh, of each group of seven.
	 */
	private final boolean keyExists[]    = { true,true,true,true,true, false,true, true,true,true, true,true,true, false };  
	private int lastReportedKey = -1;
	/**
	 * Half-open range of playable key numbers; keys outside it are drawn gray and ignore touches.
	 */
	private int mFirstKeyValid, mFirstKeyOver;
		
	public PianoView( Context context, AttributeSet attrib ) {
		super( context, attrib );

		TypedArray aArray = context.getTheme().obtainStyledAttributes( attrib, R.styleable.PianoView, 0, 0 );
		try {
			// White index counts seven whites per octave, so octave 1 with note 2 gives 9.
			firstWhite = aArray.getInteger( R.styleable.PianoView_firstOctave, 0) * 7 + aArray.getInteger( R.styleable.PianoView_firstNote, 0);
			nrWhites   = aArray.getInteger( R.styleable.PianoView_nrNotes, 11 );
			mRotate    = aArray.getInteger( R.styleable.PianoView_orientation, 0 ) == 1;
			mLeftPadReq  = aArray.getDimension( R.styleable.PianoView_leftPad, 0 );
			mRightPadReq = aArray.getDimension( R.styleable.PianoView_rightPad, 0 );
			mTopPad    = aArray.getDimension( R.styleable.PianoView_topPad, 0 );
			mBottomPad = aArray.getDimension( R.styleable.PianoView_bottomPad, 0 );
		} finally {
			aArray.recycle();
			mFirstKeyValid = firstWhite * 2;
			// Defaults to every key from the first white up to the black slot after the last
			// white; with firstWhite 0 and 11 whites that is keys 0 to 21.
			mFirstKeyOver  = (firstWhite + nrWhites) * 2;
		}
	}	

	public void setListener( PianoListener l ) {
		listener = l;
	}
	
	public void setRange( Note first, int nr ) {
		int firstKey = first.toKey();
		int overKey = first.transposed( nr ).toKey();
		// Key numbers are twice the white index, so shifting right by one gives the white key;
		// overKey + 2 rounds up so a black last key still gets its white neighbour drawn.
		firstWhite = firstKey >> 1;
		// Example: firstKey 4 and overKey 9 give firstWhite 2 and nrWhites (11 >> 1) - 2 = 3, so
		// whites 4, 6 and 8 are drawn.
		nrWhites   = (overKey + 2 >> 1) - firstWhite;
		mFirstKeyValid = firstKey;
		mFirstKeyOver  = overKey;
		activeKey = -1;
		// Before layout the size is zero; onSizeChanged recomputes once the real size is known.
		calcDimensions( getWidth(), getHeight() );
	}
	
	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged( w, h, oldw, oldh );

		mWidth  = w;
		mHeight = h;
		calcDimensions( w, h );
	}

	private void calcDimensions( int w, int h ) {
		// After the swap, w is always the length along the keyboard and h the key length.
		if ( mRotate ) { int t = w; w = h; h = t; }
		keyPitch    = (float)Math.floor( ( w - mLeftPadReq - mRightPadReq ) / nrWhites );
		keyWidth    = (float)Math.floor( keyPitch * 0.9f );
		// Leftover pixels are split between the left and right padding
		int pad1 = w - Math.round( mLeftPadReq ) - Math.round( mRightPadReq ) - Math.round( keyPitch ) * nrWhites;
		// Example: w 500, pads 10 and 10, 11 whites give keyPitch 43 and pad1 7, so the left pad
		// is 13 and the right pad 14.
		mLeftPad  = Math.round( mLeftPadReq ) + ( pad1 >> 1 );
		mRightPad = Math.round( mRightPadReq ) + pad1 - ( pad1 >> 1 );
		keyHeight   = h - mTopPad - mBottomPad;
		blackHeight = keyHeight * 0.5f;
		blackWidth  = (float)Math.ceil( keyWidth * 0.8f );
		// Key centre is keyOffset + key * keyPitch / 2, so the key 2 * firstWhite lands at
		// mLeftPad + keyPitch / 2.
		keyOffset   = mLeftPad + (keyPitch / 2) - (firstWhite * keyPitch);
		blackCorrection = keyWidth * 0.1f;
	} 
	
	private RectF makeKey( int key ) {
		// Empty slots get an empty rectangle, which contains no point.
		if ( !keyExists[ key % 14 ] ) return new RectF();
		boolean black  = (key & 0x01) == 1;
		float position = keyOffset + key * keyPitch/2 + keyPosCorrection[key % 14] * blackCorrection;
		float width    = black ? blackWidth : keyWidth;
		float height   = black ? blackHeight : keyHeight;
		RectF rc;
		// Sideways, position is measured up from the bottom edge and the key extends rightward
		// from mTopPad.
		if ( mRotate )
			rc = new RectF( mTopPad, mHeight - position - width / 2, mTopPad + height, mHeight - position - width / 2 + width );
		else
			rc = new RectF( position - width / 2, mTopPad, position - width / 2 + width, mTopPad + height );
		return rc;
	}

	private void drawKey( Canvas c, int key ) {
		if ( !keyExists[ key % 14 ] ) return;
		RectF r = makeKey( key );
		Paint painter = new Paint();
		boolean has_key = key >= mFirstKeyValid  &&  key < mFirstKeyOver; 
		// Gray for unplayable keys, then red for the active key, then black or white by parity.
		painter.setColor( !has_key ? Color.GRAY : key == activeKey ? Color.RED : ( (key & 0x01) == 0x01 ? Color.BLACK : Color.WHITE ) );
		c.drawRect( r, painter );
	}
	
	private boolean isKey( float x, float y, int key ) {
		if ( !keyExists[ key % 14 ] ) return false;
		if ( key < mFirstKeyValid  ||  key >= mFirstKeyOver ) return false; 
		return makeKey( key ).contains( x, y );
	}
	
	private int findKey( float x, float y ) {
		// Black keys are tested first because they lie over the white rectangles; there is one
		// fewer black than white.
		for ( int i=0, key = firstWhite * 2 + 1; i<nrWhites - 1; i+=1, key+=2 )
			if ( isKey( x, y, key ) ) return key;
		for ( int i=0, key = firstWhite * 2 + 0; i<nrWhites; i+=1, key+=2 )
			if ( isKey( x, y, key ) ) return key;
		return -1;
	}
	
	@Override
	public void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		canvas.drawColor( Color.DKGRAY );
		// Whites are drawn before blacks so the black keys appear on top.
		for ( int i=0, key = firstWhite * 2; i<nrWhites; i++, key+=2 )
			drawKey( canvas, key );
		for ( int i=0, key = firstWhite * 2 + 1; i<nrWhites - 1; i++, key+=2 )
			drawKey( canvas, key );
	}

	public void showKey( int key ) {
		activeKey = key;
		invalidate();
		requestLayout();
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev ) {
		int action = ev.getAction();
		// Other actions return false, so the view does not consume them.
		switch ( action ) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			int key = findKey( ev.getX(), ev.getY() );
			if ( key >= 0 ) {
				// Sliding within the same key reports nothing new.
				if ( action == MotionEvent.ACTION_MOVE  &&  key == lastReportedKey ) return true;
				lastReportedKey = action == MotionEvent.ACTION_UP ? -1 : key;
				// The flag is true while the finger is down and false on release.
				if ( listener != null ) listener.onPianoKeyChanged( new Note( Note.KEY, key ), action != MotionEvent.ACTION_UP );
				showKey( key );
			} else if ( lastReportedKey >= 0 ) {
				if ( action == MotionEvent.ACTION_UP ) {
					if ( listener != null ) listener.onPianoKeyChanged( new Note( Note.KEY, lastReportedKey ), false );
					lastReportedKey = -1;
				}
			}
			return true;
		}
		return false;
	}

}
