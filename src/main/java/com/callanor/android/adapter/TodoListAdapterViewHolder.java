/*
 * Caches one to-do row's title, description, deadline, checkbox and three indicator icons.
 */
package com.callanor.android.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class TodoListAdapterViewHolder {
    TextView mItemName;
    TextView mItemDesc;
    TextView mItemDeadline;
    CheckBox mCompletedCheckBox;
    ImageView mSlot1;
    ImageView mSlot2;
    ImageView mSlot3;
}
