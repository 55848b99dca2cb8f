/*
 * Plays each launch Activity's animation to its end on the main looper, then checks that it
 * finishes and starts ActivityMain_. The first test also builds that main screen from the returned
 * intent and checks its two pages, tab labels, selected tab and title. BACKEND_HOST is set once
 * for the class to a local port and cleared after all tests.
 */
package com.lanlevan.sphere.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.network.NetConstants;
import com.lanlevan.sphere.ui.find.FragmentFind_;
import com.lanlevan.sphere.ui.home.ActivityMain_;
import com.lanlevan.sphere.ui.home.FragmentNavigation_;
import com.lanlevan.sphere.ui.mine.captured.MineFragmentAdapter;
import com.lanlevan.sphere.ui.widget.viewpager.DTViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    @BeforeClass
    public static void backendOnThisMachine() {
        // The main screen's firmware checks go to a closed port here instead of the real hosts.
        NetConstants.BACKEND_HOST = "http://127.0.0.1:9";
    }

    @AfterClass
    public static void backendUnset() {
        // Cleared so later test classes do not inherit this address.
        NetConstants.BACKEND_HOST = null;
    }

    /** Plays the launch screen's animation out and returns the screen it started. */
    private static Intent launch(Class<? extends Activity> launcherClass) {
        Activity launcher = Robolectric.buildActivity(launcherClass).setup().get();
        // Ten seconds of looper time is enough for each launch screen's delayed animations to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The launcher finishes itself once it has started the next screen.
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void launchAnimationEndsOnMainScreenWithBothTabs() {
        Intent next = launch(ActivityLauncher_.class);
        assertEquals(ActivityMain_.class.getName(), next.getComponent().getClassName());
        // Built from the launcher's intent, so the main screen gets exactly what it was sent.
        ActivityMain_ main = Robolectric.buildActivity(ActivityMain_.class, next).setup().get();
        MineFragmentAdapter pages = (MineFragmentAdapter) ((DTViewPager) main.findViewById(R.id.dtvp_main)).getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof FragmentNavigation_);
        assertTrue(pages.getItem(1) instanceof FragmentFind_);
        TextView mine = (TextView) main.findViewById(R.id.tv_mine);
        assertEquals(main.getString(R.string.mine), mine.getText().toString());
        // The Mine tab starts selected, and the window title matches it.
        assertTrue(mine.isSelected());
        assertEquals(main.getString(R.string.find), ((TextView) main.findViewById(R.id.tv_find)).getText().toString());
        assertEquals(main.getString(R.string.mine), main.getTitle().toString());
    }

    @Test
    public void vrLaunchScreenEndsOnMainScreen() {
        // Its own path: three chained view animations and a hold, where ActivityLauncher_ draws.
        assertEquals(ActivityMain_.class.getName(), launch(ActivityLauncherVr_.class).getComponent().getClassName());
    }

    @Test
    public void oblerioLaunchScreenEndsOnMainScreen() {
        // Its own path: a still image held by a 3000 ms animation set whose end starts the main screen.
        assertEquals(ActivityMain_.class.getName(), launch(ActivityLauncherOblerio_.class).getComponent().getClassName());
    }
}
