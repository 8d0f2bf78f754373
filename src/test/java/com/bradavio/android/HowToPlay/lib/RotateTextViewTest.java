/*
 * Renders the example screen's label, whose text is "Keys", and finds the bounding box of its
 * non-transparent pixels. Text drawn turned is much taller than it is wide, and the final
 * assertion checks exactly that.
 */
package com.bradavio.android.HowToPlay.lib;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bradavio.android.HowToPlay.example.ExampleRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateTextViewTest
{
	@Test
	public void textIsDrawnTurned()
	{
		Bitmap label = ExampleRun.draw(ExampleRun.start().findViewById(R.id.label)); // "Keys"
		// The box starts inverted so that the first painted pixel sets all four sides.
		int left = label.getWidth(), right = -1, top = label.getHeight(), bottom = -1;
		for (int y = 0; y < label.getHeight(); y++)
			for (int x = 0; x < label.getWidth(); x++)
				if (label.getPixel(x, y) >>> 24 != 0)
				{
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
		// A height of more than twice the width rules out horizontal text.
		assertTrue(bottom - top > 2 * (right - left));
	}
}
