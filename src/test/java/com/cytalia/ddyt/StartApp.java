package com.cytalia.ddyt;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host here: Robolectric plays the device that launches StartActivity, the
 * stand-in server the backend. Run with `mvn -B test -Dtest=StartApp`; it prints the screen that
 * the splash screen opens.
 */
public class StartApp extends ServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent next = StartTest.startScreen();
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Robolectric.buildActivity(screen, next).setup();
        System.out.println("Screen reached: " + screen.getSimpleName());
    }
}
