/*
 * A plain View that switches itself to a software layer on Honeycomb and later, so subclasses such
 * as NoteView draw without hardware acceleration.
 */
package com.bradavio.android.HowToPlay.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class NotAccelView extends View
{
	public NotAccelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		disableAccel();
	}

	public NotAccelView(Context context)
	{
		super(context);
		disableAccel();
	}
	
	@SuppressLint("NewApi")
	private void disableAccel()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}
