/*
 * Caches the title view of one wallet row.
 */
package com.callanor.android.adapter;

import android.widget.TextView;

class WalletListAdapterViewHolder {
    TextView mItemName;
}
