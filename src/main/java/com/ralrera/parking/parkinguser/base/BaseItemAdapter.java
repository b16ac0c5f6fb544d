/*
 * ListView adapter holding a list of items and one row layout; it inflates a row only when none is
 * recycled, then hands the row view and its item to the subclass's convert to fill in.
 */
package com.ralrera.parking.parkinguser.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {

	private List<T> mData;

	private Context context;


	public BaseItemAdapter(@Nullable Context context, @LayoutRes int layoutResId, @Nullable List<T> data) {
		// A null list becomes an empty ArrayList, so getCount returns 0. A non-null list is kept
		// as given, and remove changes that same list without itself notifying the view.
		mData = data == null ? new ArrayList<T>() : data;
		this.context = context;
		if (layoutResId != 0) {
			this.mLayoutResId = layoutResId;
		}
	}


	private int mLayoutResId;

	public void remove(int position) {   // 从list中移除指定位置的item
		mData.remove(position);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(mLayoutResId, null);
		}

		convert(convertView, getItem(position));

		return convertView;
	}


	/**
	 * 实现布局的方法
	 *
	 * @param convertView
	 * @param item
	 */
	protected abstract void convert(View convertView, T item);


}
