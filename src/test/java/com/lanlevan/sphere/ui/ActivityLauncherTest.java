package com.lanlevan.sphere.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanlevan.sphere.ui.home.ActivityMain_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {
    @Test
    public void launchAnimationEndsOnMainScreen() {
        ActivityLauncher_ launcher = Robolectric.buildActivity(ActivityLauncher_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityMain_.class.getName(), next.getComponent().getClassName());
        ActivityMain_ main = Robolectric.buildActivity(ActivityMain_.class, next).setup().get();
        System.out.println("title=" + main.getTitle());
    }
}
