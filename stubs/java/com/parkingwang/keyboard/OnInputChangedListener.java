// Stand-in for parkingwang vehicle-keyboard OnInputChangedListener: told of each change of the typed plate.
package com.parkingwang.keyboard;

public interface OnInputChangedListener {
    void onChanged(String number, boolean isCompleted);

    void onCompleted(String number, boolean isAutoCompleted);
}
