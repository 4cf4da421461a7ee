/*
 * Caches the name and icon views of one folder reorder row.
 */
package com.callanor.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NotefolderReorderListAdapterViewHolder {
    TextView mItemName;
    ImageView mItemImage;
}
