/*
 * Tests under Robolectric that ActivityWithOneActiveFragment shows one fragment at a time in its
 * container, and that it routes both the system back key and the title-bar items to that fragment.
 * Host is a minimal activity subclass that counts setupContent calls. Page is a TitleBarFragment
 * whose consume flag decides whether it swallows back presses and item clicks, and it records the
 * item it last received. setUp builds a fresh resumed Host for each test, and show() flushes the
 * fragment transaction so the assertions that follow see the new page.
 */
package com.lanlevan.module.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.module.R;
import com.lanlevan.module.widget.DTMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityWithOneActiveFragmentTest {

    public static class Host extends ActivityWithOneActiveFragment {
        /**
         * Lets the first test check that setupContent ran once during activity setup, before any
         * fragment is shown.
         */
        int contentSetups;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // A theme only applies to views inflated after it is set, so this call comes before
            // super.onCreate.
            setTheme(com.lanlevan.sphere.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // What a generated Foo_ class does once the views are bound.
            initViews2();
        }

        @Override
        protected void setupContent() {
            contentSetups++;
        }

        @Override
        protected boolean isRightVisible(DTMenuItem item) {
            // Answers true for every item, so this hook never hides a right item that the click
            // test presses.
            return true;
        }
    }

    public static class Page extends TitleBarFragment {
        /**
         * One switch drives shouldInterceptBackPress and both click handlers; true claims the
         * event so the activity stays open, false lets it fall through to the activity.
         */
        boolean consume;
        DTMenuItem backItem;
        DTMenuItem rightItem;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View is enough because the tests only need an added fragment, not a layout.
            return new View(getContext());
        }

        @Override
        protected boolean shouldInterceptBackPress() {
            return consume;
        }

        @Override
        protected boolean onBackItemClicked(DTMenuItem item) {
            // The item is stored before returning, so the test can see which instance arrived
            // whether or not the page consumes it.
            backItem = item;
            return consume;
        }

        @Override
        protected boolean onRightItemClicked(DTMenuItem item) {
            rightItem = item;
            return consume;
        }
    }

    private Host host;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so the title bar and its
        // items exist before any test runs.
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private Page show(Page page) {
        host.showFragment(page);
        // Fragment transactions otherwise run later on the main thread; executing them here lets
        // callers assert on the page at once.
        host.getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    @Test
    public void showFragmentReplacesTheActiveFragmentAndItTitlesTheBar() {
        assertEquals(1, host.contentSetups);
        Page first = show(new Page());
        Page second = show(new Page());

        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.fl_dtmodule_base_container);
        assertSame(second, shown);
        // The first page is no longer added, so showing a second page replaced it instead of
        // stacking on it.
        assertFalse(first.isAdded());
        // A title set through the fragment shows on the host's title item, which proves the page
        // reaches the activity's bar.
        second.setTitleText("Album");
        assertEquals("Album", ((DTMenuItem) host.findViewById(R.id.dtmi_dtmodule_title)).getText());
    }

    @Test
    public void backPressGoesToTheActivityOnlyWhenTheFragmentDoesNotConsumeIt() {
        Page page = show(new Page());
        page.consume = true;
        // With consume true the page swallows the press; once it is false the press reaches the
        // activity's default handling, which finishes it.
        host.onBackPressed();
        assertFalse(host.isFinishing());

        page.consume = false;
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void titleBarItemsReachTheActiveFragmentsHandlers() {
        Page page = show(new Page());
        // Each right item reaches onRightItemClicked carrying the clicked item itself, which the
        // assertSame checks confirm.
        host.getRightItem().performClick();
        assertSame(host.getRightItem(), page.rightItem);
        host.getPriorRightItem().performClick();
        assertSame(host.getPriorRightItem(), page.rightItem);

        // The back item follows the same consume rule as the system back key.
        page.consume = true;
        host.getBackItem().performClick();
        assertSame(host.getBackItem(), page.backItem);
        assertFalse(host.isFinishing());
        page.consume = false;
        host.getBackItem().performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void withoutAFragmentTheBackItemClosesTheScreen() {
        // With no fragment shown there is nothing to ask, so the back item finishes the activity
        // directly.
        host.getBackItem().performClick();
        assertTrue(host.isFinishing());
    }
}
