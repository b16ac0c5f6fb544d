/*
 * Empty abstract subclass of QMUIFragmentActivity that adds no behaviour of its own.
 */
package com.ralrera.parking.parkinguser.base;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {

}
