// Stand-in for the swipe helper library (not served): hands on to androidx's ItemTouchHelper. A
// swipe toward the start past a row's action width counts as done, and the callback's onChildDraw
// keeps the row open by that width.
package com.loopeer.itemtouchhelperextension;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperExtension extends ItemTouchHelper {

    public ItemTouchHelperExtension(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            int width = viewHolder.itemView.getWidth();
            if (viewHolder instanceof Extension && width > 0) {
                return ((Extension) viewHolder).getActionWidth() / width;
            }
            return super.getSwipeThreshold(viewHolder);
        }
    }
}
