/*
 * Robolectric tests of the history screen, and of StromRange when it is opened from it. Each test
 * inserts rows directly into MyDataBases, starts HistoryScreen through the Device helper and then
 * reads the RecyclerView's children. Header children are plain TextViews that hold a date, and row
 * children hold time, distance, status and map views. Picasso gets a downloader that always fails,
 * so no static map image is fetched during a run. Swipe, delete, wipe, distance unit and colour
 * bands are checked through the screen's own views and the database count.
 */
package com.quatato.storm.Activities;

import static com.quatato.storm.Device.drawable;
import static com.quatato.storm.Device.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.quatato.storm.AdapStickyHeaderBase.HistoryAdapter;
import com.quatato.storm.Device;
import com.quatato.storm.R;
import com.quatato.storm.database.MyDataBases;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Opened on the test application, the same store the screen reads, so rows saved here appear
     * in its list.
     */
    private MyDataBases db;

    /** Offline: the static maps cannot be fetched. */
    @Before
    public void offline() {
        Device.accepted();
        db = new MyDataBases(RuntimeEnvironment.getApplication());
        try {
            // Picasso lets its singleton be set only once per process, hence the catch below; the
            // downloader throws for every URI, so each image load fails.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    throw new IOException("offline");
                }

                @Override
                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test of this run
        }
    }

    private void save(String date, String time, String km, String status) {
        // The image flag "1", the position 47.0, 8.0 and the heading 90.0 are fixed, so rows
        // differ only in date, time, distance and status.
        db.insertRecord(date, time, km, status, "1", "47.0", "8.0", 90.0);
    }

    private static RecyclerView list(HistoryScreen history) {
        return history.findViewById(R.id.rv_history);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsMeasurementsByDateWithCountAndOpensOneOnItsMap() {
        save("01-Jul-2026", "10:00:00", "2.5", "red");
        save("01-Jul-2026", "10:05:00", "3.5", "orange");
        save("02-Jul-2026", "09:00:00", "5.0", "green");
        HistoryScreen history = Device.start(HistoryScreen.class);
        RecyclerView list = list(history);
        // Three rows over two dates give two headers plus three rows, five items, with the headers
        // at positions 0 and 3.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Measurements: 3", ((TextView) history.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("01-Jul-2026", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("02-Jul-2026", ((TextView) list.getChildAt(3)).getText().toString());
        View row = list.getChildAt(1);
        assertEquals("10:00:00", text(row, R.id.tv_time));
        assertEquals("2.5 km", text(row, R.id.tv_distance));
        assertEquals(R.drawable.ic_red_circle, drawable((ImageView) row.findViewById(R.id.iv_status)));
        assertEquals(R.drawable.ic_orange_circle, drawable((ImageView) list.getChildAt(2).findViewById(R.id.iv_status)));
        assertEquals(R.drawable.ic_green_circle, drawable((ImageView) list.getChildAt(4).findViewById(R.id.iv_status)));
        // Because every download fails, the row's map view keeps static_map_img.
        assertEquals(R.drawable.static_map_img, drawable((ImageView) row.findViewById(R.id.iv_mapWithCircle)));

        // Tapping the row's foreground starts StromRange with the extra "from" set to "history".
        row.findViewById(R.id.ll_rowFG).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals("history", intent.getStringExtra("from"));
        StromRange range = Device.start(StromRange.class, intent);
        GoogleMap map = map(range, R.id.frag_map);
        assertEquals(47.0, map.getCircles().get(0).getCenter().latitude, 1e-9);
        // The saved 2.5 km becomes a circle radius of 2500 m around the saved latitude.
        assertEquals(2500, map.getCircles().get(0).getRadius(), 1e-6);
        // The second marker is expected 2500 m from the saved point along heading 90, due east;
        // the first marker stays on the saved point.
        LatLng heading = SphericalUtil.computeOffset(new LatLng(47.0, 8.0), 2500, 90);
        assertEquals(2, map.getMarkers().size());
        assertEquals(8.0, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(heading.longitude, map.getMarkers().get(1).getPosition().longitude, 1e-9);
    }

    @Test
    public void swipeOpensARowWhoseDeleteRemovesItAndTheLastDeleteLeavesTheEmptyHistory() {
        save("01-Jul-2026", "10:00:00", "2.5", "red");
        save("01-Jul-2026", "10:05:00", "3.5", "orange");
        HistoryScreen history = Device.start(HistoryScreen.class);
        RecyclerView list = list(history);
        View row = list.getChildAt(1);

        long now = SystemClock.uptimeMillis();
        // The drag starts at 90% of the row's width and makes ten moves of 25 px, 250 px to the
        // left in all, which is more than the action width allowed by the assertion below.
        float x = row.getWidth() * 0.9f;
        float y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x - step * 25, y, 0));
        }
        // The list is drawn once so that the swipe offset is applied to the row before its
        // translation is read.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        int actionWidth = row.findViewById(R.id.view_list_repo_action_container).getWidth();
        assertTrue(actionWidth > 0 && actionWidth < 250);
        // A fully opened row has its foreground shifted left by exactly the width of the action
        // container.
        assertEquals(-actionWidth, row.findViewById(R.id.ll_rowFG).getTranslationX(), 0.01);

        // Deleting the first row removes it from the table, leaves the 01-Jul header and the 10:05
        // row as two items, and refreshes the count label.
        row.findViewById(R.id.view_list_repo_action_delete).performClick();
        assertEquals(1, db.getCount());
        assertEquals("10:05:00", db.getAllAddedRecord().get(0).get("time"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Measurements: 1", ((TextView) history.findViewById(R.id.tv_count)).getText().toString());

        Device.idle();
        // Deleting the last remaining row finishes the screen and starts a new HistoryScreen,
        // which shows the no-history text and hides the list.
        list.getChildAt(1).findViewById(R.id.view_list_repo_action_delete).performClick();
        assertEquals(0, db.getCount());
        assertTrue(history.isFinishing());
        HistoryScreen empty = Device.start(HistoryScreen.class, shadowOf(history).getNextStartedActivity());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_noHistory).getVisibility());
        assertEquals(View.GONE, list(empty).getVisibility());
    }

    @Test
    public void sectionsFollowRunsOfDatesAndLoseTheirHeaderWithTheirLastRow() {
        save("01-Jul-2026", "10:00:00", "1", "red");
        save("02-Jul-2026", "11:00:00", "1", "red");
        save("01-Jul-2026", "12:00:00", "1", "red");
        HistoryScreen history = Device.start(HistoryScreen.class);
        RecyclerView list = list(history);
        // The dates 01, 02, 01 form three runs, so three headers plus three rows give six items;
        // equal dates that are not next to each other get separate sections.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("02-Jul-2026", ((TextView) list.getChildAt(2)).getText().toString());

        // Child 3 is the only 02-Jul row; deleting it also removes its header, which leaves four
        // items, and the two 01-Jul sections stay apart.
        list.getChildAt(3).findViewById(R.id.view_list_repo_action_delete).performClick();
        Device.idle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("01-Jul-2026", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("12:00:00", text(list.getChildAt(3), R.id.tv_time));

        ((HistoryAdapter) list.getAdapter()).setRecords(new ArrayList<>());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void distancesAreCutToThreeDecimalsInTheChosenUnit() {
        save("01-Jul-2026", "10:00:00", "5", "green");
        HistoryScreen history = Device.start(HistoryScreen.class);
        // A whole kilometre value is shown without decimals.
        assertEquals("5 km", text(list(history).getChildAt(1), R.id.tv_distance));
        Device.accepted().setDisctanceFormat("mi");
        history = Device.start(HistoryScreen.class);
        // 5 km is about 3.1069 mi; cutting rather than rounding to three decimals gives 3.106.
        assertEquals("3.106 mi", text(list(history).getChildAt(1), R.id.tv_distance));
    }

    @Test
    public void wipeAsksFirstAndThenEmptiesTheTable() {
        save("01-Jul-2026", "10:00:00", "2.5", "red");
        HistoryScreen history = Device.start(HistoryScreen.class);
        history.findViewById(R.id.tv_wipeAll).performClick();
        // Cancel only closes the dialog, and the row stays in the table.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, db.getCount());

        history.findViewById(R.id.tv_wipeAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wipe).performClick();
        assertEquals(0, db.getCount());
        // After the wipe, the same screen shows the empty view and a count of 0 without being
        // restarted.
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_noHistory).getVisibility());
        assertEquals("Measurements: 0", ((TextView) history.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void stormRangeColoursTheSavedDistanceByWholeKilometres() {
        // 2.9 km is expected red, 3.0 km and "2 mi" orange, and 5.0 km green.
        String[] km = {"2.9", "3.0", "5.0", "2 mi"};
        String[] colours = {"#DDFF0A0A", "#FFF87F55", "#FF57DB3A", "#FFF87F55"};
        for (int i = 0; i < km.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StromRange.class).putExtra("km", km[i])
                    .putExtra("lati", "47.0").putExtra("longi", "8.0").putExtra("degree", "0").putExtra("from", "history");
            GoogleMap map = map(Device.start(StromRange.class, intent), R.id.frag_map);
            assertEquals(Color.parseColor(colours[i]), map.getCircles().get(0).getStrokeColor());
        }
    }
}
