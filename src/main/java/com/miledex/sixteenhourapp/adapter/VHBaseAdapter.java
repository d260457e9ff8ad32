/*
 * Contract for a table-style adapter: content row and column counts, items, title views, per-cell
 * views that may reuse convertView, and a row-click callback.
 */
package com.miledex.sixteenhourapp.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface VHBaseAdapter {
    int getContentRows();
    int getContentColumn();
    Object getItem(int position);
    View getTitleView(int position, ViewGroup parent);
    View getTableCellView(int row, int column, View convertView, ViewGroup parent);
    void OnClickContentRowItem(int position, View view);
}
