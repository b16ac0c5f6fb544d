/*
 * Adapter that inflates each row from the layout a subclass names for its view type, then passes
 * the row and its list item to bindViewHolder. An optional listener gets the clicked row view and
 * its position at click time.
 */
package com.ralrera.parking.parkinguser.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: subclasses give the row layout and fill each row.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final Context context;

    private List<T> mData;

    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and get never see null. A non-null
        // list is kept as given, so the adapter shows later changes to it only after a notify
        // call.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindViewHolder(RecyclerViewHolder holder, int position, T item);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent supplies the layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (mOnItemClickListener != null) {
            // The position is read when the row is clicked, so it follows moves made after
            // binding. A listener set after rows are bound reaches them only when they are bound
            // again.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
        bindViewHolder(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Replaces the rows (a null list empties them) and redraws.
     */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }
}
