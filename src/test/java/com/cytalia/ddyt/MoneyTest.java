/*
 * Drives the money screens in Robolectric activities: recharge, withdraw, the bank-card list and
 * add-card form, asset totals, trade records, investments and repayments. The tests cross-check
 * what the screens show against JSON answers fetched with the inherited call helper. Small static
 * helpers open activities, type into fields, read texts, check which screen was started next, tap
 * toolbar items and confirm choices in card dialogs. settle, waitUntil and waitForReplies pace the
 * main looper and pending answers, so assertions run after requests finish. The class-level hooks
 * switch Robolectric to real spinner selection for every test and restore the default afterwards.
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytalia.ddyt.activity.AddBankCardActivity;
import com.cytalia.ddyt.activity.CashAdvanceActivity;
import com.cytalia.ddyt.activity.InvestManangeCenterActivity;
import com.cytalia.ddyt.activity.PayBackDetailActivity;
import com.cytalia.ddyt.activity.PropertyManagerActivity;
import com.cytalia.ddyt.activity.PropertyTotalActivity;
import com.cytalia.ddyt.activity.RechargeReadyActivity;
import com.cytalia.ddyt.activity.RechargeWebViewActivity;
import com.cytalia.ddyt.activity.TradeRecordsActivity;
import com.cytalia.ddyt.activity.UserInfoActivity;
import com.cytalia.ddyt.activity.UserManagementActivity;
import com.cytalia.ddyt.activity.WithDrawalActivity;
import com.cytalia.ddyt.activity.WithdrawActivity;
import com.cytalia.ddyt.entity.TradeRecords;
import com.cytalia.ddyt.fragment.TradeRecordsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.time.Duration;

import stubserver.Store;

/** Money: recharge, withdraw, bank cards, assets and trade records. */
public class MoneyTest extends ServerTest {

    /**
     * Preference key that auth reads the signed-in token from.
     */
    static final String TOKEN = "com.cytalia.oldranch.currentAppToken";
    /** Robolectric's own spinner selection hands listeners no view, which no device does. */
    static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    @BeforeClass
    public static void realSpinners() {
        // Set before any test so that spinner listeners in the add-card form receive a view, and
        // cleared after the class so that other test classes keep Robolectric's default.
        System.setProperty(REAL_SPINNER, "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        System.clearProperty(REAL_SPINNER);
    }

    static <A extends Activity> A open(Class<A> c, Intent intent) {
        // setup takes the activity through create, start and resume, so views and first requests
        // exist when this returns.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static <A extends Activity> A open(Class<A> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** The intent that a started next, checked to name the expected screen. */
    static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second check of
        // the same start fails with "nothing started".
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The signed-in user's uid and token as the app sends them. */
    static String auth() {
        // The uid is always 1; if no token is stored, string concatenation puts the literal text
        // null into the query.
        return "uid=1&app_token=" + PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString(TOKEN, null);
    }

    static JSONObject server(String path) throws Exception {
        return call(path + "?" + auth(), null);
    }

    /** The menu item as the host's action bar shows it; fails if the screen shows no such item. */
    static void clickBarItem(Activity a, int id) {
        Toolbar bar = a.findViewById(R.id.toolbar);
        // Waits until the toolbar menu holds the item. The visibility assertion then makes a
        // hidden item fail the test, instead of passing because performIdentifierAction runs it
        // anyway.
        waitUntil(() -> bar.getMenu().findItem(id) != null);
        MenuItem item = bar.getMenu().findItem(id);
        assertTrue(item.isVisible());
        bar.getMenu().performIdentifierAction(id, 0);
    }

    /** Lets the screens' delayed first refresh run, then waits for the answers. */
    void settle() {
        // Advances the main looper by 100 ms of virtual time before waiting for answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForReplies();
    }

    /** The list of cards once loaded; its last row is the add-card footer. */
    static ListView cards(CashAdvanceActivity a, int count) {
        ListView lv = a.findViewById(R.id.lv_BankCardList);
        // Waits for count + 1 rows because the add-card footer counts as a row.
        waitUntil(() -> lv.getCount() == count + 1);
        return lv;
    }

    /** Taps card i and confirms choice 0 (withdraw) or 1 (delete) in the dialog. */
    static void chooseOnCard(ListView lv, int i, int choice) {
        // Clicks with no view, using i as both position and id.
        lv.performItemClick(null, i, i);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Choice 0 clicks no item, so it relies on the dialog's initially selected item being the
        // withdraw option.
        if (choice != 0) {
            shadowOf(d).clickOnItem(choice);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rechargeTakesTheAmountToTheBankPageWhichAnswersUnpaidAndClosesThroughTheBridge()
            throws Exception {
        signIn();
        UserInfoActivity info = open(UserInfoActivity.class);
        info.findViewById(R.id.recharge).performClick();
        RechargeReadyActivity ready = open(RechargeReadyActivity.class, next(info, RechargeReadyActivity.class));

        // With the amount field empty, the screen must only show a toast and start nothing.
        ready.findViewById(R.id.btn_recharge).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(ready).getNextStartedActivity());
        type(ready, R.id.et_rechargeMoney, "100");
        ready.findViewById(R.id.btn_recharge).performClick();
        Intent toBank = next(ready, RechargeWebViewActivity.class);
        assertEquals("100", toBank.getStringExtra("money"));

        RechargeWebViewActivity bank = open(RechargeWebViewActivity.class, toBank);
        WebView web = bank.findViewById(R.id.wv_recharge);
        String url = shadowOf(web).getLastLoadedUrl();
        // The bank page URL is the ddyt.ip system property plus a path carrying uid 1 and the
        // typed amount.
        assertEquals(System.getProperty("ddyt.ip") + "mapp/pay/ecpssphone?uid=1&t_money=100", url);
        // Loading the bank page alone leaves the usable balance at 10000.0.
        assertEquals(10000.0, server("mapp/member/assets").getJSONObject("data").getDouble("usable"), 0);

        // The page's JavaScript bridge is registered under the name webview. setAccessible lets
        // the reflective call succeed even when the bridge's class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("webview");
        Method finish = bridge.getClass().getMethod("finishCurrentActivity");
        finish.setAccessible(true);
        finish.invoke(bridge);
        assertTrue(bank.isFinishing());
    }

    @Test
    public void withdrawToAChosenCardLowersTheBalanceAndRecordsATradeButNotBeyondTheBalance()
            throws Exception {
        signIn();
        CashAdvanceActivity list = open(CashAdvanceActivity.class);
        // One card is listed; tapping row 0 with choice 0 takes the withdraw path.
        chooseOnCard(cards(list, 1), 0, 0);
        Intent toWithdraw = next(list, WithdrawActivity.class);
        assertEquals(1, toWithdraw.getIntExtra("bank_id", 0));

        WithdrawActivity w = open(WithdrawActivity.class, toWithdraw);
        // 10000.01 is one cent over the 10000 balance (2500 taken later leaves 7500), so the
        // server must refuse and the screen must stay open.
        type(w, R.id.et_withdrawMoney, "10000.01");
        w.findViewById(R.id.btn_withdraw).performClick();
        waitUntil(() -> "可用余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(w.isFinishing());

        type(w, R.id.et_withdrawMoney, "2500");
        w.findViewById(R.id.btn_withdraw).performClick();
        waitUntil(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(w.isFinishing());
        assertEquals(7500.0, server("mapp/member/assets").getJSONObject("data").getDouble("usable"), 0);
        // Entry 0 of the trade list is taken as the newest trade and must be this withdrawal.
        JSONObject last = call("mapp/member/trade", auth() + "&type=3&time=2&p=1")
                .getJSONArray("list").getJSONObject(0);
        assertEquals("提现", last.getString("type"));
        assertEquals(-2500.0, last.getDouble("affect_money"), 0);
        assertTrue(last.getString("info").endsWith("尾号3445"));
    }

    @Test
    public void aCardIsAddedThroughTheMenuAndFormAndThenDeleted() throws Exception {
        signIn();
        CashAdvanceActivity list = open(CashAdvanceActivity.class);
        // Waits for the list to load before using the menu, since the add-card intent carries the
        // holder's name from that answer.
        cards(list, 1);
        clickBarItem(list, R.id.action_AddBankCard);
        Intent toAdd = next(list, AddBankCardActivity.class);
        assertEquals("张三", toAdd.getStringExtra("cardHolder"));

        AddBankCardActivity add = open(AddBankCardActivity.class, toAdd);
        Spinner bank = add.findViewById(R.id.spinner_bank);
        Spinner province = add.findViewById(R.id.spinner_province);
        Spinner city = add.findViewById(R.id.spinner_city);
        // Waits for all 18 banks and more than two provinces, so that setSelection(2) on the
        // province spinner has an entry to pick.
        waitUntil(() -> bank.getCount() == 18 && province.getCount() > 2);
        assertEquals("张三", text(add, R.id.tv_cardholder));
        assertEquals("13800000000", text(add, R.id.et_phoneNumber));
        bank.setSelection(1);
        province.setSelection(2);
        // Choosing a province reloads the city spinner; waiting on its first entry makes sure the
        // new list is in place before a city is picked.
        waitUntil(() -> "南京市".equals(String.valueOf(city.getItemAtPosition(0))));
        city.setSelection(2);
        waitUntil(() -> "苏州市".equals(String.valueOf(city.getSelectedItem())));
        assertEquals("招商银行", String.valueOf(bank.getSelectedItem()));

        add.findViewById(R.id.btn_getYZM).performClick();
        // The code button turning unclickable shows that the code request went out.
        waitUntil(() -> !add.findViewById(R.id.btn_getYZM).isClickable());
        // Store.lastCode reads the code recorded for this phone, and that code is then typed into
        // the form.
        assertNotNull(Store.lastCode("13800000000"));
        type(add, R.id.et_YZMcode, Store.lastCode("13800000000"));
        type(add, R.id.edit_subranch, "南京新街口支行");
        type(add, R.id.edit_card_number, "6225880112345678");
        add.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> add.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A successful add reopens the card list screen.
        next(add, CashAdvanceActivity.class);

        CashAdvanceActivity again = open(CashAdvanceActivity.class);
        ListView lv = cards(again, 2);
        JSONArray banks = server("mapp/member/banks").getJSONArray("banks");
        // Bank spinner entry 1 is stored as bank_name 2 on the new second card.
        assertEquals(2, banks.getJSONObject(1).getInt("bank_name"));
        // The row shows only the last four digits of 6225880112345678.
        assertEquals("**** **** **** 5678", ((TextView) lv.getAdapter().getView(1, null, lv)
                .findViewById(R.id.tv_bank_number)).getText().toString());

        // Deletes the original card in row 0; the one card left must be the new card with the
        // number that was typed.
        chooseOnCard(lv, 0, 1);
        cards(again, 1);
        banks = server("mapp/member/banks").getJSONArray("banks");
        assertEquals(1, banks.length());
        assertEquals("6225880112345678", banks.getJSONObject(0).getString("bank_num"));
    }

    @Test
    public void theCardListKeepsOneAddCardRowWhenItsViewIsRecreated() throws Exception {
        signIn();
        CashAdvanceActivity a = open(CashAdvanceActivity.class);
        ListView lv = cards(a, 1);
        // After the view is rebuilt and answers arrive again, the footer must not be added a
        // second time: one footer plus one card gives a count of 2.
        remakeView(a);
        waitForReplies();
        assertEquals(1, lv.getFooterViewsCount());
        assertEquals(2, lv.getCount());
    }

    @Test
    public void leavingTheCardListOrTheAddCardFormBeforeTheAnswerIsSafe() throws Exception {
        // Signs in as the second user, whose answers differ from uid 1's, then leaves each screen
        // before its request completes.
        signIn("13900000000", "abc123456");
        openAndLeave(CashAdvanceActivity.class);
        waitForReplies();
        openAndLeave(AddBankCardActivity.class);
        waitForReplies();
    }

    @Test
    public void aFailedAddCardRequestClosesItsLoadingDialog() throws Exception {
        signIn();
        AddBankCardActivity add = open(AddBankCardActivity.class);
        Spinner bank = add.findViewById(R.id.spinner_bank);
        Spinner city = add.findViewById(R.id.spinner_city);
        waitUntil(() -> bank.getCount() == 18 && city.getCount() > 0);
        type(add, R.id.edit_subranch, "南京新街口支行");
        type(add, R.id.edit_card_number, "6225880112345678");
        // With the server down, the add request fails; the loading dialog shown on click must be
        // dismissed once that failure is handled.
        serverDown();
        add.findViewById(R.id.btn_add).performClick();
        // The latest dialog right after the click is taken as the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitForReplies();
        assertFalse(loading.isShowing());
    }

    @Test
    public void withoutRealNameTheCardListLeadsToIdentityVerification() throws Exception {
        // This user has no real-name verification, so the card list opens a prompt dialog.
        signIn("13900000000", "abc123456");
        CashAdvanceActivity list = open(CashAdvanceActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        waitForReplies();
        // Exactly one dialog is shown even after all answers arrive, so the prompt does not appear
        // twice.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您未进行实名认证，请先进行实名认证", shadowOf(d).getMessage().toString());

        // The add-card item stays visible but refuses with a toast and starts nothing.
        clickBarItem(list, R.id.action_AddBankCard);
        assertEquals("您还没有实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        // Confirming the prompt starts user management and closes the card list.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(list, UserManagementActivity.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void assetsShowEachFigureInItsFieldAndLeadToWithdrawAndTradeRecords() throws Exception {
        signIn();
        PropertyTotalActivity a = open(PropertyTotalActivity.class);
        waitUntil(() -> text(a, R.id.tv_total).length() > 0);
        JSONObject d = server("mapp/member/assets").getJSONObject("data");
        // Each field is the server figure formatted with two decimals in the default locale.
        assertEquals(String.format("%.2f 元", d.getDouble("usable")), text(a, R.id.tv_available_amount));
        assertEquals(String.format("%.2f 元", d.getDouble("income")), text(a, R.id.tv_collect_profit));
        assertEquals(String.format("%.2f 元", d.getDouble("capital")), text(a, R.id.tv_collect_principal));
        // coupon and freeze must differ, or a swap of their two fields would go unnoticed.
        assertTrue(d.getDouble("coupon") != d.getDouble("freeze"));
        assertEquals(String.format("%.2f 元", d.getDouble("coupon")), text(a, R.id.tv_available_coupon));
        assertEquals(String.format("%.2f 元", d.getDouble("freeze")), text(a, R.id.tv_freeze_amount));
        // The total uses digit grouping, which the other fields do not use.
        assertEquals(new DecimalFormat("#,###,##0.00 元").format(d.getDouble("total")),
                text(a, R.id.tv_total));

        a.findViewById(R.id.tv_Cashadvance).performClick();
        next(a, CashAdvanceActivity.class);
        clickBarItem(a, R.id.action_chongzhi);
        next(a, TradeRecordsActivity.class);
    }

    /** The records the trade list shows, once a fresh answer has arrived. */
    static Adapter records(ListView lv, int count) {
        // The list carries a header, so its adapter is a HeaderViewListAdapter; the records are
        // read from the wrapped adapter, which stays the same object across reloads.
        Adapter all = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        waitUntil(() -> all.getCount() == count);
        return all;
    }

    static String kind(Adapter records, int i) {
        return ((TradeRecords) records.getItem(i)).getmTradeStyle();
    }

    @Test
    public void tradeRecordsAreFilteredByTypeAndTimePagedAndShowTheirDetails() throws Exception {
        signIn();
        // A withdrawal of 100 made before opening makes a withdrawal the newest record, expected
        // at index 0.
        call("mapp/withdraw/actwithdraw", auth() + "&bank_id=1&money=100");
        TradeRecordsActivity a = open(TradeRecordsActivity.class);
        ListView lv = a.findViewById(R.id.lv_tradeRecords);
        Adapter shown = records(lv, 10);
        assertEquals("提现", kind(shown, 0));

        // The settings item adds the filter header to the list, so list position 0 becomes the
        // header.
        clickBarItem(a, R.id.settings);
        assertEquals(1, lv.getHeaderViewsCount());
        // Clicking the header must not open a detail dialog.
        lv.performItemClick(null, 0, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AdapterView<?> types = a.findViewById(R.id.gv_Trade_Second);
        AdapterView<?> times = a.findViewById(R.id.gv_Trade_First);
        // Type filter 3 yields 5 records, all of one kind; filter 0 brings back a full first page
        // of 10.
        types.performItemClick(null, 3, 3);
        records(lv, 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("投资", kind(shown, i));
        }
        types.performItemClick(null, 0, 0);
        records(lv, 10);
        ((TradeRecordsFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).onLoad();
        assertEquals("充值", kind(records(lv, 11), 10));

        // Position 1 is the first record because the header takes position 0, so the dialog must
        // show record 0's content and id.
        lv.performItemClick(null, 1, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        TradeRecords first = (TradeRecords) shown.getItem(0);
        assertEquals(first.getmTradeContent(),
                ((TextView) d.findViewById(R.id.tv_trade_info)).getText().toString());
        assertEquals("" + first.getmTradeID(),
                ((TextView) d.findViewById(R.id.tv_trade_num)).getText().toString());

        // Time filter 3 narrows the list to 9 records.
        times.performItemClick(null, 3, 3);
        records(lv, 9);
    }

    @Test
    public void tradeRecordsShowNewTradesAndKeepTheirFilterWhenTheViewIsRecreated() throws Exception {
        signIn();
        TradeRecordsActivity a = open(TradeRecordsActivity.class);
        ListView lv = a.findViewById(R.id.lv_tradeRecords);
        Adapter shown = records(lv, 10);
        clickBarItem(a, R.id.settings);
        // A withdrawal made after the first load is the newest trade, and its order_num is read
        // straight from the server.
        call("mapp/withdraw/actwithdraw", auth() + "&bank_id=1&money=100");
        int newest = server("mapp/member/trade").getJSONArray("list").getJSONObject(0).getInt("order_num");
        // After the view is rebuilt, the same wrapped adapter must hold the new trade first, and
        // the filter header must still be shown; one more settings click removes it.
        remakeView(a);
        waitForReplies();
        assertEquals(newest, ((TradeRecords) shown.getItem(0)).getmTradeID());
        assertEquals(1, lv.getHeaderViewsCount());
        clickBarItem(a, R.id.settings);
        assertEquals(0, lv.getHeaderViewsCount());
    }

    @Test
    public void investmentsAndRepaymentsShowFreshDataOnceWhenTheirViewIsRecreated() throws Exception {
        signIn();
        InvestManangeCenterActivity centre = open(InvestManangeCenterActivity.class);
        settle();
        ListView invested = centre.findViewById(R.id.lv_InvestManager);
        int before = invested.getAdapter().getCount();
        // An investment made after the first load must appear as exactly one extra row once the
        // view is rebuilt.
        call("mapp/investexecute", auth() + "&type=1&id=201&money=500&pin=123456");
        remakeView(centre);
        settle();
        assertEquals(before + 1, invested.getAdapter().getCount());

        // Takes the id of listing entry 1 to open that investment's repayment detail.
        int id = call("Mapp/MInvestment/listing", auth() + "&p=1").getJSONArray("data").getJSONObject(1).getInt("id");
        PayBackDetailActivity a = open(PayBackDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayBackDetailActivity.class).putExtra("payback_detailId", id));
        settle();
        remakeView(a);
        settle();
        ListView rows = a.findViewById(R.id.lv__PayBackDetails);
        assertEquals(1, rows.getHeaderViewsCount());
        int plan = call("Mapp/MInvestment/repaymentStatus", auth() + "&p=1&id=" + id).getJSONArray("data").length();
        // Rows minus the one header and any footers must equal the length of the server's
        // repayment plan, so rebuilding the view must not duplicate rows.
        assertEquals(plan, rows.getAdapter().getCount() - 1 - rows.getFooterViewsCount());
    }

    @Test
    public void investmentCentreRepaymentsAndTradeRecordsStopTheirSpinnersWhenTheServerFails() throws Exception {
        signIn();
        TradeRecordsActivity trades = open(TradeRecordsActivity.class);
        settle();
        // With the server down, a pull on trade records and the first refresh of both other
        // screens all fail. Each refresh spinner must stop, and the network error toast must be
        // shown.
        serverDown();
        pull(trades, R.id.rflayout_TradeRecords);
        InvestManangeCenterActivity a = open(InvestManangeCenterActivity.class);
        PayBackDetailActivity payback = open(PayBackDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayBackDetailActivity.class).putExtra("payback_detailId", 1));
        settle();
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.refresh_InvestManager)).isRefreshing());
        assertFalse(((SwipeRefreshLayout) payback.findViewById(R.id.refresh_PayBackDetails)).isRefreshing());
        assertFalse(((SwipeRefreshLayout) trades.findViewById(R.id.rflayout_TradeRecords)).isRefreshing());
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
    }

    /** The angle at which an arrow's last turn leaves it. */
    static long angle(View arrow) {
        Animation turn = arrow.getAnimation();
        Transformation t = new Transformation();
        // Samples the animation at its end time to get the arrow's final transformation.
        turn.getTransformation(turn.getStartTime() + turn.getDuration(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // For a rotation matrix, MSKEW_Y holds sin and MSCALE_X holds cos, so atan2 of the two
        // gives the angle; a quarter turn gives atan2(1, 0), which is 90 degrees.
        return Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])));
    }

    @Test
    public void eachHelpArrowTurnsWithItsOwnPanel() {
        WithDrawalActivity a = open(WithDrawalActivity.class);
        // Opens both panels; a second click on help1 must turn only its own arrow back to 0 and
        // hide its own panel.
        a.findViewById(R.id.help1).performClick();
        a.findViewById(R.id.help2).performClick();
        assertEquals(90, angle(a.findViewById(R.id.jiantou)));
        assertEquals(90, angle(a.findViewById(R.id.jiantou1)));
        a.findViewById(R.id.help1).performClick();
        assertEquals(0, angle(a.findViewById(R.id.jiantou)));
        assertEquals(View.GONE, a.findViewById(R.id.info1).getVisibility());
    }

    @Test
    public void theAssetHubOpensAssetsTradeRecordsRechargeAndWithdraw() throws Exception {
        signIn();
        PropertyManagerActivity hub = open(PropertyManagerActivity.class);
        int[] rows = {R.id.rl_propertyTotal, R.id.rl_tradeRecords, R.id.rl_Recharge, R.id.rl_CashAdvance};
        Class<?>[] screens = {PropertyTotalActivity.class, TradeRecordsActivity.class,
                RechargeReadyActivity.class, CashAdvanceActivity.class};
        // rows and screens are parallel arrays: row i must start screens[i].
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            next(hub, screens[i]);
        }
    }
}
