/*
 * Caches a checklist row's title and description views between rebinds.
 */
package com.callanor.android.adapter;

import android.widget.TextView;

class ChecklistReorderListAdapterViewHolder {
    TextView mItemName;
    TextView mItemDesc;

}
