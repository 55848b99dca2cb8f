/*
 * Screen that hosts FragmentPlayer_: setupContent sets the title and places the fragment in the
 * mine container, and each resume marks the crash logger's scene as PLAYER.
 */
package com.lanlevan.sphere.ui.mine.mobileResource;

import com.lanlevan.crashException.entity.AppSenceEnum;
import com.lanlevan.crashException.entity.CrashLogger;
import com.lanlevan.sphere.R;
import com.lanlevan.sphere.libs.Logger;
import com.lanlevan.sphere.ui.ActivityBase;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_mine)
public class ActivityPlayer extends ActivityBase {

    @Override
    protected void setupContent() {
        setTitle(R.string.page_mine_native);
        // Uses replace, so running setupContent again swaps in a fresh fragment instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.mine_container, new FragmentPlayer_()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashLogger.getInstance().setScene(AppSenceEnum.PLAYER);
        Logger.debug("devuser","sence-PLAYER");
    }
}
