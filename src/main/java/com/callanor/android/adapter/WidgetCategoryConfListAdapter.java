/*
 * Binds Category items to rows of a selection list, showing each title and highlighting the
 * selected ones. setData replaces the list, kept by reference, and empties pickedItems. getView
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

import com.callanor.android.models.Category;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetCategoryConfListAdapter extends BaseAdapter {
	private ArrayList<Category> data;
	/**
	 * String map that is emptied each time setData replaces the list.
	 */
	private HashMap<String,String> pickedItems = new HashMap<String,String>();
	
	private LayoutInflater mInflater;
	Context ctx;

	public WidgetCategoryConfListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		ctx = context;
	}

	public void setData(ArrayList<Category> data) {
		this.data = data;
		// Cleared together with the new list, so no entries carry over from the previous data.
		pickedItems.clear();
	}

	
	@Override
	public int getCount() {
		// Reads the list directly, so setData must run before the adapter is attached.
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
		WidgetCategoryConfListAdapterViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_categorylist_conf_detail, null);
			holder = new WidgetCategoryConfListAdapterViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			
			convertView.setTag(holder);
		} else {
			holder = (WidgetCategoryConfListAdapterViewHolder) convertView.getTag();
		}
		
		holder.mItemName.setText(data.get(position).getTitle());

		// Both branches set a background so a recycled row drops a previous highlight; the root
		// must be a RelativeLayout.
		if (data.get(position).isSelected()) {
			((RelativeLayout)convertView).setBackgroundResource(R.drawable.list_selected_background);
		} else {
			((RelativeLayout)convertView).setBackgroundResource(R.drawable.transparent_background);
		}
		return convertView;
	}

}
