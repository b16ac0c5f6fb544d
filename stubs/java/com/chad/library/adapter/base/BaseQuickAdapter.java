// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: rows from a layout id, item clicks and a load-more footer.
package com.chad.library.adapter.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the rows in a list and binds each one through convert. Once a load-more listener is set
 * and rows exist, one extra footer row is added whose text follows the load state. Binding that
 * footer while loading posts one call to the listener, and no further call is made until a state
 * change or new data clears the request. Tapping a failed footer sets loading again.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int SLIDEIN_LEFT = 4;
    private static final int FOOTER = 0x222;
    private static final int LOADING = 0, FAIL = 1, END = 2;

    private final int mLayoutResId;
    private List<T> mData;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnabled;
    private boolean mRequesting;
    private boolean mEndGone;
    private int mLoadState = LOADING;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mRequesting = false;
        mLoadState = LOADING;
        notifyDataSetChanged();
    }

    /**
     * Redraws the whole list in this stub, where the library notifies only the inserted range.
     */
    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnabled = true;
        mLoadState = LOADING;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
        footerChanged();
    }

    public void loadMoreComplete() {
        mLoadState = LOADING;
        footerChanged();
    }

    public void loadMoreEnd(boolean gone) {
        mLoadState = END;
        mEndGone = gone;
        footerChanged();
    }

    public void loadMoreFail() {
        mLoadState = FAIL;
        footerChanged();
    }

    /** Turns load-more off while the rows don't fill the list (always when there are none). */
    public void disableLoadMoreIfNotFullPage() {
        if (mData.isEmpty() || mRecyclerView == null) {
            setEnableLoadMore(false);
            return;
        }
        mRecyclerView.post(() -> {
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                if (llm.findFirstCompletelyVisibleItemPosition() == 0
                        && llm.findLastCompletelyVisibleItemPosition() >= getItemCount() - 1) {
                    setEnableLoadMore(false);
                }
            }
        });
    }

    /** Rows are shown without animation here. */
    public void openLoadAnimation(int animationType) {
    }

    /**
     * The count is ignored in this stub; the library keeps it so the first rows are not animated.
     */
    public void setNotDoAnimationCount(int count) {
    }

    private void footerChanged() {
        mRequesting = false;
        if (mLoadMoreListener != null) {
            notifyDataSetChanged();
        }
    }

    private boolean footerShown() {
        return mLoadMoreListener != null && mLoadMoreEnabled && !mData.isEmpty()
                && !(mLoadState == END && mEndGone);
    }

    @Override
    public int getItemCount() {
        return mData.size() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mData.size() ? FOOTER : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            // The footer is a plain TextView built in code in this stub, not the library's
            // load-more layout.
            TextView footer = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(0, pad, 0, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(0xFF999999);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(v -> {
                if (mLoadState == FAIL) {
                    loadMoreComplete();
                }
            });
            return (K) new BaseViewHolder(footer);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            return mOnItemLongClickListener != null && position >= 0 && position < mData.size()
                    && mOnItemLongClickListener.onItemLongClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != FOOTER) {
            convert(holder, mData.get(position));
            return;
        }
        ((TextView) holder.itemView).setText(mLoadState == FAIL ? "加载失败，请点我重试"
                : mLoadState == END ? "没有更多数据" : "正在加载中...");
        if (mLoadState == LOADING && !mRequesting) {
            mRequesting = true;
            // asked after the layout pass, so the listener may change the data at once
            holder.itemView.post(() -> {
                if (mRequesting && mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
