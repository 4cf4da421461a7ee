/*
 * Caches the title and preview views of one template row.
 */
package com.callanor.android.adapter;

import android.widget.TextView;

class TemplateListAdapterViewHolder {
    TextView mItemName;
    TextView mItemDesc;
}
