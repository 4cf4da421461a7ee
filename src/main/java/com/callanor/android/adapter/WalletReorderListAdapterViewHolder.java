/*
 * Caches the title view of one wallet reorder row.
 */
package com.callanor.android.adapter;

import android.widget.TextView;

class WalletReorderListAdapterViewHolder {
    TextView mItemName;
}
