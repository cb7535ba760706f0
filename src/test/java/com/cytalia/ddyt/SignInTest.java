/*
 * Exercises login, registration, password retrieval, logout and forced logout through the app's
 * screens, with the server that ServerTest starts behind them. Small helpers type into views, tap
 * them, and poll the main looper for toasts, started screens or the fragment shown in
 * fragment_container. Intents taken from one screen launch the next, so each flow crosses screens
 * as the app builds them. Outcomes are checked in the default shared preferences, where the
 * session is kept, and by calling the server directly, such as canLogIn to see which password it
 * accepts.
 */
package com.cytalia.ddyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.activity.Register2Activity;
import com.cytalia.ddyt.activity.RegisterActivity;
import com.cytalia.ddyt.activity.RetrievePasswordActivity;
import com.cytalia.ddyt.activity.UserManagementActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.fragment.FindChangePasswordFragment;
import com.cytalia.ddyt.fragment.LoginFragment;
import com.cytalia.ddyt.util.Default;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

/** Sign-in jobs: login, register, retrieve password, logout, forced logout. */
public class SignInTest extends ServerTest {

    /**
     * The seeded user's phone, used to sign in and as the referrer on registration.
     */
    static final String PHONE = "13800000000";

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void waitToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /**
     * Fragment-driven screens swap their content in fragment_container; this returns whatever is
     * shown there now.
     */
    static Fragment shown(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        // Polls because the start often follows a server answer; the array lets the lambda keep
        // the intent, and reading it removes it from the shadow's list.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static boolean canLogIn(String phone, String password) throws Exception {
        // Asks the server directly, so the result reflects the server's password and not the app's
        // state; status 1 means accepted.
        return call("mapp/login/checklogin", "username=" + phone + "&password=" + password)
                .getInt("status") == 1;
    }

    /** Types into the login screen, taps 登录 and waits for the screen to close. */
    static <A extends Activity> A logIn(A login, String phone, String password) {
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_password, password);
        click(login, R.id.btn_login);
        // The login screen finishes on success, so finishing is the sign that the reply was
        // handled.
        waitUntil(login::isFinishing);
        return login;
    }

    @Test
    public void loginFromTheMyTabKeepsTheSessionAndReloadsTheFindTab() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TextView points = main.findViewById(R.id.tv_find_sum);
        // Signed out, the find tab shows 0 points; waiting for it also lets its first load finish
        // before login.
        waitUntil(() -> "0分".equals(points.getText().toString()));
        click(main, R.id.imgbtn_user_pressed);
        Intent toLogin = next(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        logIn(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get(), PHONE, "abc123456");
        assertTrue(ShadowToast.showedToast("登录成功"));
        SharedPreferences p = prefs();
        assertTrue(p.getBoolean("is_Logined", false));
        assertEquals(PHONE, p.getString(Default.USERNAME, null));
        // The head picture address starts with the local server's host, so it came from the login
        // answer.
        assertTrue(p.getString("com.cytalia.oldranch.headportrait", "").startsWith("http://127.0.0.1"));
        int uid = p.getInt("com.cytalia.oldranch.currentId", 0);
        // The stored uid and token are sent back to the server, which must accept them.
        JSONObject member = call("mapp/member?uid=" + uid + "&app_token="
                + p.getString("com.cytalia.oldranch.currentAppToken", null), null);
        assertEquals(1, member.getInt("status"));
        // After login the find tab reloads and must show this user's points from looksee followed
        // by the points unit.
        String mine = call("mapp/initialization/looksee?uid=" + uid, null).getString("qiandaojifen") + "分";
        waitUntil(() -> mine.equals(points.getText().toString()));
    }

    @Test
    public void loginRefusesBadInputAtOnceAndAWrongPasswordFromTheServer() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Each row holds phone, password and expected toast; the toast is read at once, so a
        // 5-character password and a 1-digit phone are refused before any request.
        String[][] bad = {{PHONE, "abc12", "密码格式不正确"}, {"1", "abc123456", "用户名格式不正确"}};
        for (String[] b : bad) {
            type(login, R.id.edit_username, b[0]);
            type(login, R.id.edit_password, b[1]);
            click(login, R.id.btn_login);
            assertEquals(b[0] + "/" + b[1], b[2], ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }

        type(login, R.id.edit_username, PHONE);
        // A well-formed but wrong password reaches the server, whose refusal keeps the screen open
        // and stores no session.
        type(login, R.id.edit_password, "abc1234567");
        click(login, R.id.btn_login);
        waitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("is_Logined", false));
    }

    @Test
    public void aLoginTheServerCannotAnswerStopsTheSpinnerWithAMessage() {
        serverDown();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edit_username, PHONE);
        type(login, R.id.edit_password, "abc123456");
        click(login, R.id.btn_login);
        waitToast("网络出错");
        // The progress bar must be hidden again after the error.
        assertEquals(View.GONE, login.findViewById(R.id.progressBar4).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void leavingLoginOrRegisterBeforeTheReplyIsHarmless() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.edit_username, PHONE);
        type(login.get(), R.id.edit_password, "abc123456");
        click(login.get(), R.id.btn_login);
        // The screen is destroyed while its login request is still out; the register screen is
        // then left the same way after asking for a code.
        login.pause().stop().destroy();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Register2Activity.class)
                .putExtra("et_register_phonenum", "13700000001").putExtra("et_register_recommend", "");
        ActivityController<Register2Activity> register = Robolectric.buildActivity(Register2Activity.class, in).setup();
        click(register.get(), R.id.tv_getcode);
        register.pause().stop().destroy();
        // Waiting lets both answers arrive at destroyed screens; the test passes if nothing
        // throws.
        waitForReplies();
    }

    @Test
    public void registerTakesThePhoneAndCodeAndOpensLoginPrefilled() throws Exception {
        String phone = "13700000001";
        RegisterActivity first = Robolectric.setupActivity(RegisterActivity.class);
        type(first, R.id.et_register_phonenum, phone);
        // The seeded user's phone is given as the referrer.
        type(first, R.id.et_register_recommend, PHONE);
        click(first, R.id.tv_register_next);

        Register2Activity second = Robolectric.buildActivity(Register2Activity.class, next(first)).setup().get();
        click(second, R.id.tv_getcode);
        waitToast("验证码已发送");
        // A wrong code is refused by the server before the real one, read from the Store, is
        // tried.
        type(second, R.id.et_erification_code, "000000");
        type(second, R.id.et_password, "pass1234");
        click(second, R.id.tv_confirm);
        waitToast("验证码错误");
        type(second, R.id.et_erification_code, Store.lastCode(phone));
        click(second, R.id.tv_confirm);

        Intent toLogin = next(second);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Registration must leave no stored password.
        assertFalse(prefs().contains("password"));
        prefs().edit().putString("password", "pass1234").commit(); // as an earlier version kept it
        // The login screen opened with the register intent is prefilled with the new phone, while
        // a planted "password" key is removed and not shown in the password field.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(phone, ((TextView) login.findViewById(R.id.edit_username)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.edit_password)).getText().toString());
        assertFalse(prefs().contains("password"));
        type(login, R.id.edit_password, "pass1234");
        click(login, R.id.btn_login);
        // The new account logs in with the password it registered with.
        waitUntil(login::isFinishing);
        assertEquals(phone, prefs().getString(Default.USERNAME, null));
    }

    @Test
    public void anEmptyCodeGoesNowhere() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Register2Activity.class)
                .putExtra("et_register_phonenum", "13700000001").putExtra("et_register_recommend", "");
        Register2Activity register = Robolectric.buildActivity(Register2Activity.class, in).setup().get();
        type(register, R.id.et_password, "pass1234");
        // Without a code, confirming shows a toast at once and starts nothing.
        click(register, R.id.tv_confirm);
        assertEquals("请输入验证码或密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        RetrievePasswordActivity retrieve = Robolectric.setupActivity(RetrievePasswordActivity.class);
        type(retrieve, R.id.et_retrievePhone, PHONE);
        // Retrieval likewise refuses an empty code at once and a wrong code from the server,
        // without showing the change-password fragment.
        click(retrieve, R.id.btn_retrieveNext);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(retrieve, R.id.et_retrieveCode, "000000");
        click(retrieve, R.id.btn_retrieveNext);
        waitToast("验证码错误");
        assertFalse(shown(retrieve) instanceof FindChangePasswordFragment);
    }

    /** Opens the new-password screen for the seeded user through the code sent to the phone. */
    static RetrievePasswordActivity toNewPassword() {
        RetrievePasswordActivity a = Robolectric.setupActivity(RetrievePasswordActivity.class);
        type(a, R.id.et_retrievePhone, PHONE);
        // The code request is asynchronous, so the test waits until the server has stored a code
        // before typing it.
        click(a, R.id.btn_getRetrieveCode);
        waitUntil(() -> Store.lastCode(PHONE) != null);
        type(a, R.id.et_retrieveCode, Store.lastCode(PHONE));
        click(a, R.id.btn_retrieveNext);
        waitUntil(() -> shown(a) instanceof FindChangePasswordFragment);
        return a;
    }

    @Test
    public void retrievePasswordSetsTheNewOneAndShowsLogin() throws Exception {
        RetrievePasswordActivity a = toNewPassword();
        type(a, R.id.et_newPassWords, "new123456");
        type(a, R.id.et_newPassWordAgin, "new123456");
        // Every event of every request adds its URL, so one request may appear several times; only
        // presence and content are checked.
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        RequestQueue.RequestEventListener sent = (request, event) -> urls.add(request.getUrl());
        RequestQueueBuilder.getInstance(RuntimeEnvironment.getApplication()).build().addRequestEventListener(sent);
        click(a, R.id.bt_changeMyNewPassWord);
        waitUntil(() -> shown(a) instanceof LoginFragment);
        RequestQueueBuilder.getInstance(RuntimeEnvironment.getApplication()).build().removeRequestEventListener(sent);
        assertTrue(ShadowToast.showedToast("密码修改成功，请重新登录"));
        assertFalse(urls.isEmpty());
        // The new password must appear in no request URL, so it has to travel in a request body.
        assertFalse(urls.toString().contains("new123456"));

        // The change shows the login fragment inside the same screen, so logIn works on it
        // directly; afterwards the server refuses the old password.
        logIn(a, PHONE, "new123456");
        assertTrue(prefs().getBoolean("is_Logined", false));
        assertFalse(canLogIn(PHONE, "abc123456"));
    }

    @Test
    public void mismatchedNewPasswordsChangeNothing() throws Exception {
        RetrievePasswordActivity a = toNewPassword();
        type(a, R.id.et_newPassWords, "new123456");
        type(a, R.id.et_newPassWordAgin, "new1234567");
        click(a, R.id.bt_changeMyNewPassWord);
        // The mismatch is caught on the device: the toast comes at once, the fragment stays, and
        // the server still accepts the old password.
        assertEquals("检查输入，两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a) instanceof FindChangePasswordFragment);
        assertTrue(canLogIn(PHONE, "abc123456"));
    }

    @Test
    public void exitButtonClearsTheSessionAndOpensLogin() throws Exception {
        signIn();
        UserManagementActivity a = Robolectric.setupActivity(UserManagementActivity.class);
        // Waits for the user name to load so the screen is fully set up before exit.
        waitUntil(() -> PHONE.equals(((TextView) a.findViewById(R.id.tv_UserName)).getText().toString()));
        click(a, R.id.bt_exitLogIn);
        // Exit clears every preference, not only the session keys, and opens login.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void aTokenUsedElsewhereLogsOutThroughTheErrorDialog() throws Exception {
        signIn();
        // A second login on the server is what the test uses to make the token stored by signIn
        // invalid.
        assertTrue(canLogIn(PHONE, "abc123456"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.imgbtn_user_pressed);
        // The user tab's request is then refused and an alert dialog appears, whose title the test
        // checks.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其他设备登录，请重新登录", shadowOf(dialog).getTitle().toString());
        // Confirming the dialog clears the stored preferences and opens login.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
