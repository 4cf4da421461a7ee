/*
 * Binds WalletRow items to rows of a reorder list, showing each title in its importance colour
 * with no selection highlight. setData supplies the list by reference, and getView reuses recycled
 * rows through a holder on the view tag.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callanor.android.models.WalletRow;
import com.callanor.android.util.PreferenceUtils;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class WalletReorderListAdapter extends BaseAdapter {
	private ArrayList<WalletRow> data;
	private LayoutInflater mInflater;

	public WalletReorderListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<WalletRow> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// Reads the list directly, so setData must run first.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and shift when items are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WalletReorderListAdapterViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wallet_reorder_detail,
					null);
			holder = new WalletReorderListAdapterViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			
			
			convertView.setTag(holder);
		} else {
			holder = (WalletReorderListAdapterViewHolder) convertView.getTag();
		}
		
		holder.mItemName.setText(data.get(position).getTitle());
		// The colour is set on every bind so a reused row takes on the new item's importance.
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(), data.get(position).getImportance()));
		return convertView;
	}

}
