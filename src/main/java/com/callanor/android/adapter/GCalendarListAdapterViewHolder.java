/*
 * Caches a calendar row's text, image and check box views between rebinds of a recycled row.
 */
package com.callanor.android.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class GCalendarListAdapterViewHolder {
    TextView mItemName;
    TextView mItemDesc;
    TextView mItemDeadline;
    ImageView mSlot1;
    ImageView mSlot2;
    CheckBox mItemCheckBox;
}
