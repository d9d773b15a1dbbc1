package com.pb.adapters;

/**
 * Callback for removing the list item at index which.
 */
public interface RemoveListener {

	 void onRemove(int which);
}
