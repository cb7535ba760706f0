/*
 * Checks the pull-up-to-load rule of RefreshLayout on a real ListView inside a Robolectric
 * activity. Synthetic touch sequences drive the layout, and a counter in the load listener records
 * how many loads fired. The helpers build Coupon rows from JSON, make a slow held drag, and scroll
 * to the list end before dragging. Each assertion in the single test then checks one condition:
 * not at the end yet, already loading, a zero-distance tap, refreshing, after the last page, and
 * after recovery.
 */
package com.cytalia.ddyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.entity.Coupon;
import com.cytalia.ddyt.entity.ui.CouponseViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Rules of the shared parts (issues 2 and 3) that the jobs rest on. */
public class FoundationTest extends ServerTest {

    /**
     * Goes through fromJson so each row is parsed from the same JSON keys a server answer would
     * use; every coupon gets id 1, and only money varies between rows.
     */
    static Coupon coupon(int money, int investMoney, long endTime) throws Exception {
        return new Coupon().fromJson(new JSONObject().put("id", 1).put("money", money)
                .put("invest_money", investMoney).put("end_time", endTime).put("type", "全部项目"));
    }

    /** A finger pulled up by so many px over the view and held there before it lifts (no fling). */
    static void drag(View v, int up) {
        // All four events share the down time t, and their event times step forward from it, so
        // the layout sees one continuous gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Both moves and the lift sit at y = 300 - up; with up 200 the finger ends at y 100, while
        // up 0 puts every event on the down point, which is a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 - up, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 300 - up, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, 100, 300 - up, 0));
        // Runs whatever the layout posted to the main looper in response to the gesture, so a load
        // callback has fired before the caller counts it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its last item (the load-more footer shows under it), then drags. */
    static void dragAtTheEnd(RefreshLayout refresh, ListView list, int up) {
        // Selecting count - 2 and then asserting that the last visible position is count - 1
        // proves the list really reached its end, so a failure here points at scrolling rather
        // than at the load rule.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        drag(refresh, up);
    }

    @Test
    public void pullingUpAtTheListEndLoadsOnceAndNotWhileLoadingRefreshingOrAfterTheLastPage()
            throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        RefreshLayout refresh = new RefreshLayout(host);
        ListView list = new ListView(host);
        refresh.addView(list);
        host.setContentView(refresh);
        List<Coupon> coupons = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            coupons.add(coupon(i, 100, 1893456000L));
        }
        // A one-element array lets the lambda increment a counter captured from the enclosing
        // method.
        int[] loads = {0};
        refresh.setOnLoadListener(() -> loads[0]++);
        refresh.setAdapter(new BaseArrayAdapter<Coupon, CouponseViewHolder>(host, CouponseViewHolder::new, coupons), list);
        shadowOf(Looper.getMainLooper()).idle();

        // The list is still at its top, so this drag must not load.
        drag(refresh, 200);
        assertEquals("not at the end yet", 0, loads[0]);
        dragAtTheEnd(refresh, list, 200);
        assertEquals(1, loads[0]);
        View footer = list.findViewById(R.id.ll_load_more);
        assertEquals(View.VISIBLE, footer.getVisibility());
        dragAtTheEnd(refresh, list, 200);
        assertEquals("while loading", 1, loads[0]);

        // Clearing the loading state hides the footer again and reopens the gate, which the next
        // three drags then test one condition at a time.
        refresh.setLoading(false);
        assertEquals(View.GONE, footer.getVisibility());
        dragAtTheEnd(refresh, list, 0);
        assertEquals("a tap is no pull", 1, loads[0]);
        refresh.setRefreshing(true);
        dragAtTheEnd(refresh, list, 200);
        assertEquals("while refreshing", 1, loads[0]);
        refresh.setRefreshing(false);

        // onLoadFinish blocks further loads and recoveryLoad lifts that block, so the drag after
        // it makes the second load.
        refresh.onLoadFinish();
        dragAtTheEnd(refresh, list, 200);
        assertEquals("after the last page", 1, loads[0]);
        refresh.recoveryLoad();
        dragAtTheEnd(refresh, list, 200);
        assertEquals(2, loads[0]);
    }
}
