/*
 * Exercises the app's dialog widgets inside a plain FragmentActivity under Robolectric. Each test
 * builds a dialog, shows it, runs pending fragment transactions through settle, then clicks its
 * views. Listeners come from record, which appends a name to the shared calls list, so one
 * assertion checks both which buttons fire and in what order. Setup fills App's static context
 * when it is null, because the tip dialog inflates through it.
 */
package com.lanlevan.sphere.ui.widget.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevan.sphere.R;
import com.lanlevan.sphere.application.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DTDialogsTest {

    /**
     * Kept as a controller so the rotation test can recreate the activity.
     */
    private ActivityController<FragmentActivity> screen;
    private FragmentActivity activity;
    /**
     * Filled in click order and compared by List.toString, such as "[ok, cancel, center]".
     */
    private final List<String> calls = new ArrayList<>();

    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add(name);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
        // The field is private and static, so reflection sets it with a null receiver; it is only
        // set when nothing has filled it yet.
        if (App.getContext() == null) {
            // App.onCreate sets this in the app; the tip dialog inflates with it.
            Field context = App.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Runs committed but pending fragment transactions at once, so isShowing and view lookups see
     * the result of a show or dismiss.
     */
    private void settle() {
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void tipDialogShowsTheTitleAndOnlyTheButtonsGivenAListener() {
        DTTipDialog dialog = new DTTipDialog(activity);
        dialog.setTitle(R.string.delete);
        dialog.updataMessage("sure?")
                .setOnPositiveClickListener(record("ok"))
                .setOnNegativeClickListener(R.string.cancel, record("cancel"));
        dialog.show();

        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Once a positive and a negative listener are set, the single centre button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_centerOk).getVisibility());
        dialog.findViewById(R.id.bt_ok).performClick();
        dialog.findViewById(R.id.bt_cancel).performClick();

        DTTipDialog single = new DTTipDialog(activity);
        single.setOnCenterButtonOkClicklistener(record("center"));
        single.show();
        // The reverse case: with only the centre listener set, the OK button is gone.
        assertEquals(View.GONE, single.findViewById(R.id.bt_ok).getVisibility());
        single.findViewById(R.id.tv_centerOk).performClick();
        // The first dialog gives ok then cancel, the second gives center.
        assertEquals("[ok, cancel, center]", calls.toString());
    }

    @Test
    public void listDialogHandsTheTappedRowToItsListener() {
        final DTListDialog dialog = new DTListDialog(activity);
        // A one-element array lets the anonymous listener write the position back to the test.
        final int[] tapped = {-1};
        dialog.setTitle(R.string.download).setItems(new String[]{"2K", "3K"}, new DTListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(DTListDialog listDialog, View view, int position) {
                // A failure here throws out of performItemClick and fails the test.
                assertSame(dialog, listDialog);
                tapped[0] = position;
                listDialog.dismiss();
            }
        });
        dialog.show();
        settle();
        ListView list = dialog.findViewById(R.id.list);
        // Position 1 with id 1 is the "3K" row; the listener dismisses, which the next settle
        // applies.
        list.performItemClick(null, 1, 1);
        settle();

        assertEquals(1, tapped[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDialogShowingWhenTheScreenIsRecreatedCloses() {
        DTListDialog dialog = new DTListDialog(activity);
        dialog.setItems(new String[]{"2K", "3K"}, null);
        dialog.show();
        settle();

        // a rotation: the framework makes the fragment again without the dialog's view
        FragmentActivity rotated = screen.recreate().get();
        rotated.getSupportFragmentManager().executePendingTransactions();
        // The test passes only if no fragment tagged "dialog_event" remains once the recreated
        // activity's transactions run.
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("dialog_event"));
    }

    @Test
    public void listDialogShowsAgainWithNewItems() {
        final List<String> picked = new ArrayList<>();
        DTListDialog dialog = new DTListDialog(activity);
        DTListDialog.OnItemClickListener pick = new DTListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(DTListDialog listDialog, View view, int position) {
                // The entry is read back through the list's adapter, so it shows what the second
                // show actually displays.
                picked.add((String) ((ListView) listDialog.findViewById(R.id.list)).getItemAtPosition(position));
                listDialog.dismiss();
            }
        };
        // The same dialog is reused: setItems and show must replace the first list, so position 1
        // gives "3K" and then "High".
        for (String[] items : new String[][]{{"2K", "3K"}, {"Low", "High"}}) {
            dialog.setItems(items, pick);
            dialog.show();
            settle();
            assertTrue(dialog.isShowing());
            ((ListView) dialog.findViewById(R.id.list)).performItemClick(null, 1, 1);
            settle();
        }
        assertEquals("[3K, High]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void taskDialogTellsTheCountsAndRunsTheTask() {
        DTTaskDialog dialog = new DTTaskDialog(activity);
        dialog.setButtonClickListener(record("task"));
        // With counts 5 and 2 and the CLOUD type, the message states both counts and the OK button
        // reads "Upload".
        dialog.upDataText(5, 2, DTTaskDialog.TYPE_TASK.CLOUD);
        dialog.show();
        settle();

        assertEquals("5 files selected, 2 of them are already in the cloud.",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Upload", ((TextView) dialog.findViewById(R.id.bt_ok)).getText().toString());
        ((View) dialog.findViewById(R.id.bt_ok)).performClick();
        assertEquals("[task]", calls.toString());
    }

    @Test
    public void shareAndPushDialogsReachTheirListeners() {
        // Never shown: the clicks go straight to the views of the constructed dialog.
        DTShareDialog share = new DTShareDialog(activity);
        share.setOnCancelClickListener(record("cancel")).setShareFileClickListener(record("file"))
                .setShareLinkClickListener(record("link"));
        ((View) share.findViewById(R.id.bt_share_file)).performClick();
        ((View) share.findViewById(R.id.bt_share_link)).performClick();
        ((View) share.findViewById(R.id.bt_cancel)).performClick();

        DTTipStartPushDialog push = new DTTipStartPushDialog(activity);
        // Hidden before show, and the button must still be GONE once the dialog is on screen.
        push.hideCopyUrlButton();
        push.setClickConfirmStartPushListener(record("push")).setClickCopyUrlListener(record("copy")).show();
        settle();
        assertTrue(push.isShowing());
        assertEquals(View.GONE, ((View) push.findViewById(R.id.bt_copy_url)).getVisibility());
        ((View) push.findViewById(R.id.bt_ok)).performClick();
        settle();

        // The copy listener never fires because its button was never tapped.
        assertEquals("[file, link, cancel, push]", calls.toString());
        assertFalse(push.isShowing());
    }
}
