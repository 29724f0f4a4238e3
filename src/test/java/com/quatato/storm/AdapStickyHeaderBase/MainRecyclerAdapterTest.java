/*
 * Checks that MainRecyclerAdapter picks each row's view holder from its idPer, binds kmPer and
 * timePer into the row, and deletes exactly one row on its delete action. A plain Activity hosts a
 * RecyclerView fed three StromHisJson rows; the main looper is idled so rows are laid out and
 * bound before they are read.
 */
package com.quatato.storm.AdapStickyHeaderBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatato.storm.Device;
import com.quatato.storm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainRecyclerAdapterTest {

    @Test
    public void rowsTakeTheirTypeFromIdPerAndDeleteRemovesOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<StromHisJson> rows = new ArrayList<>();
        // Ids "1" to "3" give kmPer "1.5" to "3.5" and timePer "10:01" to "10:03".
        for (String id : new String[]{"1", "2", "3"}) {
            StromHisJson row = new StromHisJson();
            row.idPer = id;
            row.kmPer = id + ".5";
            row.timePer = "10:0" + id;
            rows.add(row);
        }
        MainRecyclerAdapter adapter = new MainRecyclerAdapter(activity);
        adapter.updateData(rows);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without idling, layout has not run and findViewHolderForAdapterPosition can return null.
        Device.idle();

        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof MainRecyclerAdapter.ItemSwipeWithActionWidthNoSpringViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof MainRecyclerAdapter.ItemViewHolderWithRecyclerWidth);
        // Exact class equality rules out a subclass, which instanceof would accept.
        assertEquals(MainRecyclerAdapter.ItemSwipeWithActionWidthViewHolder.class, list.findViewHolderForAdapterPosition(2).getClass());
        assertEquals("2.5", ((TextView) list.getChildAt(1).findViewById(R.id.text_list_main_title)).getText().toString());
        // The index text is "#" followed by timePer, so id "2" shows "#10:02".
        assertEquals("#10:02", ((TextView) list.getChildAt(1).findViewById(R.id.text_list_main_index)).getText().toString());

        View delete = list.getChildAt(1).findViewById(R.id.view_list_repo_action_delete);
        delete.performClick();
        delete.performClick(); // a second tap before the row has gone
        Device.idle();
        // Two taps but only one removal: 3 rows become 2, not 1, and the row that had id "3" moves
        // up to position 1.
        assertEquals(2, adapter.getItemCount());
        assertEquals("3.5", ((TextView) list.getChildAt(1).findViewById(R.id.text_list_main_title)).getText().toString());
    }
}
