package com.fendatro.sdk.adapter;

import android.view.View;

/**
 * Kept as the tag of each item view of a CommonAdapter.
 */
public class ViewHolder {
    private final View mConvertView;

    ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
