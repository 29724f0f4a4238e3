/*
 * Swipe-only callback for a RecyclerView row. Dragging is disabled and swipes go only toward the
 * start edge. While a row is swiped, onChildDraw slides the row's ll_hisDetailItem view by the
 * swipe offset. For one holder type the offset is capped at the action container's width.
 */
package com.quatato.storm.Utils;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.quatato.storm.AdapStickyHeaderBase.HistoryAdapter;
import com.quatato.storm.AdapStickyHeaderBase.MainRecyclerAdapter;

public class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Drag reordering is refused.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions and one swipe direction, START, which is leftward in a left-to-right
        // layout.
        return makeMovementFlags(0, ItemTouchHelper.START);
    }

    @Override public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                      int actionState, boolean isCurrentlyActive) {
        try{
            // The cast runs before the type checks, so a holder of any other type throws here and
            // the empty catch leaves the row unmoved.
            final HistoryAdapter.ItemViewHolder itemViewHolder = ((HistoryAdapter.ItemViewHolder) viewHolder);
            if (viewHolder instanceof HistoryAdapter.ItemSwipeWithActionWidthNoSpringViewHolder) {
                // limit the swipe to the width of the action container
                final float translationX = dX < -itemViewHolder.mActionContainer.getWidth() ? -itemViewHolder.mActionContainer.getWidth():dX;
                itemViewHolder.ll_hisDetailItem.setTranslationX(translationX);
            }
            else if (viewHolder instanceof MainRecyclerAdapter.ItemBaseViewHolder) {
                // This holder type moves freely with the finger, with no limit.
                itemViewHolder.ll_hisDetailItem.setTranslationX(dX);
            }
        }catch(Exception e){

        }
    }
}
