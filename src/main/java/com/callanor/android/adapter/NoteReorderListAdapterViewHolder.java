/*
 * Caches a reorder row's title and description views between binds.
 */
package com.callanor.android.adapter;

import android.widget.TextView;

class NoteReorderListAdapterViewHolder {
    TextView mItemName;
    TextView mItemDesc;
}
