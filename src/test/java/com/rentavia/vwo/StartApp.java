/*
 * Runs the launcher screen inside Robolectric as a look, not an assertion: it builds
 * StartActivity, advances the main looper, and then show() prints the visible texts and renders
 * the window to a PNG. If the screen asked to start another activity, that intent is built and
 * shown the same way. Nothing is asserted; the run fails only if a step throws.
 */
package com.rentavia.vwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavia.vwo.activity.StartActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric is the app's host here. The application (TestMyApplication) starts the
 * backend stand-in and points the app at it; this opens the launcher activity, lets it settle,
 * prints what the screen shows and writes it to target/start.png. When the screen starts another
 * activity, the host opens that one too, as a device would (target/start-2.png).
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// This runs tasks posted with delays of up to 5 s of looper time, without waiting in real
		// time.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		show(activity, "target/start.png");
		// Robolectric only records the intent passed to startActivity and launches nothing, so the
		// next screen is built here.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			ActivityController<?> controller = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			Activity second = controller.setup().get();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			show(second, "target/start-2.png");
		}
	}

	private static void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		printTexts(root);
		// The decor view is measured and laid out at a fixed 480 × 800 px before drawing; NATIVE
		// graphics mode makes draw produce real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + png);
	}

	private static void printTexts(View view) {
		// INVISIBLE and GONE subtrees are skipped whole.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button extend TextView, so their text is printed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
