// Stand-in for parkingwang vehicle-keyboard KeyboardInputController: applies keys to the InputView, switches the plate type, tells listeners.
package com.parkingwang.keyboard;

import android.view.View;

import com.parkingwang.keyboard.view.InputView;

import java.util.ArrayList;
import java.util.List;

/**
 * PopupKeyboard's keys append to the InputView's number up to its cell count, or delete its last
 * character on null. Each change runs the key-change callback and notifies listeners, and a typed
 * key that fills every cell also reports completion.
 */
public class KeyboardInputController {
    private final InputView mInputView;
    private final Runnable mOnKeysChanged;
    private final List<OnInputChangedListener> mListeners = new ArrayList<>();
    private boolean mNewEnergy;

    KeyboardInputController(InputView inputView, Runnable onKeysChanged) {
        mInputView = inputView;
        mOnKeysChanged = onKeysChanged;
    }

    public KeyboardInputController setDebugEnabled(boolean enabled) {
        return this;
    }

    public KeyboardInputController setSwitchVerify(boolean verify) {
        return this;
    }

    /** The proxy's click switches between ordinary (7) and new-energy (8) plates. */
    public KeyboardInputController bindLockTypeProxy(final LockNewEnergyProxy proxy) {
        proxy.setOnClickListener(v -> {
            mNewEnergy = !mNewEnergy;
            mInputView.setCellCount(mNewEnergy ? 8 : 7);
            proxy.onNumberTypeChanged(mNewEnergy);
            changed(false);
        });
        return this;
    }

    public KeyboardInputController addOnInputChangedListener(OnInputChangedListener listener) {
        mListeners.add(listener);
        return this;
    }

    void onKey(String key) {
        String number = mInputView.getNumber();
        if (key == null) {
            if (number.isEmpty()) return;
            mInputView.setNumber(number.substring(0, number.length() - 1));
        } else {
            if (number.length() >= mInputView.getChildCount()) return;
            mInputView.setNumber(number + key);
        }
        changed(key != null);
    }

    private void changed(boolean typed) {
        mOnKeysChanged.run();
        String number = mInputView.getNumber();
        boolean completed = number.length() == mInputView.getChildCount();
        for (OnInputChangedListener l : new ArrayList<>(mListeners)) {
            l.onChanged(number, completed);
        }
        if (completed && typed) {
            for (OnInputChangedListener l : new ArrayList<>(mListeners)) {
                l.onCompleted(number, true);
            }
        }
    }

    public interface LockNewEnergyProxy {
        void onNumberTypeChanged(boolean isNewEnergyType);

        void setOnClickListener(View.OnClickListener listener);
    }
}
