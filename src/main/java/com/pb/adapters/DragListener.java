/*
 * Callbacks for a draggable list: drag start, movement with coordinates, and stop.
 */
package com.pb.adapters;

import android.view.View;
import android.widget.ListView;

/* Used for Draggable Lists
 * */

public interface DragListener {

  void onDrag(int x, int y, ListView listView);
  void onStartDrag(View itemView);
  void onStopDrag(View itemView);
}
