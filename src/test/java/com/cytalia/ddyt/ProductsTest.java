/*
 * Robolectric tests that drive the app's screens against a stub server: the home page, the product
 * list, project detail pages, purchase and pay flows, and moving money into and out of the
 * flexible product. Each test builds activities with Robolectric, waits on helpers from ServerTest
 * for screens to fill, and then clicks through them. The money checks read the balance back from
 * the server through balance(). The static helpers here chain together: click() yields an Intent,
 * open() starts the screen it names, pay() and dialog() act on tagged dialog fragments, and
 * buyFrom() strings these into one purchase. Stub data is changed through Store's static fields
 * before a screen is built.
 */
package com.cytalia.ddyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalia.ddyt.activity.CompanyInvestDeatailsActivity;
import com.cytalia.ddyt.activity.FinancingPayActivity;
import com.cytalia.ddyt.activity.FinancingPaySubmitActivity;
import com.cytalia.ddyt.activity.HeadNewsActivity;
import com.cytalia.ddyt.activity.InvestRecordsActivity;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.activity.LuckDrawActivity;
import com.cytalia.ddyt.activity.MallItemActivity;
import com.cytalia.ddyt.activity.MallItemDetailActivity;
import com.cytalia.ddyt.activity.MallItemViewpagerActivity;
import com.cytalia.ddyt.activity.MoneyManagerActivity;
import com.cytalia.ddyt.activity.MyCurrentTreasureActivity;
import com.cytalia.ddyt.activity.OldPeriodActivity;
import com.cytalia.ddyt.activity.ProjectDeatailsActivity;
import com.cytalia.ddyt.activity.ShowZoomImagesActivity;
import com.cytalia.ddyt.fragment.Fragment_first;
import com.cytalia.ddyt.fragment.MallFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Home, the 理财 list, project details, records, investing and paying, 耕地宝. */
public class ProductsTest extends ServerTest {

    /**
     * Builds the activity from the given intent and runs Robolectric's setup(), so it is created,
     * started, resumed and visible before it is returned; the screen's own loading may still be in
     * flight.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or a subclass, or a
     * ClassCastException is thrown.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a view and returns the activity it starts. */
    static Intent click(Activity a, View v) {
        // The click may only post work, so the main looper is idled before the started-activity
        // queue is read.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started; tests rely on this with assertNull to show that a
        // tap went nowhere.
        return shadowOf(a).getNextStartedActivity();
    }

    static String target(Intent i) {
        // Reads the explicit component, so this only works on intents that name a class; an
        // implicit intent such as the ACTION_VIEW one in the update test would throw here.
        return i.getComponent().getClassName();
    }

    /** Waits for the next activity this one starts. */
    static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        // A one-slot array holds the intent because the lambda cannot assign a local variable, and
        // getNextStartedActivity removes the intent from the queue, so it has to be kept the first
        // time it is seen.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The dialog of a DialogFragment shown under this tag, once it is there. */
    static android.app.AlertDialog dialog(FragmentActivity a, String tag) {
        // Waits only for the fragment under the tag, not for its dialog; callers use the dialog
        // right away.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The cast expects the fragment's dialog to be a framework android.app.AlertDialog, not
        // the support-library one used for the update prompt.
        return (android.app.AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog();
    }

    /** Types the pay password into the pay dialog and confirms. */
    static void pay(FragmentActivity a, String pin) {
        // Uses the fragment tagged "pay", so the pay button must already have been tapped.
        android.app.AlertDialog d = dialog(a, "pay");
        ((EditText) d.findViewById(R.id.edit_pay)).setText(pin);
        // Confirming goes through the dialog's positive button, the same path a user takes.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** uid and app_token of the signed-in user, as a form or query. */
    static String auth() {
        // Reads the values the sign-in stored in default preferences; with nobody signed in they
        // fall back to uid=0 and an empty token.
        android.content.SharedPreferences p =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        return "uid=" + p.getInt("com.cytalia.oldranch.currentId", 0) + "&app_token="
                + p.getString("com.cytalia.oldranch.currentAppToken", "");
    }

    /** Destroys a fragment's view and makes it again, the fragment kept, as a pager or the back stack does. */
    static Intent details(int tag, String id) {
        // Builds the details-screen intent with the project kind as InvestTag and the project id
        // as InvestId; tests use tags 1 to 4 with ids such as "102", "101", "401" and "301".
        return new Intent(RuntimeEnvironment.getApplication(), CompanyInvestDeatailsActivity.class)
                .putExtra("InvestTag", tag).putExtra("InvestId", id);
    }

    static double balance() throws Exception {
        // Asks the server for the member record with the current auth and reads keyongjine from
        // user_data; tests compare it against the 10000 a fresh sign-in starts with.
        return call("mapp/member?" + auth(), null).getJSONObject("user_data").getDouble("keyongjine");
    }

    /** Buys from a details screen, with a way to be paid back if one is given; the success dialog. */
    static android.app.AlertDialog buyFrom(CompanyInvestDeatailsActivity d, String money, int chooseWay) {
        // Taps the details screen's pay button and opens the purchase screen from the intent that
        // tap started.
        FinancingPayActivity buy = open(FinancingPayActivity.class, click(d, d.findViewById(R.id.btn_pay)));
        // chooseWay is a view id on the purchase screen; passing 0 skips picking a way to be paid
        // back.
        if (chooseWay != 0) {
            buy.findViewById(chooseWay).performClick();
        }
        ((EditText) buy.findViewById(R.id.edit_money)).setText(money);
        buy.findViewById(R.id.btn_pay).performClick();
        // Pays with "123456"; the wrong-password test shows "654321" being refused.
        pay(buy, "123456");
        // Returns as soon as the success dialog fragment exists, so callers press its buttons
        // themselves.
        return dialog(buy, "success");
    }

    /** The 耕地宝 screen once it has shown the holdings. */
    static MyCurrentTreasureActivity treasure() {
        // tv_need is empty until the holdings arrive, so waiting for any text means the screen has
        // been filled.
        MyCurrentTreasureActivity t = Robolectric.setupActivity(MyCurrentTreasureActivity.class);
        waitUntil(() -> text(t, R.id.tv_need).length() > 0);
        return t;
    }

    /**
     * Runs without signIn, so it covers what a visitor sees on the home screen.
     */
    @Test
    public void homeFillsFromTheServerAndLeadsOn() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> text(main, R.id.tv_rate).length() > 0);
        assertEquals("6.5%", text(main, R.id.tv_rate));
        assertEquals("封存期限：30天", text(main, R.id.tv_rise));
        assertEquals("春节期间提现到账时间说明", text(main, R.id.advertise_text).trim());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ll_lunboFirst)).getChildCount());
        // A normal start must show no dialog at all, in contrast to the update prompt the next
        // test forces.
        assertNull(ShadowDialog.getLatestDialog());
        ((Fragment_first) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        waitForReplies();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ll_lunboFirst)).getChildCount());

        // Each tap is checked through the class of the activity it starts, without opening that
        // activity.
        assertEquals(HeadNewsActivity.class.getName(), target(click(main, main.findViewById(R.id.advertise_text))));
        assertEquals(MyCurrentTreasureActivity.class.getName(),
                target(click(main, main.findViewById(R.id.tv_GotoFlexible))));
        main.findViewById(R.id.layout_invite_friends).performClick();
        // Inviting friends shows a dialog fragment tagged "registerCode" instead of starting a
        // screen.
        assertTrue(dialog(main, "registerCode").isShowing());
    }

    @Test
    public void anOlderAppIsOfferedTheUpdate() {
        // Set before the activity is built, so the version check the home screen makes sees "1.1"
        // and offers the update.
        Store.appVersion = "1.1";
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts an implicit ACTION_VIEW intent, so it is checked by action
        // and data instead of by target().
        Intent view = click(main, d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("m/download"));
    }

    @Test
    public void aProductOfTheListIsBoughtFromTheBalance() throws Exception {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.lv_mall);
        // The stub list has two products; position 0 is product "402", the one bought below.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        Intent toItem = shadowOf(main).getNextStartedActivity();
        assertEquals(MallItemViewpagerActivity.class.getName(), target(toItem));
        assertEquals("402", toItem.getStringExtra("InvestId"));

        // Every MallFragment has its view destroyed and rebuilt, and the new list must fill to two
        // items again.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallFragment) {
                remakeView(f);
                ListView again = f.getView().findViewById(R.id.lv_mall);
                waitUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
            }
        }

        // Opening the screen from the intent the list tap produced keeps the InvestTag and
        // InvestId extras the list sent.
        MallItemViewpagerActivity item = open(MallItemViewpagerActivity.class, toItem);
        waitUntil(() -> text(item, R.id.toolbar_tv_title).equals("定投宝 第13期"));
        assertEquals("账户余额：10000.00元", text(item, R.id.account_remaining));
        // After the view is rebuilt, the balance line has to come back with the same 10000.00
        // value.
        remakeView(item);
        waitUntil(() -> item.findViewById(R.id.account_remaining) != null);
        waitUntil(() -> text(item, R.id.account_remaining).equals("账户余额：10000.00元"));
        ((TextView) item.findViewById(R.id.add_money)).setText("1000");
        item.findViewById(R.id.invest_now).performClick();
        Intent toSubmit = started(item);
        assertEquals(FinancingPaySubmitActivity.class.getName(), target(toSubmit));

        // 10000 balance minus the 1000 typed in gives the "¥ 9000.00" shown as the balance after
        // paying.
        FinancingPaySubmitActivity submit = open(FinancingPaySubmitActivity.class, toSubmit);
        assertEquals("¥ 9000.00", text(submit, R.id.tv_pay_after_balance));
        submit.findViewById(R.id.btn_pay1).performClick();
        pay(submit, "123456");
        // Closing the success dialog sends the user back to MainActivity.
        dialog(submit, "success").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), target(started(submit)));
        assertEquals(9000, balance(), 0.001);
        // The server's count of investments in product 402 goes from none to 1 after this single
        // purchase.
        assertEquals(1, call("mapp/main?bid=402", null).getJSONObject("data").getInt("invest_num"));
    }

    @Test
    public void aCompanyProjectShowsItsDetailsImagesAndRecords() throws Exception {
        signIn();
        // Five direct investments of 100 in project 102 through the server give the record list
        // five entries to show.
        for (int i = 0; i < 5; i++) {
            call("mapp/investexecute", auth() + "&id=102&type=1&money=100&pin=123456");
        }
        CompanyInvestDeatailsActivity d = open(CompanyInvestDeatailsActivity.class, details(1, "102"));
        waitUntil(() -> text(d, R.id.tv_DisUseTo).length() > 0);
        assertEquals("春耕资金周转", text(d, R.id.tv_DisUseTo));
        assertEquals("9%", text(d, R.id.tv_rateYearDetail));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_entrepreneurship_detail).getVisibility());

        RecyclerView voucher = d.findViewById(R.id.recycler_voucher);
        // The project has three voucher images; tapping the second one passes all three to the
        // zoom screen.
        waitUntil(() -> voucher.getChildCount() == 3);
        Intent zoom = click(d, voucher.getChildAt(1));
        assertEquals(3, zoom.getStringArrayListExtra("zoomImages").size());
        ShowZoomImagesActivity images = open(ShowZoomImagesActivity.class, zoom);
        // The zoom screen opens on the tapped image, so its position and total texts together read
        // "2/3".
        assertEquals("2/3", text(images, R.id.tv_position) + text(images, R.id.tv_total));

        // The fourth radio tab switches the page to the investment records list.
        d.findViewById(R.id.radio_four).performClick();
        ListView records = d.findViewById(R.id.list_record);
        assertEquals(View.VISIBLE, records.getVisibility());
        // The list carries a header or footer, so the count is taken from the wrapped adapter: the
        // 5 investments made above.
        assertEquals(5, ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter().getCount());
        Intent more = click(d, records.findViewById(R.id.btn_more));
        InvestRecordsActivity all = open(InvestRecordsActivity.class, more);
        ListView allRecords = all.findViewById(R.id.lv_InvestRecords);
        waitUntil(() -> ((HeaderViewListAdapter) allRecords.getAdapter()).getWrappedAdapter().getCount() == 5);
        // Rebuilding the records view must keep one header and not add a second one.
        remakeView(all);
        assertEquals(1, allRecords.getHeaderViewsCount());
    }

    @Test
    public void aProjectIsPaidFromItsDetails() throws Exception {
        signIn();
        CompanyInvestDeatailsActivity d = open(CompanyInvestDeatailsActivity.class, details(1, "102"));
        waitUntil(() -> text(d, R.id.tv_DisUseTo).length() > 0);
        // Buys 1000 of project 102 without choosing a repayment way; 10000 minus 1000 leaves 9000.
        android.app.AlertDialog success = buyFrom(d, "1000", 0);
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success dialog's owner is the purchase screen, and its positive button reopens the
        // details of the same project: tag 1, id "102".
        Intent back = started(success.getOwnerActivity());
        assertEquals(CompanyInvestDeatailsActivity.class.getName(), target(back));
        assertEquals(1, back.getIntExtra("InvestTag", 0));
        assertEquals("102", back.getStringExtra("InvestId"));
        assertEquals(9000, balance(), 0.001);
    }

    @Test
    public void theDetailPagesOfAProductShowItsRecords() {
        // Tag 3 with id "401" opens product 401, whose title is "定投宝 第12期".
        Intent toItem = new Intent(RuntimeEnvironment.getApplication(), MallItemViewpagerActivity.class)
                .putExtra("InvestTag", 3).putExtra("InvestId", "401");
        MallItemViewpagerActivity item = open(MallItemViewpagerActivity.class, toItem);
        waitUntil(() -> text(item, R.id.toolbar_tv_title).equals("定投宝 第12期"));

        // The detail screen is built with no extras of its own.
        MallItemDetailActivity detail = Robolectric.setupActivity(MallItemDetailActivity.class);
        detail.findViewById(R.id.transaction_records).performClick();
        // Tapping the transaction records tab moves the pager to page 1, where the records list
        // lives.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_mall_layout)).getCurrentItem());
        waitUntil(() -> detail.findViewById(R.id.lv_records_item) != null);
        ListView records = detail.findViewById(R.id.lv_records_item);
        waitUntil(() -> records.getAdapter().getCount() == 1);

        // Rebuilding the detail view must fill the new records list with the one record again.
        remakeView(detail);
        waitUntil(() -> detail.findViewById(R.id.lv_records_item) != null);
        ListView again = detail.findViewById(R.id.lv_records_item);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
    }

    @Test
    public void moneyRolledIntoTheFlexibleProductIsHeldThere() throws Exception {
        signIn();
        MyCurrentTreasureActivity t = treasure();
        // A fresh sign-in holds 2000 in the flexible product.
        assertEquals("2000", text(t, R.id.tv_need));
        Intent toPay = click(t, t.findViewById(R.id.rollin));
        // Rolling in opens the purchase screen with investType 5, the flexible product.
        assertEquals(5, toPay.getIntExtra("investType", 0));

        FinancingPayActivity buy = open(FinancingPayActivity.class, toPay);
        ((EditText) buy.findViewById(R.id.edit_money)).setText("500");
        buy.findViewById(R.id.btn_pay).performClick();
        pay(buy, "123456");
        dialog(buy, "success").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), target(started(buy)));
        // 10000 minus the 500 rolled in leaves 9500, and the holding rises from 2000 to 2500 on a
        // freshly built screen.
        assertEquals(9500, balance(), 0.001);
        assertEquals("2500", text(treasure(), R.id.tv_need));
    }

    @Test
    public void moneyRolledOutOfTheFlexibleProductGoesBackToTheBalance() throws Exception {
        signIn();
        MyCurrentTreasureActivity t = treasure();
        t.findViewById(R.id.rollout).performClick();
        // Rolling out shows a plain alert dialog, not a tagged fragment, so it is fetched as the
        // latest alert dialog.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_money)).setText("500");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("转出成功，资金已转入账户余额", ShadowToast.getTextOfLatestToast());
        // The 500 moves back: the balance goes from 10000 to 10500 and the holding from 2000 to
        // 1500.
        assertEquals(10500, balance(), 0.001);
        assertEquals("1500", text(treasure(), R.id.tv_need));
    }

    @Test
    public void payingAndRollingOutWhenTheServerFailsLeaveNothingHanging() throws Exception {
        signIn();
        MyCurrentTreasureActivity t = treasure();
        FinancingPayActivity buy = open(FinancingPayActivity.class, click(t, t.findViewById(R.id.rollin)));
        ((EditText) buy.findViewById(R.id.edit_money)).setText("500");
        buy.findViewById(R.id.btn_pay).performClick();
        android.app.AlertDialog d = dialog(buy, "pay");
        // The server goes down only after the pay dialog is open, so the failure hits the payment
        // request itself.
        serverDown();
        ((EditText) d.findViewById(R.id.edit_pay)).setText("123456");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling first lets the work posted by the click run before the test waits for the
        // replies.
        shadowOf(Looper.getMainLooper()).idle();
        waitForReplies();
        // After the failure the pay dialog must be closed and the user told "网络出错".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());

        // The toast is reset so the assertion below can only pass on a new toast from the second
        // attempt.
        ShadowToast.reset();
        buy.findViewById(R.id.btn_pay).performClick();
        waitForReplies();
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
        // After the failed request the pay button must show "购买" again and the progress bar must
        // be gone.
        assertEquals("购买", ((Button) buy.findViewById(R.id.btn_pay)).getText().toString());
        assertEquals(View.GONE, buy.findViewById(R.id.progress_pay).getVisibility());

        // Rolling out with the server still down must also end in the "网络出错" toast.
        t.findViewById(R.id.rollout).performClick();
        android.app.AlertDialog out = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) out.findViewById(R.id.et_money)).setText("500");
        ShadowToast.reset();
        out.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForReplies();
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payDialogsTheSystemMadeAgainStillFinishThePayment() throws Exception {
        signIn();
        MyCurrentTreasureActivity t = treasure();
        Intent toPay = click(t, t.findViewById(R.id.rollin));
        // A controller is kept so the activity can be recreated while its dialogs are shown.
        ActivityController<FinancingPayActivity> c = Robolectric.buildActivity(FinancingPayActivity.class, toPay).setup();
        ((EditText) c.get().findViewById(R.id.edit_money)).setText("500");
        c.get().findViewById(R.id.btn_pay).performClick();
        dialog(c.get(), "pay");
        // Recreating while the pay dialog is open; pay() then looks the dialog up under its tag in
        // the new activity.
        c.recreate();
        pay(c.get(), "123456");
        dialog(c.get(), "success").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), target(started(c.get())));

        // A second purchase, this time recreating while the success dialog is shown; its button
        // must still work afterwards.
        c = Robolectric.buildActivity(FinancingPayActivity.class, toPay).setup();
        ((EditText) c.get().findViewById(R.id.edit_money)).setText("500");
        c.get().findViewById(R.id.btn_pay).performClick();
        pay(c.get(), "123456");
        dialog(c.get(), "success");
        c.recreate();
        dialog(c.get(), "success").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both rounds paid 500, so the balance falls from 10000 to 9000.
        assertEquals(9000, balance(), 0.001);
    }

    @Test
    public void thePastIssuesOfTheListAreShown() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // mall stays null if no MallFragment is among the fragments, and the click below would
        // then throw.
        View mall = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallFragment) {
                mall = f.getView();
            }
        }
        Intent toPast = click(main, mall.findViewById(R.id.addcard));
        OldPeriodActivity past = open(OldPeriodActivity.class, toPast);
        ListView list = past.findViewById(R.id.lv_oldperiod);
        // The past-issues list fills to one entry.
        waitUntil(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void listsThatCannotReachTheServerStopTheirSpinnersAndSaySo() {
        // The server is down before either screen is built, so both first loads fail.
        serverDown();
        OldPeriodActivity past = Robolectric.setupActivity(OldPeriodActivity.class);
        MallItemDetailActivity detail = Robolectric.setupActivity(MallItemDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.refresh_records) != null);
        waitForReplies();
        // Both spinners must stop after the failure: the progress bar goes to GONE and the swipe
        // refresh stops refreshing.
        assertEquals(View.GONE, past.findViewById(R.id.progressBar5).getVisibility());
        assertFalse(((SwipeRefreshLayout) detail.findViewById(R.id.refresh_records)).isRefreshing());
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAmountScreenWantsAnAmountTheAgreementAndALogin() {
        Intent toItem = new Intent(RuntimeEnvironment.getApplication(), MallItemActivity.class)
                .putExtra("InvestTag", 3).putExtra("InvestId", "401");
        MallItemActivity item = open(MallItemActivity.class, toItem);
        waitUntil(() -> text(item, R.id.toolbar_tv_title).equals("定投宝 第12期"));
        assertEquals("账户余额：0元", text(item, R.id.account_remaining));
        View invest = item.findViewById(R.id.invest_now);
        // Tapping with no amount only toasts "请输入金额" and starts nothing.
        invest.performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((TextView) item.findViewById(R.id.add_money)).setText("1000");
        // The agreement starts accepted: the first tap on this image clears it, so investing is
        // refused, and the second tap brings it back.
        item.findViewById(R.id.iv_register_unselected).performClick();
        invest.performClick();
        assertEquals("先同意示例应用协议", ShadowToast.getTextOfLatestToast());
        item.findViewById(R.id.iv_register_unselected).performClick();
        // With an amount and the agreement but nobody signed in, investing starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), target(click(item, invest)));
    }

    @Test
    public void payingStopsAtAWrongPasswordASoldOutProjectAndAMissingLogin() throws Exception {
        // Project 101 of kind 2 is full, shown as 100.0%; tapping pay starts nothing and toasts
        // that it is sold out.
        CompanyInvestDeatailsActivity soldOut = open(CompanyInvestDeatailsActivity.class, details(2, "101"));
        waitUntil(() -> text(soldOut, R.id.tv_PercentDetail).equals("100.0%"));
        assertNull(click(soldOut, soldOut.findViewById(R.id.btn_pay)));
        assertEquals("项目已投资完成，请选择其他项目", ShadowToast.getTextOfLatestToast());

        CompanyInvestDeatailsActivity d = open(CompanyInvestDeatailsActivity.class, details(2, "201"));
        waitUntil(() -> text(d, R.id.tv_DisUseTo).length() > 0);
        // A controller is kept so the purchase screen can be paused and resumed after signing in.
        ActivityController<FinancingPayActivity> buying =
                Robolectric.buildActivity(FinancingPayActivity.class, click(d, d.findViewById(R.id.btn_pay))).setup();
        FinancingPayActivity buy = buying.get();
        ((EditText) buy.findViewById(R.id.edit_money)).setText("1000");
        buy.findViewById(R.id.btn_pay).performClick();
        // Paying while signed out sends the user to LoginActivity with the toast "请先登录".
        assertEquals(LoginActivity.class.getName(), target(started(buy)));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        signIn();
        // Signs in, then runs the screen through pause and resume before tapping pay again.
        buying.pause().resume();
        buy.findViewById(R.id.btn_pay).performClick();
        // A wrong pin must end in "支付密码错误" with no success dialog and an unchanged 10000 balance.
        pay(buy, "654321");
        waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(buy.getSupportFragmentManager().findFragmentByTag("success"));
        assertEquals(10000, balance(), 0.001);
    }

    @Test
    public void screensNoOtherScreenOpensWorkWithTheExtrasTheirCallersSend() {
        // currentPage 2 opens the manager screen on the flexible product's page, which shows the
        // 6.5% rate.
        ActivityController<MoneyManagerActivity> timer = Robolectric.buildActivity(MoneyManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoneyManagerActivity.class).putExtra("currentPage", 2));
        MoneyManagerActivity flexible = timer.setup().get();
        waitUntil(() -> text(flexible, R.id.tv_interest_rate).equals("6.5%"));
        Intent toPay = click(flexible, flexible.findViewById(R.id.btn_flexible));
        // The flexible page's button leads to the purchase screen with investType 5, and that
        // screen is titled "耕地宝".
        assertEquals(5, toPay.getIntExtra("investType", 0));
        assertEquals("耕地宝", text(open(FinancingPayActivity.class, toPay), R.id.tv_name));
        timer.pause();

        // The project screen puts the HTML it gets in mHtmlDetal into its WebView as data,
        // unchanged.
        ProjectDeatailsActivity project = open(ProjectDeatailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjectDeatailsActivity.class)
                        .putExtra("mHtmlDetal", "<p>借款说明</p>"));
        assertEquals("<p>借款说明</p>",
                shadowOf((WebView) project.findViewById(R.id.vb_MyWeb)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aProjectTappedOrLeftBeforeItsDetailsArriveStaysCalm() {
        // Built without visible(), so the details load is still pending when pay is tapped, and
        // the tap starts nothing.
        CompanyInvestDeatailsActivity early = Robolectric.buildActivity(CompanyInvestDeatailsActivity.class,
                details(1, "102")).create().start().resume().get();
        assertNull(click(early, early.findViewById(R.id.btn_pay)));
        // Id "999" is unknown to the stub server, which leads to the "未找到数据" toast; pay then
        // starts nothing either.
        CompanyInvestDeatailsActivity gone = open(CompanyInvestDeatailsActivity.class, details(1, "999"));
        waitUntil(() -> "未找到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(click(gone, gone.findViewById(R.id.btn_pay)));

        // Without visible() nothing idles the looper, so the answers come after the screens are gone.
        Robolectric.buildActivity(CompanyInvestDeatailsActivity.class, details(1, "102"))
                .create().start().resume().pause().stop().destroy();
        // The same check for the product screen: it is destroyed before its answers are handled.
        Robolectric.buildActivity(MallItemActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MallItemActivity.class).putExtra("InvestTag", 3).putExtra("InvestId", "401"))
                .create().start().resume().pause().stop().destroy();
        // Answers for the destroyed screens are let through; the test passes as long as handling
        // them throws nothing.
        waitForReplies();
    }

    @Test
    public void theFlexibleClockCarriesIntoTheNextHourAndRunsOnlyOnAShownScreen() throws Exception {
        // Sets the flexible product's start 3597 seconds in the past, three seconds short of an
        // hour, so the clock should move on to 1 hour 0 minutes.
        Store.flexStart = System.currentTimeMillis() / 1000 - 3597;
        Intent toFlexible = new Intent(RuntimeEnvironment.getApplication(), MoneyManagerActivity.class)
                .putExtra("currentPage", 2);
        ActivityController<MoneyManagerActivity> shown = Robolectric.buildActivity(MoneyManagerActivity.class, toFlexible);
        MoneyManagerActivity flexible = shown.setup().get();
        waitUntil(() -> text(flexible, R.id.tv_hour).equals("1"));
        assertEquals("0", text(flexible, R.id.tv_minute));
        // Pausing the shown screen keeps its clock from ticking into the check below.
        shown.pause();

        ActivityController<MoneyManagerActivity> left = Robolectric.buildActivity(MoneyManagerActivity.class, toFlexible);
        // This screen is resumed and paused without visible(), so it was never shown.
        left.create().start().resume().pause();
        waitForReplies();
        String second = text(left.get(), R.id.tv_second);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // After 1.5 seconds and an idle looper the seconds field must be unchanged, showing the
        // clock does not tick on a paused, never-shown screen.
        assertEquals(second, text(left.get(), R.id.tv_second));
    }

    @Test
    public void propertyAndTransferredDebtProjectsShowTheirOwnPanelsAndArePaid() throws Exception {
        signIn();
        // Kind 3 is a property project; its add time filling and its fixed panel showing mean the
        // property panel is in use.
        CompanyInvestDeatailsActivity property = open(CompanyInvestDeatailsActivity.class, details(3, "401"));
        waitUntil(() -> text(property, R.id.tv_propertyInvestAddTime).length() > 0);
        assertEquals(View.VISIBLE, property.findViewById(R.id.layout_fixed_detail).getVisibility());
        // Buys 1000 choosing the radio_rate repayment way; the success dialog's negative button
        // opens LuckDrawActivity.
        android.app.AlertDialog success = buyFrom(property, "1000", R.id.radio_rate);
        Intent draw = click(success.getOwnerActivity(), success.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(LuckDrawActivity.class.getName(), target(draw));
        assertEquals(9000, balance(), 0.001);

        // Kind 4 is a transferred-debt project and shows the debenture panel with its old rate.
        CompanyInvestDeatailsActivity debt = open(CompanyInvestDeatailsActivity.class, details(4, "301"));
        waitUntil(() -> text(debt, R.id.tv_DebOldRate).length() > 0);
        assertEquals(View.VISIBLE, debt.findViewById(R.id.ll_isDebentureInvest).getVisibility());
        success = buyFrom(debt, "1000", 0);
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent back = started(success.getOwnerActivity());
        assertEquals(4, back.getIntExtra("InvestTag", 0));
        assertEquals("301", back.getStringExtra("InvestId"));
        // A second 1000 on top of the first purchase brings the balance from 9000 down to 8000.
        assertEquals(8000, balance(), 0.001);
    }
}
