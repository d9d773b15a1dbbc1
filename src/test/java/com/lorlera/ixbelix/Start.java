package com.lorlera.ixbelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.standin.WebServicesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: launches an activity as a launcher does, prints the texts on its screen, writes a PNG
 * of it and says which activity it started next. Not a test (its name ends in no "Test"); run as
 * mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 *   [-Dstart.activity=Act_00_1_Help] [-Dstart.extras=key=value,...] [-Dstart.png=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity", "Act_00_Main");
		String png = System.getProperty("start.png", "target/screen.png");
		// A name without a dot is taken as a class in this package, so Act_00_1_Help becomes
		// com.lorlera.ixbelix.Act_00_1_Help; a dotted name is used as given.
		Class<?> cls = Class.forName(name.contains(".") ? name : "com.lorlera.ixbelix." + name);

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Each comma-separated piece splits at its first '=', so "a=b=c" gives key "a" with String
		// value "b=c"; pieces without '=' are skipped, which also covers the empty default.
		for (String kv : System.getProperty("start.extras", "").split(",")) {
			if (kv.contains("="))
				intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		// the weather and directions services are the local stand-in
		WebServicesStandIn.start();
		Activity act = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
		// Runs the tasks the activity posted during setup, so the printed texts and the drawing
		// include their effects.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = act.getWindow().getDecorView();
		System.out.println("screen " + cls.getName() + (act.isFinishing() ? " (finished)" : ""));
		printTexts(decor);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}

		// The bitmap takes the decor view's laid-out size; Bitmap.createBitmap rejects a zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("png " + png + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");

		// Reads the first queued start request and prints its class name when it names a
		// component, its URI form otherwise.
		Intent next = shadowOf((Application) act.getApplicationContext()).getNextStartedActivity();
		System.out.println("next " + (next == null ? "none" : next.getComponent() != null
				? next.getComponent().getClassName() : next.toUri(0)));
	}

	private static void printTexts(View v) {
		// Depth-first walk: a view that is not shown ends the walk for its whole subtree, and
		// empty texts are not printed.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
