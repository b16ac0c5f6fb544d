/*
 * Fills the map fragment's view fields from a root view and clears them again. The constructor
 * looks up each view by resource id through ButterKnife's Utils.findRequiredViewAsType, which
 * throws an exception naming the field when an id is absent or the view has another type. unbind
 * drops the held fragment and then nulls every field it set, so the views are no longer held
 * through the fragment. The binding can be undone only once, because a second unbind throws.
 */
package com.ralrera.parking.parkinguser.fragment.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.ralrera.parking.parkinguser.R;

/**
 * Implements ButterKnife's Unbinder, so whoever created this object can later undo the binding
 * through unbind.
 */
public class MapFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it and unbind sets it to null, which is how a
   * repeated unbind is detected.
   */
  private MapFragment target;

  /**
   * Must run on the UI thread. Every lookup below is required, so the layout passed as source has
   * to contain all 28 ids. The first missing id aborts the constructor and leaves the fields
   * before it already assigned.
   */
  @UiThread
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuLayout'", QMUILinearLayout.class);
    // The field name and the id differ here: keyWordsView comes from R.id.searchkey, not from an
    // id of the same name.
    target.keyWordsView = Utils.findRequiredViewAsType(source, R.id.searchkey, "field 'keyWordsView'", EditText.class);
    target.parkingLotName = Utils.findRequiredViewAsType(source, R.id.parkingLotName, "field 'parkingLotName'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", ImageView.class);
    target.availableTotal = Utils.findRequiredViewAsType(source, R.id.availableTotal, "field 'availableTotal'", TextView.class);
    target.reserved_parking_number = Utils.findRequiredViewAsType(source, R.id.reserved_parking_number, "field 'reserved_parking_number'", TextView.class);
    target.reserved_parking_name = Utils.findRequiredViewAsType(source, R.id.reserved_parking_name, "field 'reserved_parking_name'", TextView.class);
    target.reserved_distance = Utils.findRequiredViewAsType(source, R.id.reserved_distance, "field 'reserved_distance'", TextView.class);
    target.reserved_parking_address = Utils.findRequiredViewAsType(source, R.id.reserved_parking_address, "field 'reserved_parking_address'", TextView.class);
    target.noPositionText = Utils.findRequiredViewAsType(source, R.id.noPositionText, "field 'noPositionText'", TextView.class);
    target.reserve = Utils.findRequiredViewAsType(source, R.id.reserve, "field 'reserve'", Button.class);
    target.user = Utils.findRequiredViewAsType(source, R.id.user, "field 'user'", QMUILinearLayout.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", QMUILinearLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", Button.class);
    target.extend_range = Utils.findRequiredViewAsType(source, R.id.extend_range, "field 'extend_range'", Button.class);
    // mMapView is bound to R.id.bmapView as the MapView class from the Baidu map SDK, so the
    // layout must declare that exact widget type at this id.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    target.parking_info = Utils.findRequiredViewAsType(source, R.id.parking_info, "field 'parking_info'", QMUILinearLayout.class);
    target.reserve_info = Utils.findRequiredViewAsType(source, R.id.reserve_info, "field 'reserve_info'", QMUILinearLayout.class);
    target.no_free_location = Utils.findRequiredViewAsType(source, R.id.no_free_location, "field 'no_free_location'", QMUILinearLayout.class);
    target.input_number = Utils.findRequiredViewAsType(source, R.id.input_number, "field 'input_number'", QMUILinearLayout.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", QMUILinearLayout.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", QMUILinearLayout.class);
    target.search_keyword = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'search_keyword'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", QMUILinearLayout.class);
    // The search result list is the only RecyclerView bound here; this class only assigns it and
    // sets no adapter or layout manager.
    target.search_result = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'search_result'", RecyclerView.class);
    target.park_now = Utils.findRequiredViewAsType(source, R.id.park_now, "field 'park_now'", Button.class);
    target.startNavigate = Utils.findRequiredViewAsType(source, R.id.startNavigate, "field 'startNavigate'", Button.class);
    target.parking_tips = Utils.findRequiredViewAsType(source, R.id.parking_tips, "field 'parking_tips'", QMUILinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are nulled. A
    // second call then sees null and throws instead of silently doing nothing.
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same 28 fields the constructor set, so no bound view stays reachable through the
    // fragment after unbinding.
    target.menuLayout = null;
    target.keyWordsView = null;
    target.parkingLotName = null;
    target.detail = null;
    target.availableTotal = null;
    target.reserved_parking_number = null;
    target.reserved_parking_name = null;
    target.reserved_distance = null;
    target.reserved_parking_address = null;
    target.noPositionText = null;
    target.reserve = null;
    target.user = null;
    target.scan = null;
    target.location = null;
    target.extend_range = null;
    target.mMapView = null;
    target.parking_info = null;
    target.reserve_info = null;
    target.no_free_location = null;
    target.input_number = null;
    target.search_view = null;
    target.search_layout = null;
    target.search_keyword = null;
    target.back = null;
    target.search_result = null;
    target.park_now = null;
    target.startNavigate = null;
    target.parking_tips = null;
  }
}
