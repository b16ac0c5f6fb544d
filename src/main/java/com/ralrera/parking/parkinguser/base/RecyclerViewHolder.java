/*
 * Row holder whose setText looks up a view by id in the row on every call and sets its text. The
 * id must name a TextView.
 */
package com.ralrera.parking.parkinguser.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void setText(int viewId, String text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }
}
