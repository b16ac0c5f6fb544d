// Stand-in for QMUI 1.x QMUIFragmentActivity: an activity whose content is one fragment container; back goes to the showing fragment, then the back stack.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Back, by key or onBackPressed, goes first to the showing QMUIFragment's onKeyDown, then pops the
 * back stack if it holds more than one entry, else finishes the activity.
 */
public abstract class QMUIFragmentActivity extends AppCompatActivity {

    protected abstract int getContextViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getContextViewId());
        setContentView(container);
    }

    public QMUIFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContextViewId());
        return fragment instanceof QMUIFragment ? (QMUIFragment) fragment : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        goBack(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void goBack(KeyEvent event) {
        QMUIFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.onKeyDown(KeyEvent.KEYCODE_BACK, event)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            if (!fm.isStateSaved()) {
                fm.popBackStackImmediate();
            }
        } else {
            finish();
        }
    }
}
