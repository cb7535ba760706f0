/*
 * Robolectric tests of the app's start flow. startScreen creates StartActivity and waits until the
 * splash starts its next screen, then returns that Intent. The first-run test calls it twice and
 * depends on the "lead_config" preferences carrying over between the calls. On the first run the
 * splash opens the LogoActivity guide, and the guide's enter button opens MainActivity and clears
 * the First_Tag flag. After that the splash goes straight to MainActivity. The other tests cover
 * the splash being destroyed before its delay, a rebuilt guide view, the main tab buttons and the
 * back-key toast.
 */
package com.cytalia.ddyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.cytalia.ddyt.activity.LogoActivity;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, first-run guide, main tabs. */
public class StartTest extends ServerTest {

    /** Lets the splash timer run and returns the screen it opens. */
    static Intent startScreen() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        ShadowActivity shadow = shadowOf(start);
        // A one-slot array holds the Intent because the lambda can only capture effectively final
        // locals. The condition stores the started Intent and tests it in one step.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstRunShowsTheGuideWhoseEnterButtonOpensTheMainScreenForGood() {
        Intent next = startScreen();
        assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());

        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, next).setup().get();
        ViewPager pager = logo.findViewById(R.id.pager_guide);
        // Jumps to page index 2 without animation. The main looper is then idled so the pager lays
        // out its child pages before they are searched.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = null;
        // The pager's children are not searched by page position, so each child is checked and the
        // visible enter button is kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_enter);
            if (b.getVisibility() == View.VISIBLE) {
                enter = b;
            }
        }
        enter.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        // getBoolean defaults to true, so this passes only if clicking enter actually wrote false
        // to First_Tag.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("lead_config", 0)
                .getBoolean("First_Tag", true));

        // This second splash start reads the same preferences that the guide just changed, so it
        // must now skip the guide.
        assertEquals(MainActivity.class.getName(), startScreen().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothing() throws Exception {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        start.pause().stop().destroy();
        // Waits 3.3 s of real time and then runs any pending main-looper tasks. A splash task that
        // survived destroy would start an activity here.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    @Test
    public void theGuideShowsItsPagesAgainWhenItsViewIsRebuilt() {
        LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
        remakeView(logo);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = logo.findViewById(R.id.pager_guide);
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void bottomButtonsSwitchTheTabsAndBackAsksTwiceEveryTime() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.pager_main);
        // The two arrays pair up by index: button i must select page pages[i]. For example, the
        // mall button selects page 1. The ranch button comes last, so it also switches back from
        // page 3 to page 0.
        int[] buttons = {R.id.imgbtn_mall_pressed, R.id.imgbtn_notice_pressed,
                R.id.imgbtn_user_pressed, R.id.imgbtn_ranch_pressed};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(1f, main.findViewById(buttons[i]).getAlpha(), 0f);
        }

        for (int cycle = 0; cycle < 3; cycle++) {
            // The first press runs at once, and each later press comes 2.1 s after the previous
            // one. The assertion then shows that the toast appears again every time, not just on
            // the first press.
            Thread.sleep(cycle == 0 ? 0 : 2100);
            // Clearing the shadow's toasts ensures the assertion reads the toast from this press
            // only.
            ShadowToast.reset();
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        }
    }
}
