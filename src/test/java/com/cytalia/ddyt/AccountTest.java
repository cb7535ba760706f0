/*
 * Robolectric tests that launch account screens, act on their views and check what they show
 * against answers read straight from the server through call. Before each test a Volley
 * RequestEventListener is added to the app's RequestQueue, and it is removed after the test. The
 * listener notes every request queued during the test and, once one finishes, records its path.
 * answered blocks until a path has finished a given number of times, which is how each test waits
 * for a screen's network reply before asserting. Small helpers wrap launching, typing, clicking,
 * waiting for toasts and reading which activity was started next.
 */
package com.cytalia.ddyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cytalia.ddyt.activity.AboutCompanyActivity;
import com.cytalia.ddyt.activity.AwardManagerActivity;
import com.cytalia.ddyt.activity.BindingEmailActivity;
import com.cytalia.ddyt.activity.BindingPhoneActivity;
import com.cytalia.ddyt.activity.CashAdvanceActivity;
import com.cytalia.ddyt.activity.ChangeHeadIconActivity;
import com.cytalia.ddyt.activity.HeTongActivity;
import com.cytalia.ddyt.activity.HeadNewsActivity;
import com.cytalia.ddyt.activity.InvestManangeCenterActivity;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.activity.LookMoreActivity;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.activity.MessageManagerActivity;
import com.cytalia.ddyt.activity.MyCurrentTreasureActivity;
import com.cytalia.ddyt.activity.MyInvtestManagerActivity;
import com.cytalia.ddyt.activity.PayBackDetailActivity;
import com.cytalia.ddyt.activity.PayPasswordSettingActivity;
import com.cytalia.ddyt.activity.PropertyTotalActivity;
import com.cytalia.ddyt.activity.RealNameProveActivity;
import com.cytalia.ddyt.activity.RechargeReadyActivity;
import com.cytalia.ddyt.activity.ServiceCenterActivity;
import com.cytalia.ddyt.activity.UserInfoActivity;
import com.cytalia.ddyt.activity.UserManagementActivity;
import com.cytalia.ddyt.activity.UserQRCodeActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Store;
import stubserver.StubServer;

/** Account jobs: 我的 tab, account & security, real name, pay password, avatar, phone, e-mail, investments. */
public class AccountTest extends ServerTest {

    /**
     * RICH is the account the plain signIn() uses; the tests expect it to show 10000.00 available
     * and to already have a pay password. NEW is used where the account must start unverified,
     * with no e-mail and no pay password.
     */
    static final String RICH = "13800000000";
    static final String NEW = "13900000000";

    /** Paths of the requests this test made whose answers the app has handled. */
    private final List<String> handled = Collections.synchronizedList(new ArrayList<>());
    /**
     * Identity set: only requests queued while this listener was registered are in it, so the
     * finish of any other request is ignored.
     */
    private final Set<Request<?>> made = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private final RequestQueue.RequestEventListener listener = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            made.add(request);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && made.contains(request)) {
            // Keeps the path without its leading slash and drops the query, so a finished
            // userdetails request is stored as "mapp/member/userdetails".
            handled.add(Uri.parse(request.getUrl()).getPath().substring(1));
        }
    };

    @Before
    public void listen() {
        // Registers on the queue from RequestQueueBuilder, the same builder app code such as
        // ImageLoaderUtil uses to get its queue.
        queue().addRequestEventListener(listener);
    }

    @After
    public void stopListening() {
        // Removing the listener stops it from recording requests once this test has ended.
        queue().removeRequestEventListener(listener);
    }

    static RequestQueue queue() {
        return RequestQueueBuilder.getInstance(RuntimeEnvironment.getApplication()).build();
    }

    /** Waits until the app has handled n answers from this path. */
    void answered(String path, int n) {
        // Counts finished requests, not new ones, so a path answered twice earlier needs n = 3 to
        // wait for the next answer.
        waitUntil(() -> Collections.frequency(new ArrayList<>(handled), path) >= n);
    }

    void answered(String path) {
        answered(path, 1);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String auth() {
        // Builds the signed-in user's query from prefs; when nothing is stored it yields uid=0 and
        // app_token=null.
        return "uid=" + prefs().getInt("com.cytalia.oldranch.currentId", 0)
                + "&app_token=" + prefs().getString("com.cytalia.oldranch.currentAppToken", null);
    }

    /** The signed-in user's base_data as the server has it now. */
    static JSONObject details() throws Exception {
        return call("mapp/member/userdetails?" + auth(), null).getJSONObject("base_data");
    }

    /** Lets the screens' delayed first refresh run. */
    static void later() {
        // Moves the main looper clock ahead 100 ms, running any tasks posted with a delay up to
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <A extends Activity> A launch(Class<A> type, Intent intent) {
        // setup() moves the activity through create, start, resume and visible, so its views are
        // laid out before the test uses them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <A extends Activity> A launch(Class<A> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String nextClass(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // activity started; it returns null when none was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toByteArray();
        }
    }

    // ---- J45 我的 tab ------------------------------------------------------------------------

    @Test
    public void myTabSendsAGuestToLoginAndShowsAUsersMoneyWithEachRowOpeningItsScreen() throws Exception {
        MainActivity guest = launch(MainActivity.class);
        // With no one signed in, the my tab button starts LoginActivity instead of showing the
        // tab.
        click(guest, R.id.imgbtn_user_pressed);
        assertEquals(LoginActivity.class.getName(), nextClass(guest));

        signIn();
        // Expected totals come from the server and are formatted with two decimals, for example
        // 1234.5 becomes "1234.50元".
        JSONObject member = call("mapp/member?" + auth(), null).getJSONObject("user_data");
        MainActivity a = launch(MainActivity.class);
        click(a, R.id.imgbtn_user_pressed);
        answered("mapp/member/userdetails");
        assertEquals(RICH, text(a, R.id.tv_user_name));
        assertEquals("可用金额：10000.00元", text(a, R.id.tv_user_general_assets));
        assertEquals(String.format("%.2f元", member.getDouble("zichanzonge")), text(a, R.id.tv_user_available_amount));
        assertEquals(String.format("%.2f元", member.getDouble("leijishouyi")), text(a, R.id.tv_earnMoney));
        assertEquals("10000.00", prefs().getString("canUseMoney", null));
        // RICH already has a pay password, so the pay password prompt must not appear.
        assertNull("a user with a pay password gets no prompt", ShadowDialog.getLatestDialog());

        // A LinkedHashMap keeps the rows in order; each click starts one activity and nextClass
        // removes it, so each check sees only its own row's intent.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.change_head, UserManagementActivity.class);
        rows.put(R.id.setting, UserManagementActivity.class);
        rows.put(R.id.message, HeadNewsActivity.class);
        rows.put(R.id.withdrawal, CashAdvanceActivity.class);
        rows.put(R.id.mybankcard, CashAdvanceActivity.class);
        rows.put(R.id.recharge, RechargeReadyActivity.class);
        rows.put(R.id.ll_myassets, PropertyTotalActivity.class);
        rows.put(R.id.myinvest, MyInvtestManagerActivity.class);
        rows.put(R.id.myCurrenttreasure, MyCurrentTreasureActivity.class);
        rows.put(R.id.aboutus, AboutCompanyActivity.class);
        rows.put(R.id.servicecenter, ServiceCenterActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            click(a, row.getKey());
            assertEquals(row.getValue().getName(), nextClass(a));
        }

        // Tiles are read from the laid-out grid, keyed by their label in display order.
        RecyclerView grid = a.findViewById(R.id.recyclerview_userinfo);
        Map<String, View> items = new LinkedHashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            items.put(((TextView) item.findViewById(R.id.tv_item)).getText().toString(), item);
        }
        // All nine tiles must be present, in exactly this order.
        assertEquals(Arrays.asList("资产管理", "我要充值", "我要提现", "投资管理", "消息管理", "奖励管理",
                "账户管理", "邀请注册", "查看更多"), new ArrayList<>(items.keySet()));
        // Only these four tiles are checked for the screen they open.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("消息管理", MessageManagerActivity.class);
        screens.put("奖励管理", AwardManagerActivity.class);
        screens.put("邀请注册", UserQRCodeActivity.class);
        screens.put("查看更多", LookMoreActivity.class);
        for (Map.Entry<String, Class<?>> item : screens.entrySet()) {
            items.get(item.getKey()).performClick();
            assertEquals(item.getValue().getName(), nextClass(a));
        }
    }

    @Test
    public void theMainScreenCanOpenOnTheMyTab() throws Exception {
        signIn();
        MainActivity a = launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("currentPage", 3));
        answered("mapp/member/userdetails");
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager_main)).getCurrentItem());
        assertEquals(RICH, text(a, R.id.tv_user_name));
    }

    @Test
    public void leavingAccountScreensBeforeTheirRepliesIsHarmless() throws Exception {
        signIn(NEW, "abc123456");
        call("mapp/login/checklogin", "username=" + NEW + "&password=abc123456"); // signed in elsewhere too
        synchronized (Store.class) { // the stand-in answers only once the screens are gone
            // Each screen is set up, so it sends its requests, and then destroyed while the lock
            // is held.
            Robolectric.buildActivity(UserInfoActivity.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(UserManagementActivity.class).setup().pause().stop().destroy();
            ActivityController<PayPasswordSettingActivity> pay = Robolectric.buildActivity(PayPasswordSettingActivity.class).setup();
            // The pay password is submitted before the screen is destroyed, so its reply also
            // arrives too late.
            type(pay.get(), R.id.et_NewPayPassWord, "246810");
            click(pay.get(), R.id.btn_setPayPSW);
            pay.pause().stop().destroy();
        }
        // Nothing is asserted here; the test passes as long as the late replies reach the
        // destroyed screens without an exception.
        waitForReplies();
    }

    @Test
    public void payPasswordPromptOpensSettingsAndStaysAwayAfterNotRemindAgain() throws Exception {
        signIn(NEW, "abc123456");
        UserInfoActivity a = launch(UserInfoActivity.class);
        answered("mapp/member/userdetails");
        // NEW has no pay password, so the user details reply must bring up this prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("请设置支付密码", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the click's posted work start the next activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserManagementActivity.class.getName(), nextClass(a));

        launch(UserInfoActivity.class);
        // The second launch's reply is the second userdetails answer this test counts.
        answered("mapp/member/userdetails", 2);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button stores the not-remind flag, so a later launch must not prompt again.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean(Default.ISPASSWORD_CONFIRM, false));

        // After reset, the latest dialog stays null unless a new one is shown.
        ShadowAlertDialog.reset();
        launch(UserInfoActivity.class);
        answered("mapp/member/userdetails", 3);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- J46 account & security ---------------------------------------------------------------

    @Test
    public void accountShowsTheProfileAndItsLabelsFollowChangesOnRefresh() throws Exception {
        signIn(NEW, "abc123456");
        UserManagementActivity a = launch(UserManagementActivity.class);
        answered("mapp/member/userdetails", 2);
        assertEquals(NEW, text(a, R.id.tv_UserName));
        assertEquals("未认证", text(a, R.id.tv_isRealName));
        assertEquals("已绑定", text(a, R.id.tv_isBingdingPhone));
        assertEquals(NEW, text(a, R.id.tv_phoneNumber));
        assertEquals("未绑定", text(a, R.id.tv_isBingdingEmail));
        assertEquals("未设置", text(a, R.id.tv_isSetPayPSW));

        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.ll_ChangeHeadIcon, ChangeHeadIconActivity.class);
        rows.put(R.id.rl_bangdingTel, BindingPhoneActivity.class);
        rows.put(R.id.rl_yangzhengEmail, BindingEmailActivity.class);
        rows.put(R.id.rl_renzhengTrueName, RealNameProveActivity.class);
        rows.put(R.id.layout_pay_password_setting, PayPasswordSettingActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            click(a, row.getKey());
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(row.getValue().getName(), next.getComponent().getClassName());
            // The avatar screen gets the server's current head_img in the headTag extra.
            if (row.getValue() == ChangeHeadIconActivity.class) {
                assertEquals(details().getString("head_img"), next.getStringExtra("headTag"));
            }
        }

        // These changes are made straight on the server without the screen, so only a refresh can
        // show them.
        call("mapp/midverify", auth() + "&realname=王五&idcard=11010119900101123X");
        call("mapp/member/emailsend?" + auth() + "&email=w5@example.com", null);
        call("mapp/member/changepin?" + auth() + "&newpwd1=135790", null);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_RefreshManagement);
        // Refreshing is turned on by hand so the test can check that the reply turns it off again.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).onRefresh();
        answered("mapp/member/userdetails", 3);
        assertFalse(swipe.isRefreshing());
        assertEquals("王五", text(a, R.id.tv_UserTrueName));
        assertEquals("11010119900101123X", text(a, R.id.tv_IdentityCardNumber));
        assertEquals("已认证", text(a, R.id.tv_isRealName));
        // Once the real name is verified, its row can no longer be tapped.
        assertFalse(a.findViewById(R.id.rl_renzhengTrueName).isEnabled());
        assertEquals("w5@example.com", text(a, R.id.tv_Email));
        assertEquals("已绑定", text(a, R.id.tv_isBingdingEmail));
        assertEquals("已设置", text(a, R.id.tv_isSetPayPSW));
    }

    @Test
    public void accountRefreshStopsSpinningWhenTheServerIsDown() throws Exception {
        signIn();
        // With the server down, the refresh must still end and hide the bg_loading overlay.
        serverDown();
        UserManagementActivity a = launch(UserManagementActivity.class);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_RefreshManagement);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).onRefresh();
        waitForReplies();
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, a.findViewById(R.id.bg_loading).getVisibility());
    }

    // ---- J47 real name ---------------------------------------------------------------------------

    @Test
    public void realNameIsCheckedByTheServerAndThenShownLocked() throws Exception {
        signIn(NEW, "abc123456");
        RealNameProveActivity a = launch(RealNameProveActivity.class);
        answered("mapp/midverify/preauth");
        // For an unverified account the preauth reply leaves the submit button enabled.
        assertTrue(a.findViewById(R.id.btn_realNameCommit).isEnabled());

        // Input is checked in order, empty name, empty ID, malformed ID, each with its own toast
        // while the screen stays open.
        click(a, R.id.btn_realNameCommit);
        waitToast("请输入真实姓名");
        type(a, R.id.et_realName, "王五");
        click(a, R.id.btn_realNameCommit);
        waitToast("请输入身份证号码");
        type(a, R.id.et_idCard, "1101011990");
        click(a, R.id.btn_realNameCommit);
        waitToast("身份证号码有误");
        assertFalse(a.isFinishing());
        // A lower-case final x is accepted; the reopened screen shows the number with an
        // upper-case X.
        type(a, R.id.et_idCard, "11010119900101123x");
        click(a, R.id.btn_realNameCommit);
        waitToast("实名认证成功");
        assertTrue(a.isFinishing());
        assertEquals("王五", details().getString("real_name"));

        RealNameProveActivity again = launch(RealNameProveActivity.class);
        answered("mapp/midverify/preauth", 2);
        // Reopening for a verified account shows a toast, fills in the stored name and ID, and
        // locks the fields and the button.
        assertEquals("已实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals("王五", text(again, R.id.et_realName));
        assertEquals("11010119900101123X", text(again, R.id.et_idCard));
        assertFalse(again.findViewById(R.id.et_idCard).isEnabled());
        assertFalse(again.findViewById(R.id.btn_realNameCommit).isEnabled());
    }

    // ---- J48 pay password --------------------------------------------------------------------

    @Test
    public void payPasswordIsSetThenChangedOnlyWithTheOldOne() throws Exception {
        signIn(NEW, "abc123456");
        PayPasswordSettingActivity a = launch(PayPasswordSettingActivity.class);
        // With no pay password yet, the button reads as a first-time setting.
        assertEquals("确认设置", text(a, R.id.btn_setPayPSW));
        type(a, R.id.et_NewPayPassWord, "246810");
        click(a, R.id.btn_setPayPSW);
        waitToast("设置成功");
        assertTrue(a.isFinishing());

        // Signs out from the account screen and back in, so the next screens load the account with
        // its new pay password.
        click(launch(UserManagementActivity.class), R.id.bt_exitLogIn);
        signIn(NEW, "abc123456");
        UserManagementActivity account = launch(UserManagementActivity.class);
        answered("mapp/member/userdetails", 4);
        assertEquals("已设置", text(account, R.id.tv_isSetPayPSW));
        click(account, R.id.layout_pay_password_setting);
        // Launched with the exact intent the account screen started, so the change screen gets
        // whatever extras that screen sent.
        PayPasswordSettingActivity change = launch(PayPasswordSettingActivity.class, shadowOf(account).getNextStartedActivity());
        assertEquals("确认修改", text(change, R.id.btn_setPayPSW));
        // In change mode the old-password field asks for the current pay password.
        assertEquals("请输入旧的支付密码", ((TextView) change.findViewById(R.id.et_OldPayPassWord)).getHint().toString());
        type(change, R.id.et_OldPayPassWord, "111111");
        type(change, R.id.et_NewPayPassWord, "975310");
        click(change, R.id.btn_setPayPSW);
        waitToast("原支付密码错误");
        assertFalse(change.isFinishing());
        type(change, R.id.et_OldPayPassWord, "246810");
        click(change, R.id.btn_setPayPSW);
        waitToast("设置成功");
        assertTrue(change.isFinishing());
        // Checks every request this test queued: neither pay password may appear in any request
        // URL.
        for (Request<?> r : new ArrayList<>(made)) {
            assertFalse(r.getUrl(), r.getUrl().contains("246810") || r.getUrl().contains("975310"));
        }
    }

    // ---- J49 avatar --------------------------------------------------------------------------

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndServed() throws Exception {
        signIn();
        String old = details().getString("head_img");
        ChangeHeadIconActivity a = launch(ChangeHeadIconActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeHeadIconActivity.class).putExtra("headTag", old));
        click(a, R.id.btn_chooseHeadIcon);
        // Choosing an avatar opens an ACTION_GET_CONTENT picker; receiveResult hands the chosen
        // file back as if picked.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File notImage = File.createTempFile("note", ".txt");
        Files.write(notImage.toPath(), "hello".getBytes("UTF-8"));
        // A text file must be rejected with the format toast, and the screen stays open.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        waitToast("图片格式不正确");
        assertFalse(a.isFinishing());

        // A real PNG from the server is used as the picked image; after upload the server's
        // head_img must change, be cached in prefs, and serve exactly the uploaded bytes.
        byte[] png = fetch(StubServer.url("img/my_face.png"));
        File image = File.createTempFile("face", ".png");
        Files.write(image.toPath(), png);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitToast("头像修改成功");
        assertTrue(a.isFinishing());
        String now = details().getString("head_img");
        assertFalse(now.equals(old));
        assertEquals(now, prefs().getString(Default.PREF_CURRENT_HEADPORTRAIT, null));
        assertTrue(Arrays.equals(png, fetch(now)));
    }

    // ---- J50 phone ---------------------------------------------------------------------------

    @Test
    public void phoneIsBoundWhenTheServerTakesIt() throws Exception {
        signIn(NEW, "abc123456");
        BindingPhoneActivity a = launch(BindingPhoneActivity.class);
        click(a, R.id.btn_bindingPhone);
        waitToast("请输入手机号码");
        type(a, R.id.et_bindingPhone, RICH);
        click(a, R.id.btn_bindingPhone);
        // RICH's number is already taken, so binding it fails and the screen stays open.
        waitToast("该手机号已被使用");
        assertFalse(a.isFinishing());
        type(a, R.id.et_bindingPhone, "13911112222");
        click(a, R.id.btn_bindingPhone);
        waitToast("绑定成功");
        assertTrue(a.isFinishing());
        // The server must now hold the new number for this user.
        assertEquals("13911112222", details().getString("phone"));
    }

    // ---- J51 e-mail --------------------------------------------------------------------------

    @Test
    public void emailIsBoundFirstAndThenChanged() throws Exception {
        signIn(NEW, "abc123456");
        BindingEmailActivity a = launch(BindingEmailActivity.class);
        answered("mapp/member/userdetails");
        // The title depends on whether the account has an e-mail yet; NEW starts with none.
        assertEquals("绑定邮箱", text(a, R.id.toolbar_tv_title));
        click(a, R.id.btn_bindingEmail);
        waitToast("请输入邮箱");
        type(a, R.id.et_bindingEmail, "not-an-email");
        click(a, R.id.btn_bindingEmail);
        waitToast("邮箱格式不正确");
        type(a, R.id.et_bindingEmail, "first@example.com");
        click(a, R.id.btn_bindingEmail);
        answered("mapp/member/emailsend", 2);
        assertTrue(a.isFinishing());
        assertEquals("first@example.com", details().getString("user_email"));

        BindingEmailActivity change = launch(BindingEmailActivity.class);
        answered("mapp/member/userdetails", 2);
        assertEquals("修改邮箱", text(change, R.id.toolbar_tv_title));
        // For an account that has an e-mail, the screen switches to change mode and shows the
        // current address.
        assertEquals("当前邮箱：first@example.com", text(change, R.id.tv_currentEmail));
        type(change, R.id.et_bindingEmail, "second@example.com");
        click(change, R.id.btn_bindingEmail);
        // Changing goes through a different path from the first binding, and it ends with a toast.
        answered("mapp/member/sendemail");
        assertEquals("邮件已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals("second@example.com", details().getString("user_email"));
    }

    // ---- J25 my investments ---------------------------------------------------------------------

    @Test
    public void myInvestmentsListWhatWasPaidAndShowEachDetail() throws Exception {
        signIn();
        // An investment is placed straight on the server so the list has a known entry.
        call("mapp/investexecute", auth() + "&type=1&id=201&money=500&pin=123456");
        MyInvtestManagerActivity a = launch(MyInvtestManagerActivity.class);
        answered("mapp/tzlists");
        ListView list = a.findViewById(R.id.lv_myinvest);
        JSONArray mine = call("mapp/tzlists?" + auth(), null).getJSONArray("borrow_data");
        // The adapter holds one item more than the server list, a header at position 0, so the
        // first data row is child 1.
        assertEquals(mine.length() + 1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        View first = list.getChildAt(1);
        assertEquals("散标·个人消费A201", ((TextView) first.findViewById(R.id.borrow_name)).getText().toString());
        assertEquals("500.00", ((TextView) first.findViewById(R.id.investor_capital)).getText().toString());

        // Tapping a row fetches its details and shows them in a dialog.
        shadowOf(list).performItemClick(1);
        answered("mapp/ttzxq");
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("年化利率:10%", ((TextView) detail.findViewById(R.id.year_rate)).getText().toString());
        assertEquals("偿还状态:竞标中", ((TextView) detail.findViewById(R.id.repay_state)).getText().toString());

        // The addcard button opens the investment centre.
        click(a, R.id.addcard);
        assertEquals(InvestManangeCenterActivity.class.getName(), nextClass(a));
    }

    // ---- J26 investment centre and repayments -------------------------------------------------

    @Test
    public void investmentCentreOpensRepaymentsAndContractButNotForABiddingProject() throws Exception {
        signIn();
        call("mapp/investexecute", auth() + "&type=1&id=201&money=500&pin=123456");
        InvestManangeCenterActivity a = launch(InvestManangeCenterActivity.class);
        later();
        answered("Mapp/MInvestment/listing");
        ListView list = a.findViewById(R.id.lv_InvestManager);
        shadowOf(list).populateItems();
        assertEquals("散标·个人消费A201",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_InvestManagerName)).getText().toString());
        // The first item is still being bid on, so tapping it only shows a toast and opens no
        // menu.
        shadowOf(list).performItemClick(0);
        assertEquals("项目还在竞标中", ShadowToast.getTextOfLatestToast());

        // The second server item is in repayment; tapping it opens a two-choice dialog, repayments
        // first and contract second.
        JSONObject repaying = call("Mapp/MInvestment/listing", auth() + "&p=1").getJSONArray("data").getJSONObject(1);
        assertEquals("还款中", repaying.getString("borrow_status"));
        shadowOf(list).performItemClick(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent payback = shadowOf(a).getNextStartedActivity();
        assertEquals(PayBackDetailActivity.class.getName(), payback.getComponent().getClassName());
        // The repayment screen gets the project id in payback_detailId.
        assertEquals(repaying.getInt("id"), payback.getIntExtra("payback_detailId", 0));
        // Picking a choice closed the dialog, so the row is tapped again to reach the second
        // choice.
        shadowOf(list).performItemClick(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent contract = shadowOf(a).getNextStartedActivity();
        assertEquals(HeTongActivity.class.getName(), contract.getComponent().getClassName());
        // The contract screen gets the item's contract_url in hetong_imgUrl.
        assertEquals(repaying.getString("contract_url"), contract.getStringExtra("hetong_imgUrl"));

        JSONObject plan = call("Mapp/MInvestment/repaymentStatus", auth() + "&p=1&id=" + repaying.getInt("id"));
        assertTrue(plan.getJSONArray("data").length() > 0);
        Activity detail = launch(PayBackDetailActivity.class, payback);
        later();
        answered("Mapp/MInvestment/repaymentStatus");
        assertEquals(plan.getString("have_pay") + "元", text(detail, R.id.tv_alPayBenxi));
        assertEquals(plan.getString("fail_pay") + "元", text(detail, R.id.tv_noPayBenxi));
        ListView rows = detail.findViewById(R.id.lv__PayBackDetails);
        // Data rows are the adapter count without header and footer rows, and they must match the
        // server's repayment plan.
        assertEquals(plan.getJSONArray("data").length(),
                rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    // ---- J27 contract ------------------------------------------------------------------------

    @Test
    public void contractShowsTheImageTheInvestmentPointsAt() throws Exception {
        signIn();
        String url = call("Mapp/MInvestment/listing", auth() + "&p=1").getJSONArray("data")
                .getJSONObject(0).getString("contract_url");
        Activity a = launch(HeTongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HeTongActivity.class).putExtra("hetong_imgUrl", url));
        // The image request finishes under the image's own path, so the test waits on that path.
        answered(Uri.parse(url).getPath().substring(1));
        ImageView image = a.findViewById(R.id.img_zoom);
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The loading spinner is hidden once the image has been set.
        assertEquals(View.GONE, a.findViewById(R.id.progress_loading).getVisibility());
    }
}
