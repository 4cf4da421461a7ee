/*
 * Binds WalletRow items to list rows, showing the title in a colour chosen by importance and
 * highlighting selected items with a background. setData supplies the list by reference. getView
 * inflates a row only when no recycled view is passed in and keeps its title view in a holder on
 * the tag.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.models.WalletRow;
import com.callanor.android.util.PreferenceUtils;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class WalletListAdapter extends BaseAdapter {
	private ArrayList<WalletRow> data;
	private LayoutInflater mInflater;
	/**
	 * Stored at construction; getView takes its context from the row view instead.
	 */
	Context ctx;

	public WalletListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		ctx = context;
	}

	public void setData(ArrayList<WalletRow> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// Reads the list directly, so setData must be called before the adapter is attached.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WalletListAdapterViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.walletlist_detail, null);
			holder = new WalletListAdapterViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			
			convertView.setTag(holder);
		} else {
			holder = (WalletListAdapterViewHolder) convertView.getTag();
		}
		
		holder.mItemName.setText(data.get(position).getTitle());
		// The importance colour is looked up on every bind, so a recycled row never keeps the
		// previous item's colour.
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(), data.get(position).getImportance()));

		// Both branches set a background so a recycled row drops an earlier highlight; the cast
		// expects a RelativeLayout root.
		if (data.get(position).isSelected()) {
			((RelativeLayout)convertView).setBackgroundResource(R.drawable.list_selected_background);
		} else {
			((RelativeLayout)convertView).setBackgroundResource(R.drawable.transparent_background);
		}
		return convertView;
	}

}
