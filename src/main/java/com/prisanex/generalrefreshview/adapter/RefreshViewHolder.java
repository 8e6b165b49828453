package com.prisanex.generalrefreshview.adapter;

import android.view.View;

/**
 * RefreshAdapter的ViewHolder，即BaseViewHolder
 */
public class RefreshViewHolder extends BaseViewHolder {

    public RefreshViewHolder(View itemView) {
        super(itemView);
    }

    public View getSizedView(int id, int width, int height) {
        return getViewWithSize(id, width, height);
    }
}
