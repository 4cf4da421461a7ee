/*
 * Caches the name, description and icon views of one folder row.
 */
package com.callanor.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WidgetFolderListAdapterViewHolder {
    TextView mItemName;
    TextView mItemDesc;
    ImageView mItemImage;
}
