/*
 * Caches a folder row's name, description and icon views for rebinding.
 */
package com.callanor.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FolderMiniSelectFolderListAdapterViewHolder {
    TextView mItemName;
    TextView mItemDesc;
    ImageView mItemImage;
}
