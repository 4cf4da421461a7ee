/*
 * Caches a diary row's six child views so rebinding skips repeated lookups.
 */
package com.callanor.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DiaryListAdapterViewHolder {
    TextView mItemName;
    TextView mItemDesc;
    TextView mItemLocation;
    TextView mItemDiarydate;
    ImageView mItemMood;
    ImageView mItemWeather;
}
