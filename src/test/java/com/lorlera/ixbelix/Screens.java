package com.lorlera.ixbelix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Test helpers: click a screen's button by its label; wait for the threads the app starts. */
class Screens {

	static void click(Activity a, int label) {
		View b = find(a.getWindow().getDecorView(), a.getString(label));
		if (b == null)
			throw new AssertionError("no button " + a.getString(label));
		b.performClick();
	}

	private static View find(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Joins the unnamed threads (new Thread()) that the app's code starts, such as checkStartStopServices. */
	static void waitForThreads() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t != Thread.currentThread() && t.getName().startsWith("Thread-"))
				t.join(10000);
	}
}
