package com.cytalia.ddyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalia.ddyt.activity.BaseActivity;
import com.cytalia.ddyt.activity.LogoActivity;
import com.cytalia.ddyt.activity.LookMoreActivity;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.entity.City;
import com.cytalia.ddyt.entity.Coupon;
import com.cytalia.ddyt.entity.Province;
import com.cytalia.ddyt.entity.ui.CouponseViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Rules of the shared parts (issues 2 and 3) that the jobs rest on. */
public class FoundationTest extends ServerTest {

    static Coupon coupon(int money, int investMoney, long endTime) throws Exception {
        return new Coupon().fromJson(new JSONObject().put("id", 1).put("money", money)
                .put("invest_money", investMoney).put("end_time", endTime).put("type", "全部项目"));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void everyUrlFollowsTheDdytIpSetting() throws Exception {
        assertEquals(System.getProperty("ddyt.ip"), Default.ip);
        assertTrue(Default.RECHARGE.startsWith(Default.ip));
        for (Field f : Default.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                String value = (String) f.get(null);
                assertTrue(f.getName(), !value.contains("/") || value.startsWith(Default.ip));
            }
        }
    }

    @Test
    public void loginFormatRulesAcceptAGoodValueAndRejectABadOne() {
        assertTrue(StringUtils.isUserName("13800000000"));
        assertFalse(StringUtils.isUserName("1380 0000"));
        assertTrue(StringUtils.isPassword("abc123456"));
        assertFalse(StringUtils.isPassword("12345"));
    }

    @Test
    public void couponExpiresAtItsEndTimeAndSurvivesAnIntentExtra() throws Exception {
        Coupon c = coupon(10, 100, 1893456000L);
        assertEquals(1893456000000L, c.getExpiredDate().getTime());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(c);
        }
        Coupon back = (Coupon) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(c.getExpiredDate(), back.getExpiredDate());
    }

    @Test
    public void adapterMakesAViewHolderPerNewRowAndRebindsARecycledOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Coupon> coupons = new ArrayList<>();
        coupons.add(coupon(10, 100, 1893456000L));
        coupons.add(coupon(20, 500, 1896134400L));
        int[] created = {0};
        BaseArrayAdapter<Coupon, CouponseViewHolder> adapter = new BaseArrayAdapter<>(context,
                () -> {
                    created[0]++;
                    return new CouponseViewHolder();
                }, coupons);
        FrameLayout parent = new FrameLayout(context);

        View row = adapter.getView(0, null, parent);
        assertEquals("10", text(row, R.id.tv_coupon_money));
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals(1, created[0]);
        assertEquals("每满500元抵20元", text(row, R.id.tv_brief));
        assertEquals("过期时间:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1896134400000L)),
                text(row, R.id.tv_expired_date));
    }

    @Test
    public void citysParseIntoProvincesWithTheirCitiesAsEditBankFragmentReadsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getResources().openRawResource(R.raw.citys)) {
            in.transferTo(bytes);
        }
        JSONArray level = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8))
                .getJSONArray("level_data");
        assertTrue(level.length() > 1);
        for (int i = 0; i < level.length(); i++) {
            JSONObject p = level.getJSONObject(i);
            Province province = new Province().fromJson(p);
            assertEquals(p.getInt("id"), province.getProvinceId());
            assertEquals(p.getString("name"), province.toString());
            JSONArray citys = p.getJSONArray("citys");
            assertEquals(citys.length(), province.getCityList().size());
            assertTrue(citys.length() > 0);
            for (int j = 0; j < citys.length(); j++) {
                City city = province.getCityList().get(j);
                assertEquals(citys.getJSONObject(j).getInt("id"), city.getCityId());
                assertEquals(citys.getJSONObject(j).getString("name"), city.toString());
            }
        }
    }

    /** A finger pulled up by so many px over the view and held there before it lifts (no fling). */
    static void drag(View v, int up) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 - up, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 300 - up, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, 100, 300 - up, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its last item (the load-more footer shows under it), then drags. */
    static void dragAtTheEnd(RefreshLayout refresh, ListView list, int up) {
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
        int[] loads = {0};
        refresh.setOnLoadListener(() -> loads[0]++);
        refresh.setAdapter(new BaseArrayAdapter<Coupon, CouponseViewHolder>(host, CouponseViewHolder::new, coupons), list);
        shadowOf(Looper.getMainLooper()).idle();

        drag(refresh, 200);
        assertEquals("not at the end yet", 0, loads[0]);
        dragAtTheEnd(refresh, list, 200);
        assertEquals(1, loads[0]);
        View footer = list.findViewById(R.id.ll_load_more);
        assertEquals(View.VISIBLE, footer.getVisibility());
        dragAtTheEnd(refresh, list, 200);
        assertEquals("while loading", 1, loads[0]);

        refresh.setLoading(false);
        assertEquals(View.GONE, footer.getVisibility());
        dragAtTheEnd(refresh, list, 0);
        assertEquals("a tap is no pull", 1, loads[0]);
        refresh.setRefreshing(true);
        dragAtTheEnd(refresh, list, 200);
        assertEquals("while refreshing", 1, loads[0]);
        refresh.setRefreshing(false);

        refresh.onLoadFinish();
        dragAtTheEnd(refresh, list, 200);
        assertEquals("after the last page", 1, loads[0]);
        refresh.recoveryLoad();
        dragAtTheEnd(refresh, list, 200);
        assertEquals(2, loads[0]);
    }

    @Test
    public void finishAllClosesEveryLiveBaseActivityButNotTheMainScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        BaseActivity logo = Robolectric.setupActivity(LogoActivity.class);
        BaseActivity more = Robolectric.setupActivity(LookMoreActivity.class);

        BaseActivity.finishAll();
        assertTrue(logo.isFinishing());
        assertTrue(more.isFinishing());
        assertFalse(main.isFinishing());
    }
}
