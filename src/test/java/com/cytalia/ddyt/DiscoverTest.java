/*
 * Robolectric tests that start the discover tab and the news, notice, site message, about, service
 * centre, help and look-more screens, then check what they show and which screens or intents their
 * clicks start. The static helpers wrap the repeated steps: reading a TextView, polling until a
 * text or a list size matches, taking the next started Intent, and opening an activity from that
 * Intent so a test can follow a click into the following screen. Replies to the app's requests
 * arrive asynchronously, so assertions wait through the inherited waitUntil and waitForReplies.
 * Inherited signIn and serverDown change what the server answers before a screen starts. The
 * answered helper counts request queue events so a test can assert only after every request a
 * screen sent has finished.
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cytalia.ddyt.activity.AboutCompanyActivity;
import com.cytalia.ddyt.activity.AboutUsWebActivity;
import com.cytalia.ddyt.activity.CommonProblem;
import com.cytalia.ddyt.activity.CompanyCertificateActivity;
import com.cytalia.ddyt.activity.GrandStoryActity;
import com.cytalia.ddyt.activity.HeadNewsActivity;
import com.cytalia.ddyt.activity.HeadNewsDetailsActivity;
import com.cytalia.ddyt.activity.HelpLoginAndRegisterActivity;
import com.cytalia.ddyt.activity.InviteFriendsActivity;
import com.cytalia.ddyt.activity.LookMoreActivity;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.activity.MarketActivity;
import com.cytalia.ddyt.activity.NewsActivity;
import com.cytalia.ddyt.activity.NewsDetailsActivity;
import com.cytalia.ddyt.activity.RecommendRewardActivity;
import com.cytalia.ddyt.activity.SecurityActivity;
import com.cytalia.ddyt.activity.ServiceCenterActivity;
import com.cytalia.ddyt.activity.SiteNewsActivity;
import com.cytalia.ddyt.activity.WithDrawalActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.fragment.FindFragment;
import com.cytalia.ddyt.util.Default;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import stubserver.Store;

/** Discover and information jobs: 发现 tab, news, notices, site messages, about, service, FAQ, look more. */
public class DiscoverTest extends ServerTest {

    /**
     * Application context used for broadcasts, preferences, the clipboard, the package manager and
     * building intents.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(View root, int id) {
        // The cast means the id must name a TextView; an id absent from root makes findViewById
        // return null and this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitText(View root, int id, String text) {
        // Polls for exact equality, so a text that only starts with the expected value keeps the
        // wait going.
        waitUntil(() -> text.equals(text(root, id)));
    }

    /** The next screen the activity started. */
    static Intent next(Activity a) {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // started screens in order and each intent is handed out once.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertOpens(Activity a, int id, Class<?> screen) {
        a.findViewById(id).performClick();
        // Only the component class name is compared; an intent without an explicit component would
        // throw here.
        assertEquals(screen.getName(), next(a).getComponent().getClassName());
    }

    static <A extends Activity> A open(Class<A> c, Intent in) {
        // setup drives the activity through creation to a resumed, visible state, so its views can
        // be found right away.
        return Robolectric.buildActivity(c, in).setup().get();
    }

    /** Waits until the list has n rows and returns it. */
    static ListView rows(Activity a, int id, int n) {
        ListView lv = a.findViewById(id);
        // Assumes the adapter is already set; a list that grows past n keeps the wait going
        // because the count must equal n.
        waitUntil(() -> lv.getAdapter().getCount() == n);
        return lv;
    }

    static String row(ListView lv, int position, int id) {
        // Builds the row view fresh with a null convertView, so this reads what the adapter binds
        // for that position rather than a view on screen.
        return text(lv.getAdapter().getView(position, null, lv), id);
    }

    static void signInAs(int uid) {
        // commit writes synchronously, so a screen started right after this call reads the new id.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putInt("com.cytalia.oldranch.currentId", uid).commit();
    }

    /** Runs the start of a screen and waits until the app's requests it sent are answered. */
    static <T> T answered(Supplier<T> start) {
        // sent counts every queued request and open counts those not yet finished; for example two
        // queued and one finished gives sent 2, open 1, so the wait continues until open drops to
        // 0.
        AtomicInteger sent = new AtomicInteger();
        AtomicInteger open = new AtomicInteger();
        RequestQueue.RequestEventListener l = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.incrementAndGet();
                open.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.decrementAndGet();
            }
        };
        // The listener sees only requests on the queue returned here; requests placed on another
        // queue would not be counted.
        RequestQueue queue = RequestQueueBuilder.getInstance(app()).build();
        queue.addRequestEventListener(l);
        try {
            T t = start.get();
            // sent > 0 is needed because open is 0 before any request is queued; without it the
            // wait would pass at once. A screen that sends no request never meets this condition.
            waitUntil(() -> sent.get() > 0 && open.get() == 0);
            return t;
        } finally {
            // Removal in finally runs even when start or the wait throws, so listeners from
            // earlier calls do not keep counting.
            queue.removeRequestEventListener(l);
        }
    }

    static FindFragment findTab(MainActivity main) {
        // The first FindFragment held by the support fragment manager is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                return (FindFragment) f;
            }
        }
        // Reached when MainActivity has not added a FindFragment.
        throw new AssertionError("no find tab");
    }

    @Test
    public void findTabShowsTheUsersFiguresAfterLoginAndOpensItsRows() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View find = findTab(main).getView();
        // Waiting on the count first lets the following reads assume the figures have arrived;
        // signed out, they are all zero.
        waitText(find, R.id.tv_find_counts, "0人");
        assertEquals("0分", text(find, R.id.tv_find_sum));
        ViewGroup lunbo = find.findViewById(R.id.ll_lunboFirst);
        ViewPager slides = lunbo.getChildAt(0).findViewById(R.id.vp_advertisements);
        // Signed out, the carousel holds three slides.
        assertEquals(3, slides.getAdapter().getCount());

        signIn();
        // The broadcast makes the tab load again, now for the signed-in user.
        app().sendBroadcast(new Intent(Default.ACTION_CHANGE_FIND));
        waitText(find, R.id.tv_find_counts, "1人");
        assertEquals("750分", text(find, R.id.tv_find_sum));
        assertEquals("0.00元", text(find, R.id.tv_find_bonus));
        // After the reload the container still has a single child, so the carousel is replaced
        // rather than added alongside the old one.
        assertEquals(1, lunbo.getChildCount());
        slides = lunbo.getChildAt(0).findViewById(R.id.vp_advertisements);
        // Every slide page is clicked; next then takes the earliest started intent, which must be
        // the view action for the register page on the server address.
        for (int i = 0; i < slides.getChildCount(); i++) {
            slides.getChildAt(i).performClick();
        }
        Intent link = next(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Default.ip + "m/common/register", link.getDataString());

        // Each assertOpens clicks and then consumes that click's intent, so these checks depend on
        // running in this order.
        assertOpens(main, R.id.rl_news, NewsActivity.class);
        assertOpens(main, R.id.iv_dd_macket, MarketActivity.class);
        assertOpens(main, R.id.iv_invite, InviteFriendsActivity.class);
        assertOpens(main, R.id.recommend_counts, RecommendRewardActivity.class);
    }

    @Test
    public void findTabStopsSpinningWhenTheServerIsDownAndStopsListeningWhenClosed() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Startup requests are let finish first so that only the refresh below meets the downed
        // server.
        waitForReplies();
        serverDown();
        FindFragment find = findTab(main.get());
        SwipeRefreshLayout swipe = find.getView().findViewById(R.id.scroll_find);
        // Setting refreshing by hand means the assertion below proves the failing refresh cleared
        // it.
        swipe.setRefreshing(true);
        find.onRefresh();
        waitForReplies();
        assertFalse(swipe.isRefreshing());

        // After destroy the broadcast must reach no live fragment code that fails; the test passes
        // when nothing throws.
        main.pause().stop().destroy();
        app().sendBroadcast(new Intent(Default.ACTION_CHANGE_FIND));
        waitForReplies();
    }

    @Test
    public void findTabShowsTheServersMessageWhenItRefuses() {
        // Uid 999 matches no user, so the server refuses and the tab must show that refusal as a
        // toast.
        signInAs(999);
        Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> ShadowToast.showedToast("用户不存在"));
    }

    @Test
    public void newsListOpensTheArticleItsRowNames() {
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        ListView lv = rows(news, R.id.lv_news, 3);
        assertEquals("耕地宝收益率调整说明", row(lv, 0, R.id.tv_title));
        assertEquals("本平台获评年度优秀互联网金融平台", row(lv, 2, R.id.tv_title));

        // Position 2 is the third row, the award article, and its intent is fed straight to the
        // details screen.
        shadowOf(lv).performItemClick(2);
        NewsDetailsActivity details = open(NewsDetailsActivity.class, next(news));
        WebView web = details.findViewById(R.id.news_content);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("获评年度优秀互联网金融平台"));
        // The image path appears prefixed with Default.ip, so the page refers to images on the
        // server address.
        assertTrue(page.data.contains(Default.ip + "img/news_1.png"));
    }

    /** Puts another screen over the fragment and goes back, so its view is made anew. */
    @Test
    public void newsAndNoticeListsComeBackWhenTheirViewIsRebuilt() {
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        rows(news, R.id.lv_news, 3);
        // Rows are awaited before and after the rebuild, so the second count proves the rebuilt
        // view reloaded or kept its list.
        remakeView(news);
        ListView lv = rows(news, R.id.lv_news, 3);
        shadowOf(lv).performItemClick(2);
        // Position 2 carries news id "1", so clicks after the rebuild still map rows to the right
        // articles.
        assertEquals("1", next(news).getStringExtra("news_id"));

        HeadNewsActivity notices = Robolectric.setupActivity(HeadNewsActivity.class);
        rows(notices, R.id.lv_headnews, 3);
        remakeView(notices);
        shadowOf(rows(notices, R.id.lv_headnews, 3)).performItemClick(1);
        // Position 1 carries notice id "2", the same mapping the non-rebuilt test checks.
        assertEquals("2", next(notices).getStringExtra("id"));
    }

    @Test
    public void newsStopsLoadingWhenTheServerIsDown() {
        // The server goes down before setup, so the very first load fails.
        serverDown();
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        waitUntil(() -> ShadowToast.showedToast("网络出错"));
        // On failure both the loading image and the swipe spinner must be cleared.
        assertEquals(View.GONE, news.findViewById(R.id.iv_loading).getVisibility());
        assertFalse(((SwipeRefreshLayout) news.findViewById(R.id.refresh_news)).isRefreshing());
        HeadNewsDetailsActivity notice = open(HeadNewsDetailsActivity.class,
                new Intent(app(), HeadNewsDetailsActivity.class).putExtra("id", "1"));
        // waitForReplies lets the failed request finish before the indicator is checked.
        waitForReplies();
        assertEquals(View.GONE, notice.findViewById(R.id.bg_loading).getVisibility());
    }

    @Test
    public void leavingInformationScreensBeforeTheirRepliesIsHarmless() {
        // waitForReplies after the block lets the held reply arrive once the site message screen
        // is destroyed.
        synchronized (Store.class) { // the stand-in answers only once the screen is gone
            Robolectric.buildActivity(SiteNewsActivity.class).setup().pause().stop().destroy();
        }
        waitForReplies();
        serverDown();
        Robolectric.buildActivity(HeadNewsActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(NewsActivity.class).setup().pause().stop().destroy();
        // The details screen gets the id extra it reads at start; it is destroyed before its
        // failed request returns.
        Robolectric.buildActivity(HeadNewsDetailsActivity.class, new Intent(app(), HeadNewsDetailsActivity.class)
                .putExtra("id", "1")).create().start().resume().pause().stop().destroy();
        // No assertion: the test passes if late replies or failures on destroyed screens throw
        // nothing.
        waitForReplies();
    }

    @Test
    public void noticesOpenTheirDetailAndTheSiteMessages() {
        HeadNewsActivity notices = Robolectric.setupActivity(HeadNewsActivity.class);
        ListView lv = rows(notices, R.id.lv_headnews, 3);
        assertEquals("春节期间提现到账时间说明", row(lv, 0, R.id.title));
        // Only the length is checked, so the exact date from the server does not matter.
        assertEquals(10, row(lv, 0, R.id.date).length());

        shadowOf(lv).performItemClick(1);
        Intent in = next(notices);
        assertEquals("2", in.getStringExtra("id"));
        HeadNewsDetailsActivity details = open(HeadNewsDetailsActivity.class, in);
        WebView web = details.findViewById(R.id.pwv_headnews_details);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Position 1 opens notice "2", whose body text must reach the WebView.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("定投宝第13期年化8%"));

        // The notices screen also holds the entry into site messages.
        assertOpens(notices, R.id.addcard, SiteNewsActivity.class);
    }

    @Test
    public void unknownArticlesShowNothingButTheServersWord() {
        Intent in = new Intent(app(), HeadNewsDetailsActivity.class).putExtra("id", "99");
        HeadNewsDetailsActivity notice = open(HeadNewsDetailsActivity.class, in);
        waitUntil(() -> ShadowToast.showedToast("公告不存在"));
        // A refused notice shows the server's message and never loads the WebView.
        assertNull(shadowOf((WebView) notice.findViewById(R.id.pwv_headnews_details)).getLastLoadDataWithBaseURL());

        Intent news = new Intent(app(), NewsDetailsActivity.class).putExtra("news_id", "99");
        WebView web = open(NewsDetailsActivity.class, news).findViewById(R.id.news_content);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The news details screen still loads its WebView, but with null data, for an unknown
        // article.
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void siteMessagesListTheUsersOwnNewestFirstWithTheirDetail() throws Exception {
        signIn();
        SiteNewsActivity site = Robolectric.setupActivity(SiteNewsActivity.class);
        ListView lv = rows(site, R.id.lv_sitenews, 3);
        // Row 0 is the newest message and row 2 the oldest.
        assertEquals("提现通知", row(lv, 0, R.id.title));
        assertEquals("欢迎注册", row(lv, 2, R.id.title));

        shadowOf(lv).performItemClick(0);
        // Clicking a row shows its full text in a dialog rather than starting a screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的提现申请已处理，请留意银行到账信息。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void siteMessagesAreEmptyForAUserWithNoneAndRefusedSignedOut() throws Exception {
        SiteNewsActivity out = Robolectric.setupActivity(SiteNewsActivity.class);
        // Signed out, the server's refusal appears as a toast and the list stays empty.
        waitUntil(() -> ShadowToast.showedToast("请先登录"));
        assertEquals(0, ((ListView) out.findViewById(R.id.lv_sitenews)).getAdapter().getCount());

        // This user has no site messages.
        signIn("13700000000", "abc123456");
        // Reset so the earlier refusal toast does not count in the check below.
        ShadowToast.reset();
        // answered is needed because an empty list is also the state before any reply; waiting on
        // a count of 0 would pass too early.
        SiteNewsActivity none = answered(() -> Robolectric.setupActivity(SiteNewsActivity.class));
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_sitenews)).getAdapter().getCount());
        // No toast means an empty reply is not shown as an error.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aboutUsShowsTheVersionAndTheCompanyInformation() {
        AboutCompanyActivity about = Robolectric.setupActivity(AboutCompanyActivity.class);
        // The text is read right after setup, so the version is set without waiting on the server.
        assertEquals("当前版本1.0", text(about.getWindow().getDecorView(), R.id.version_name));

        about.findViewById(R.id.rl_CompanyIntroduction).performClick();
        Intent in = next(about);
        assertEquals(AboutUsWebActivity.class.getName(), in.getComponent().getClassName());
        View intro = open(AboutUsWebActivity.class, in).getWindow().getDecorView();
        // startsWith with a wait, because the introduction arrives from the server.
        waitUntil(() -> text(intro, R.id.tv_content).startsWith("本平台是一家专注于普惠金融"));

        about.findViewById(R.id.rl_CompanyCredentials).performClick();
        CompanyCertificateActivity certificates = open(CompanyCertificateActivity.class, next(about));
        // Read without waiting, so the three certificates are bound at setup.
        assertEquals(3, ((RecyclerView) certificates.findViewById(R.id.recycler_certificate)).getAdapter().getItemCount());

        about.findViewById(R.id.brand_story).performClick();
        View story = open(GrandStoryActity.class, next(about)).getWindow().getDecorView();
        waitUntil(() -> text(story, R.id.tv_grandStory).startsWith("从一间小办公室起步"));
        assertEquals("品牌故事", text(story, R.id.toolbar_tv_title));
    }

    @Test
    public void serviceCentreHandsQqPhoneAndWechatToAndroid() {
        // With activity checking on, startActivity throws when no activity resolves the intent, so
        // the first click finds no handler, shows a toast and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ServiceCenterActivity service = Robolectric.setupActivity(ServiceCenterActivity.class);
        service.findViewById(R.id.iv_qq).performClick();
        assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(service).getNextStartedActivity());

        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "QQ";
        // Registering a resolver for this exact data URI lets the second click resolve and start.
        Intent join = new Intent().setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(join, qq);
        service.findViewById(R.id.iv_qq).performClick();
        assertEquals(join.getData(), next(service).getData());

        // Checking is turned off so the call and help intents below need no resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        service.findViewById(R.id.iv_tel).performClick();
        Intent call = next(service);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        service.findViewById(R.id.iv_webchat).performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The wechat row only copies the id to the clipboard and toasts; it starts nothing.
        assertEquals("example_service", clip.getText().toString());
        assertEquals("微信号已复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(service).getNextStartedActivity());

        assertOpens(service, R.id.rl_help, CommonProblem.class);
    }

    @Test
    public void helpCentreRowsOpenQuestionsThatUnfoldTheirAnswers() {
        CommonProblem help = Robolectric.setupActivity(CommonProblem.class);
        assertOpens(help, R.id.help_register_login, HelpLoginAndRegisterActivity.class);
        assertOpens(help, R.id.security, SecurityActivity.class);
        assertOpens(help, R.id.withdrawal, WithDrawalActivity.class);

        // Each pair is a question and its answer id, index-aligned with the screens in open.
        int[][] screens = {{R.id.help_question3, R.id.help_answer3}, {R.id.help4, R.id.info4}, {R.id.help6, R.id.info6}};
        Activity[] open = {Robolectric.setupActivity(HelpLoginAndRegisterActivity.class),
                Robolectric.setupActivity(SecurityActivity.class), Robolectric.setupActivity(WithDrawalActivity.class)};
        // Two clicks per screen show that the question toggles its answer between GONE and
        // VISIBLE.
        for (int i = 0; i < open.length; i++) {
            View answer = open[i].findViewById(screens[i][1]);
            assertEquals(View.GONE, answer.getVisibility());
            open[i].findViewById(screens[i][0]).performClick();
            assertEquals(View.VISIBLE, answer.getVisibility());
            open[i].findViewById(screens[i][0]).performClick();
            assertEquals(View.GONE, answer.getVisibility());
        }
    }

    @Test
    public void lookMoreDialsMailsAndAnswersItsRows() {
        LookMoreActivity more = Robolectric.setupActivity(LookMoreActivity.class);
        assertEquals("V1.0", text(more.getWindow().getDecorView(), R.id.tv_VersonCode));
        assertEquals("查看更多", more.getSupportActionBar().getTitle());

        more.findViewById(R.id.rl_CompanyTel).performClick();
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's negative button is the one that places the call.
        dial.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent call = next(more);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000 - 000 - 000", call.getDataString());

        more.findViewById(R.id.rl_CompanyEmail).performClick();
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does.
        Intent mail = next(more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("service@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body carries the site link on the server address.
        assertEquals(Default.ip + "index.php", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Clearing the cache and checking the version only show toasts.
        more.findViewById(R.id.rl_CleanCach).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.rl_VersonCode).performClick();
        assertEquals("当前版本是最新版本", ShadowToast.getTextOfLatestToast());
        assertOpens(more, R.id.rl_AboutCompany, AboutCompanyActivity.class);
    }
}
