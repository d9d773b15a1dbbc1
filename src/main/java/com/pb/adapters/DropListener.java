/*
 * Single callback that receives a from and a to position.
 */
package com.pb.adapters;

public interface DropListener {

	 void onDrop(int from, int to);
}
