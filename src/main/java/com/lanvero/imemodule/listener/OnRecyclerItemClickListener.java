/*
 * Item click callback that gets the adapter, the clicked view and its position.
 */
package com.lanvero.imemodule.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRecyclerItemClickListener {
    void onItemClick(RecyclerView.Adapter mAdapter, View view, int position);
}
