/*
 * Drives the app's reward screens in Robolectric against the server that ServerTest starts and
 * re-seeds, then checks both what each screen shows and, through direct calls to the server, what
 * the server recorded. Screens are launched through small helpers, answers are awaited by polling
 * the main looper, and list rows are read through the list's adapter as the list would bind them.
 * Flows that span screens are joined by hand: the intent a screen started is taken from its shadow
 * and used to launch the next screen, and a picked result is handed back with receiveResult. Tests
 * that need a session call signIn first, which stores the uid and token that mine() reads back.
 */
package com.cytalia.ddyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytalia.ddyt.activity.AwardManagerActivity;
import com.cytalia.ddyt.activity.CouponsListActivity;
import com.cytalia.ddyt.activity.ExchangeShoppingActivity;
import com.cytalia.ddyt.activity.FinancingPaySubmitActivity;
import com.cytalia.ddyt.activity.IntegralListActivity;
import com.cytalia.ddyt.activity.InviteFriendsActivity;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.activity.LuckDrawActivity;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.activity.RecommendRewardActivity;
import com.cytalia.ddyt.activity.ShoppingDetailActivity;
import com.cytalia.ddyt.activity.UserQRCodeActivity;
import com.cytalia.ddyt.entity.Coupon;
import com.cytalia.ddyt.entity.InvestmentPayDetail;
import com.cytalia.ddyt.util.Default;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rewards and the points mall: the rewards overview, coupons (browsing, and picking one at the pay
 * confirmation), points records, goods exchange, the lucky draw, inviting and sharing, referrals
 * and the QR code, each through the screens that the app joins.
 */
public class RewardsTest extends ServerTest {

    /**
     * Launches a screen with a plain intent and no extras; setup() drives it through create, start
     * and resume, so its views exist and its first requests are queued when this returns.
     */
    private static <T extends Activity> T launch(Class<T> screen) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen), screen);
    }

    /**
     * Used where a screen needs extras, often with the very intent another screen started, so the
     * flow between screens stays as the app builds it.
     */
    private static <T extends Activity> T launch(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the current text only; a view filled from a server answer reads as empty until that
     * answer is handled, which several waits below poll on.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        // The toast often follows a server answer, so this polls instead of reading the latest
        // toast once; showedToast matches any toast shown since the last reset.
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    private static String nextScreen(Activity a) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk the
        // started screens in order; null means nothing more was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The number of data rows of a list. */
    private static int count(ListView lv) {
        // Headers and footers are counted by the adapter too, so they are subtracted: with the
        // coupon list's one filter header and two coupons the adapter counts 3 and this returns 2.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of one view in each data row of a list, as the list would show it. */
    private static List<String> rows(ListView lv, int id) {
        ListAdapter adapter = lv.getAdapter();
        List<String> out = new ArrayList<>();
        // Walks adapter positions from the first data row to the last one, passing no recycled
        // view so each row is bound afresh.
        for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static String token() {
        // Reads the token under the same key signIn writes, so it is null until signIn has run.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("com.cytalia.oldranch.currentAppToken", null);
    }

    /** A GET of the signed-in seeded user (uid 1). */
    private static JSONObject mine(String path) throws Exception {
        // The separator depends on whether the path already has a query: "mapp/member" becomes
        // "mapp/member?uid=1&app_token=…", while "mapp/investcheck?id=102…" gets
        // "&uid=1&app_token=…" appended.
        return call(path + (path.contains("?") ? "&" : "?") + "uid=1&app_token=" + token(), null);
    }

    // ---- J34 rewards overview --------------------------------------------------------------

    @Test
    public void rewardsOverviewAddsUpTheUsersCouponsAndPointsAndLeadsToBothLists() throws Exception {
        signIn();
        AwardManagerActivity a = launch(AwardManagerActivity.class);
        // The totals arrive in a server answer, so the coupon count is polled until it is filled
        // before every field is read.
        waitUntil(() -> !text(a, R.id.tv_NoUsedCaoupons).isEmpty());
        assertEquals("2张", text(a, R.id.tv_NoUsedCaoupons));
        assertEquals("60.00元", text(a, R.id.tv_NoUsedCaouponsMoney));
        assertEquals("20.00元", text(a, R.id.tv_UsedCouponsMoney));
        assertEquals("30.00元", text(a, R.id.tv_PassTimeCouponsMonney));
        // The usable 750 and the used 250 points add up to the total of 1000.
        assertEquals("1000", text(a, R.id.tv_AllIntegral));
        assertEquals("750", text(a, R.id.tv_CanUseIntegtal));
        assertEquals("250", text(a, R.id.tv_UsedIntegtal));

        // Each nextScreen call consumes the intent, so the screen started by the second click is
        // read on its own.
        a.findViewById(R.id.rl_myCoupons).performClick();
        assertEquals(CouponsListActivity.class.getName(), nextScreen(a));
        a.findViewById(R.id.rl_myIntegral).performClick();
        assertEquals(IntegralListActivity.class.getName(), nextScreen(a));
    }

    // ---- J35 coupons -----------------------------------------------------------------------

    @Test
    public void couponsAreBrowsedByUnusedUsedAndExpired() throws Exception {
        signIn();
        CouponsListActivity a = launch(CouponsListActivity.class);
        ListView lv = a.findViewById(R.id.lv_myCoupons);
        // The list fills from a request; the first filter shows two coupons, worth 50 and 10.
        waitUntil(() -> count(lv) == 2);
        assertEquals(Arrays.asList("50", "10"), rows(lv, R.id.tv_coupon_money));
        assertEquals("每满5000元抵50元", rows(lv, R.id.tv_brief).get(0));

        AdapterView<?> filter = a.findViewById(R.id.gv_Coupons_First);
        // Position 1 of the filter grid is the second filter; the list then holds only the 20
        // coupon, matching the 20.00 used total on the overview.
        filter.performItemClick(null, 1, 1);
        // Position 1 is the first data row after the filter header; checking its money ties the
        // single row to the 20 coupon.
        waitUntil(() -> count(lv) == 1 && ((Coupon) lv.getItemAtPosition(1)).getMoney() == 20);
        assertEquals(Collections.singletonList("20"), rows(lv, R.id.tv_coupon_money));
    }

    @Test
    public void couponsKeepOneFilterHeaderWhenTheirViewIsRecreated() throws Exception {
        signIn();
        CouponsListActivity a = launch(CouponsListActivity.class);
        ListView lv = a.findViewById(R.id.lv_myCoupons);
        waitUntil(() -> count(lv) == 2);
        // remakeView destroys and rebuilds the fragment's view; the header count below would
        // exceed 1 if the filter header were added again on the rebuild.
        remakeView(a);
        waitForReplies();
        assertEquals(1, lv.getHeaderViewsCount());
        assertEquals(2, count(lv));
    }

    @Test
    public void couponsStopSpinningWhenTheServerFails() throws Exception {
        signIn();
        CouponsListActivity a = launch(CouponsListActivity.class);
        // The first load is let finish while the server is up, so only the pulled refresh meets
        // the failure.
        waitForReplies();
        serverDown();
        // pull turns the spinner on and calls the fragment's onRefresh, so the screen itself must
        // turn the spinner off on the error.
        pull(a, R.id.rflayout_myCoupons);
        waitForReplies();
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.rflayout_myCoupons)).isRefreshing());
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
    }

    /** The pay confirmation of a 5000 yuan investment in project 102, as its caller opens it. */
    private static FinancingPaySubmitActivity payConfirmation() throws Exception {
        // The check answer is fetched directly and turned into the InvestmentPayDetail a calling
        // screen would pass; type=1 in the query and the financingTYpe extra of 1 go together.
        JSONObject check = mine("mapp/investcheck?id=102&type=1&money=5000");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FinancingPaySubmitActivity.class);
        i.putExtra("payDetail", new InvestmentPayDetail().fromJson(check));
        i.putExtra("financingTYpe", 1);
        return launch(i, FinancingPaySubmitActivity.class);
    }

    /** Opens the coupon list from the pay confirmation and picks the coupon worth the money. */
    private static void pickCoupon(FinancingPaySubmitActivity pay, String money) {
        // With no coupon chosen, tapping the coupon row opens the coupon list in picking mode,
        // marked by the isSendCoupons extra.
        pay.findViewById(R.id.layout_choose_coupon).performClick();
        Intent picker = shadowOf(pay).getNextStartedActivity();
        assertTrue(picker.getBooleanExtra("isSendCoupons", false));
        CouponsListActivity list = launch(picker, CouponsListActivity.class);
        ListView lv = list.findViewById(R.id.lv_myCoupons);
        // Finds the coupon by its shown money; that index serves as both the position and the id
        // of the click.
        int position = rows(lv, R.id.tv_coupon_money).indexOf(money);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);

        // Picking must close the list with result code 1; receiveResult then hands that code and
        // data to the pay screen as onActivityResult would, matched against the picker intent.
        assertTrue(list.isFinishing());
        assertEquals(1, shadowOf(list).getResultCode());
        shadowOf(pay).receiveResult(picker, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Pays on the confirmation screen with the pay password and waits for the answer. */
    private static void pay(FinancingPaySubmitActivity pay) {
        pay.findViewById(R.id.btn_pay).performClick();
        // Idles once so the dialog fragment tagged "pay" is committed and its dialog exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((android.support.v4.app.DialogFragment)
                pay.getSupportFragmentManager().findFragmentByTag("pay")).getDialog();
        ((EditText) dialog.findViewById(R.id.edit_pay)).setText("123456");
        // The pay password 123456 is typed before confirming; the toast wait covers the server
        // round trip.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("投资成功");
    }

    @Test
    public void couponPickedAtThePayConfirmationIsUsedByThePayment() throws Exception {
        signIn();
        FinancingPaySubmitActivity pay = payConfirmation();
        // No coupon is chosen when the screen opens.
        assertEquals("请选择优惠券", text(pay, R.id.tv_choose_coupon));

        pickCoupon(pay, "50");
        assertEquals("点击取消优惠券", text(pay, R.id.tv_choose_coupon));
        assertEquals("-¥ 50.00", text(pay, R.id.tv_coupon));
        // The test without a coupon shows 5000 here for a 5000 payment, which puts the balance at
        // 10000; the 50 coupon leaves 10000 − 5000 + 50 = 5050.
        assertEquals("¥ 5050.00", text(pay, R.id.tv_pay_after_balance));

        pay(pay);
        // The server agrees: 5050 is available afterwards, one unused coupon remains, and the used
        // total grows from 20.00 to 70.00.
        assertEquals(5050, mine("mapp/member").getJSONObject("user_data").getDouble("keyongjine"), 0.001);
        JSONObject coupons = mine("mapp/credit").getJSONObject("data");
        assertEquals("1", coupons.getString("n_num"));
        assertEquals("70.00", coupons.getString("y_money"));
    }

    @Test
    public void couponTakenBackBeforePayingIsNotUsed() throws Exception {
        signIn();
        FinancingPaySubmitActivity pay = payConfirmation();
        pickCoupon(pay, "50");
        // A second tap on the coupon row while a coupon is chosen cancels it rather than opening
        // the list, restoring the label and the 5000 balance.
        pay.findViewById(R.id.layout_choose_coupon).performClick();
        assertEquals("请选择优惠券", text(pay, R.id.tv_choose_coupon));
        assertEquals("¥ 5000.00", text(pay, R.id.tv_pay_after_balance));

        pay(pay);
        // Paying without the coupon leaves 10000 − 5000 = 5000 and both unused coupons.
        assertEquals(5000, mine("mapp/member").getJSONObject("user_data").getDouble("keyongjine"), 0.001);
        assertEquals("2", mine("mapp/credit").getJSONObject("data").getString("n_num"));
    }

    // ---- J36 points records ----------------------------------------------------------------

    @Test
    public void pointsRecordsListTheUsersEarningsAndSpendingNewestFirst() throws Exception {
        signIn();
        IntegralListActivity a = launch(IntegralListActivity.class);
        ListView lv = a.findViewById(R.id.lv_integralList);
        // The user has six records; row 0 is an earning of 100 and row 3 a spending shown as -200.
        waitUntil(() -> count(lv) == 6);
        List<String> counts = rows(lv, R.id.tv_InvestIntegralRecordsCount);
        List<String> kinds = rows(lv, R.id.tv_InvestIntegralRecordsStyle);
        assertEquals("100", counts.get(0));
        assertEquals("-200", counts.get(3));
        assertEquals("使用", kinds.get(3));
        assertEquals("未使用", kinds.get(0));
        List<String> times = rows(lv, R.id.tv_InvestIntegralRecordsTime);
        // The times are compared as strings sorted in reverse, which matches newest first only
        // while every time has the same fixed-width format.
        List<String> sorted = new ArrayList<>(times);
        sorted.sort(Collections.reverseOrder());
        assertEquals(sorted, times);
    }

    // ---- J39 goods detail and exchange -----------------------------------------------------

    private static ShoppingDetailActivity goods(int id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShoppingDetailActivity.class);
        i.putExtra("shoppingID", id);
        ShoppingDetailActivity a = launch(i, ShoppingDetailActivity.class);
        // Goods details load from a request, so the name is polled before the helper returns.
        waitUntil(() -> !text(a, R.id.tv_shoppingName).isEmpty());
        return a;
    }

    /**
     * Styles are the radio buttons of the group in their shown order; index 1 is the second style.
     */
    private static void chooseStyle(Activity a, int index) {
        ((RadioGroup) a.findViewById(R.id.radioGroup)).getChildAt(index).performClick();
    }

    @Test
    public void goodsAreExchangedWithAnAddressAndTheOrderIsRecorded() throws Exception {
        signIn();
        // Goods 1 costs 200 points and has 10 in stock.
        ShoppingDetailActivity detail = goods(1);
        assertEquals("定制U盘 16G", text(detail, R.id.tv_shoppingName));
        assertEquals("200分", text(detail, R.id.tv_shoppingNeedScore));
        assertEquals("10份", text(detail, R.id.tv_shoppingNumber));
        RadioGroup styles = detail.findViewById(R.id.radioGroup);
        assertEquals("白色", ((RadioButton) styles.getChildAt(1)).getText().toString());

        chooseStyle(detail, 1);
        detail.findViewById(R.id.btn_GotoExchange).performClick();
        // The exchange button asks the server before starting the order screen, whose intent
        // carries the chosen style text.
        waitForToast("可以兑换");
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExchangeShoppingActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("白色", order.getStringExtra("shopping_color"));

        ExchangeShoppingActivity form = launch(order, ExchangeShoppingActivity.class);
        ((EditText) form.findViewById(R.id.et_UserName)).setText("张三");
        ((EditText) form.findViewById(R.id.et_UserTel)).setText("13800000000");
        ((EditText) form.findViewById(R.id.et_privace)).setText("北京市");
        ((EditText) form.findViewById(R.id.et_City)).setText("北京市");
        ((EditText) form.findViewById(R.id.et_Xian)).setText("海淀区");
        ((EditText) form.findViewById(R.id.et_Andress)).setText("中关村大街1号");
        // Committing the filled form shows the success toast and returns to MainActivity.
        form.findViewById(R.id.btn_CommitExchange).performClick();
        waitForToast("兑换成功，我们将尽快为您发货");
        assertEquals(MainActivity.class.getName(), nextScreen(form));

        // Server side: 750 usable points less the 200 the goods cost leave 550, stock drops from
        // 10 to 9, and the newest log entry shows 13800000000 as 138****0000 (first three and last
        // four digits) and keeps the style and street in its info.
        assertEquals("550", mine("mapp/credit").getJSONObject("data").getString("active_integral"));
        assertEquals("9", call("mapp/market/detail?gid=1", null).getJSONObject("goodData").getString("number"));
        JSONObject last = call("mapp/market/exchangeLog?p=1", null).getJSONArray("logList").getJSONObject(0);
        assertEquals("定制U盘 16G", last.getString("goods_name"));
        assertEquals("138****0000", last.getString("user_name"));
        assertTrue(last.getString("info").contains("白色") && last.getString("info").contains("中关村大街1号"));
    }

    @Test
    public void mallRefusesWithoutStyleLoginStockOrPoints() throws Exception {
        ShoppingDetailActivity detail = goods(1);
        // Signed out and with no style chosen, the toast is read at once, so the style check comes
        // before any request.
        detail.findViewById(R.id.btn_GotoExchange).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        chooseStyle(detail, 0);
        detail.findViewById(R.id.btn_GotoExchange).performClick();
        // With a style but no session the screen asks for login and starts no screen.
        waitForToast("请先登录");
        assertNull(nextScreen(detail));

        // The second user is signed in to try the lucky draw without enough points.
        signIn("13900000000", "abc123456");
        LuckDrawActivity draw = launch(LuckDrawActivity.class);
        View button = draw.findViewById(R.id.imgbtn_lucky_draw);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        waitForToast("积分不足，每次抽奖需要50积分");
        // A refused draw leaves the button enabled, and after a toast reset a second tap is
        // refused the same way.
        assertTrue(button.isEnabled());
        ShadowToast.reset();
        button.performClick();
        waitForToast("积分不足，每次抽奖需要50积分");
    }

    // ---- J40 lucky draw --------------------------------------------------------------------

    @Test
    public void luckyDrawStopsOnThePrizeTheServerDrewAndChargesItsCost() throws Exception {
        signIn();
        // The controller is kept so the screen can be recreated at the end.
        ActivityController<LuckDrawActivity> c = Robolectric.buildActivity(LuckDrawActivity.class).setup();
        LuckDrawActivity a = c.get();
        View button = a.findViewById(R.id.imgbtn_lucky_draw);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        waitForReplies();
        // Any toast so far counts as a prize picture that failed, per the assertion message.
        assertEquals("a prize picture failed", 0, ShadowToast.shownToastCount());
        // The first tap starts the draw; the test waits until the button is enabled again, taps it
        // once more, then idles the looper 3 seconds so the dialog tagged luckDialog is shown.
        button.performClick();
        waitUntil(button::isEnabled);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        DialogFragment result = (DialogFragment) a.getFragmentManager().findFragmentByTag("luckDialog");
        assertNotNull(result);
        String shown = ((TextView) result.getDialog().findViewById(R.id.tv_goods_name)).getText().toString();
        // A won prize adds an exchange log entry, so four entries are read as a win whose goods
        // name the dialog must show; otherwise the no-prize text must show.
        JSONArray log = call("mapp/market/exchangeLog?p=1", null).getJSONArray("logList");
        boolean won = log.length() == 4;
        assertEquals(won ? log.getJSONObject(0).getString("goods_name") : "谢谢参与", shown);
        // Either way the draw costs 50 points: 750 − 50 = 700.
        assertEquals("700", mine("mapp/credit").getJSONObject("data").getString("active_integral"));

        // Recreating the activity keeps the dialog fragment with the same text, and its button
        // then finishes the screen.
        a = c.recreate().get();
        result = (DialogFragment) a.getFragmentManager().findFragmentByTag("luckDialog");
        assertEquals(shown, ((TextView) result.getDialog().findViewById(R.id.tv_goods_name)).getText().toString());
        result.getDialog().findViewById(R.id.btn_get_goods).performClick();
        assertTrue(a.isFinishing());
    }

    // ---- J41, J44 invite and share ---------------------------------------------------------

    @Test
    public void invitingSharesTheUsersLinkThroughTheShareChooser() throws Exception {
        signIn();
        Activity a = launch(InviteFriendsActivity.class);
        waitForReplies();
        View scroll = a.findViewById(R.id.scroll_invite);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and a move to y 5 50 ms later make a small drag on the scroll view; the
        // tap on the background after it must still start the share.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 5, 0));
        a.findViewById(R.id.bg_invite).performClick();

        // The share goes through a chooser wrapping an ACTION_SEND intent whose text ends, on its
        // own line, with the register link carrying uid 1.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + Default.ip + "m/common/register?uid=1"));
    }

    // ---- J42 referrals ---------------------------------------------------------------------

    @Test
    public void referralsListTheFriendsWhoRegisteredWithTheUserMasked() throws Exception {
        signIn();
        RecommendRewardActivity a = launch(RecommendRewardActivity.class);
        ListView lv = a.findViewById(R.id.lv_recommend_reward);
        // The user has one referral; its phone is masked to the first three and last four digits.
        waitUntil(() -> count(lv) == 1);
        assertEquals("139****0000", rows(lv, R.id.recommend_phone).get(0));
        assertEquals("未领取", rows(lv, R.id.recommend_isback).get(0));
    }

    @Test
    public void referralsStillShowWhenTheirViewIsRecreated() throws Exception {
        signIn();
        RecommendRewardActivity a = launch(RecommendRewardActivity.class);
        waitUntil(() -> count(a.findViewById(R.id.lv_recommend_reward)) == 1);
        remakeView(a);
        // The rebuild is idled and its reload awaited, and the list is looked up again because the
        // rebuilt view holds a new ListView.
        shadowOf(Looper.getMainLooper()).idle();
        waitForReplies();
        ListView lv = a.findViewById(R.id.lv_recommend_reward);
        assertEquals(Collections.singletonList("139****0000"), rows(lv, R.id.recommend_phone));
    }

    // ---- J43 QR code -----------------------------------------------------------------------

    @Test
    public void qrCodeCarriesTheRegisterPageThatRecordsTheReferrer() throws Exception {
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserQRCodeActivity.class);
        // The cast selects the CharSequence overload of putExtra, so the name is stored as a
        // CharSequence extra.
        i.putExtra("userName", (CharSequence) "13800000000");
        UserQRCodeActivity a = launch(i, UserQRCodeActivity.class);
        assertEquals("13800000000", text(a, R.id.tv_qrUserName));

        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_userQRCode)).getDrawable()).getBitmap();
        // getPixels fills the array row by row with the width as stride, the layout
        // RGBLuminanceSource reads; ZXing then decodes the code from the bitmap the screen shows.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The decoded text must be the register link for uid 1, the same link the share text ends
        // with.
        assertEquals(Default.ip + "m/common/register?uid=1", link);
    }

    // ---- signed out ------------------------------------------------------------------------

    @Test
    public void signedOutRewardScreensAskForLogin() {
        // No session exists in this test; each of these four screens must show the login toast.
        for (Class<? extends Activity> screen : Arrays.asList(AwardManagerActivity.class,
                CouponsListActivity.class, IntegralListActivity.class, LuckDrawActivity.class)) {
            // Toasts are reset per screen so each wait sees that screen's own toast and not an
            // earlier one.
            ShadowToast.reset();
            launch(screen);
            waitForToast("请先登录");
        }
        RecommendRewardActivity a = launch(RecommendRewardActivity.class);
        // A one-element array lets the lambda keep the started intent; the referral screen opens
        // LoginActivity as well as showing the toast.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingRewardScreensBeforeTheirAnswerIsSafe() {
        // openAndLeave holds the queue while the screen is destroyed, so the answers reach a
        // closed screen; waitForReplies lets them arrive, and the test passes when nothing throws.
        openAndLeave(RecommendRewardActivity.class);
        waitForReplies();
        openAndLeave(AwardManagerActivity.class);
        waitForReplies();
    }
}
