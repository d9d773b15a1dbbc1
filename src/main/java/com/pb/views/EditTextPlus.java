package com.pb.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * EditText that remembers the text watchers added to it, so they can all be removed at once.
 */
public class EditTextPlus extends EditText {

	// No initializer: EditText's constructor may add a watcher before field initializers run.
	private ArrayList<TextWatcher> mWatchers;

	public EditTextPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		if (mWatchers == null)
			mWatchers = new ArrayList<TextWatcher>();
		mWatchers.add(watcher);
		super.addTextChangedListener(watcher);
	}

	public void clearTextChangedListeners() {
		if (mWatchers == null)
			return;
		for (TextWatcher watcher : mWatchers)
			super.removeTextChangedListener(watcher);
		mWatchers.clear();
	}
}
