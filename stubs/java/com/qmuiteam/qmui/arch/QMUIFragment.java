// Stand-in for QMUI 1.x QMUIFragment: a fragment shown in QMUIFragmentActivity's container, with back-stack navigation.
// Its view is built once; coming back from the back stack shows that same view again.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class QMUIFragment extends Fragment {

    private View view;

    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = onCreateView();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public QMUIFragmentActivity getBaseFragmentActivity() {
        return (QMUIFragmentActivity) getActivity();
    }

    /** Shows fragment in place of this one; this one stays on the back stack below it. */
    public void startFragment(QMUIFragment fragment) {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity == null) {
            return;
        }
        String tag = fragment.getClass().getSimpleName();
        // Reordering lets a pop queued just before (startFragmentAndDestroyCurrent) run together
        // with this replace, so the fragment below is not brought back up in between.
        activity.getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(activity.getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Shows fragment and drops this one from the back stack. */
    public void startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        startFragmentAndDestroyCurrent(fragment, true);
    }

    public void startFragmentAndDestroyCurrent(QMUIFragment fragment, boolean useNewTransitionConfigWhenPop) {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity == null) {
            return;
        }
        activity.getSupportFragmentManager().popBackStack();
        startFragment(fragment);
    }

    /** Like the back key: back to the fragment below, or closes the activity at the last one. */
    public void popBackStack() {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    protected int backViewInitOffset() {
        return 0;
    }

    /** Gets the activity's key presses first; true stops the activity's own handling. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
