/*
 * Drives the example screen under Robolectric as a user would. start builds and lays out the
 * activity, touch turns fractions of a view's size into window coordinates and sends a press and a
 * release through the activity, and draw renders a view into a bitmap. run wraps the keyboard
 * listener to log each report, taps each requested point and prints the labels. It then touches
 * the staff and the chart and saves a screenshot. The library tests reuse start, touch and draw.
 */
package com.bradavio.android.HowToPlay.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradavio.android.HowToPlay.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example screen on a phone-sized screen and taps the keyboard as a user would:
 * mvn test -Dtest=ExampleRun -Dtaps="0.1,0.8 0.35,0.3"
 * (each tap x,y in fractions of the keyboard's width and height), then prints what the screen shows
 * and writes target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleRun
{
	private ExampleActivity activity;

	@Test
	public void run() throws Exception
	{
		activity = start();
		List<String> reported = new ArrayList<String>();
		// Replaces the activity as listener but forwards every event to it, so the screen still
		// updates while reports are logged.
		activity.piano.setListener((note, pressed) -> {
			reported.add(note + (pressed ? " pressed" : " released"));
			activity.onPianoKeyChanged(note, pressed);
		});
		// Without the taps property, three default taps are used. Taps are separated by any
		// whitespace, so "0.1,0.8 0.35,0.3" gives two.
		for (String tap : System.getProperty("taps", "0.12,0.8 0.6,0.8 0.35,0.3").trim().split("\\s+"))
		{
			String[] xy = tap.split(",");
			// Cleared for each tap so that each printed line shows only that tap's down and up
			// reports.
			reported.clear();
			touch(activity, activity.piano, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			View seek = activity.findViewById(R.id.seek);
			// A hidden seek bar means the note has a single variant, so the counter is not
			// printed.
			System.out.println("tap " + tap + ": " + (reported.isEmpty() ? "no key reported" : String.join(", ", reported))
					+ " | name " + text(R.id.name)
					+ " | variant " + (seek.getVisibility() == View.VISIBLE ? text(R.id.variant) : "(seek bar hidden)")
					+ ", overtone " + text(R.id.overtone)
					+ " | " + (activity.sound.isMuted() ? "muted" : "sound on"));
		}
		// Touching the staff toggles between the sharp and flat spelling of the shown name.
		touch(activity, activity.staff, 0.5f, 0.5f);
		System.out.println("staff touched: name " + text(R.id.name));
		touch(activity, activity.fingering, 0.5f, 0.5f);
		System.out.println("fingering touched: mirrored " + activity.fingering.ismMirrored());

		// FileOutputStream fails if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/example.png"))
		{
			draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/example.png");
	}

	private String text(int id)
	{
		return "\"" + ((TextView) activity.findViewById(id)).getText() + "\"";
	}

	/** Starts the example screen and lays it out. */
	public static ExampleActivity start()
	{
		// setup takes the activity through create, start and resume and makes it visible.
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Runs the work posted to the main looper, such as layout, so that views have their sizes
		// before use.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static Bitmap draw(View view)
	{
		// The view must already be laid out; a width or height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Presses and releases at fractions of the view's size, through the activity's window. */
	public static void touch(Activity activity, View view, float fx, float fy)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Example: a view at window position (0, 300), 720 by 220 px, with fractions 0.5 and 0.8
		// is hit at (360, 476).
		float x = at[0] + fx * view.getWidth(), y = at[1] + fy * view.getHeight();
		// Both events share one timestamp, so the press has no duration.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
		{
			MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
			// Sent through the activity, so the window's hit testing picks the view under the
			// point, as a real touch would.
			activity.dispatchTouchEvent(event);
			event.recycle();
		}
		// Lets the listeners' posted work finish before the caller checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
