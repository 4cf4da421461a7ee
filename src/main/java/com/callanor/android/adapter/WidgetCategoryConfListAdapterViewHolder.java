/*
 * Caches the title view of one category row.
 */
package com.callanor.android.adapter;

import android.widget.TextView;

class WidgetCategoryConfListAdapterViewHolder {
    TextView mItemName;
}
