/*
 * Binds plain note rows from an ArrayList of NoteRow to a ListView, reusing recycled views through
 * a ViewHolder stored in the view tag. Each row shows its title in the color for its importance,
 * an optional HTML description, and a selected or transparent background. setData must come before
 * the list asks for a count.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.models.NoteRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class NoteListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private ArrayList<NoteRow> data;
	Context ctx;

	public void setData(ArrayList<NoteRow> data) {
		this.data = data;
	}

	public NoteListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		ctx = context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view keeps its holder, so only new views are inflated and searched.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notelist_detail, null);

			holder = new ViewHolder();

			holder.mItemName = (TextView) convertView
					.findViewById(R.id.itemName);
			holder.mItemDesc = (TextView) convertView
					.findViewById(R.id.itemDesc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mItemName.setText(data.get(position).getTitle());
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(),data.get(position)
				.getImportance()));
		
		
		String shortDesc = data.get(position).getShortDesc();
		// Both branches set visibility, since a recycled view may carry the previous note's state.
		// The description must not be null.
		if (data.get(position).getShortDesc().length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			holder.mItemDesc.setText(WPHtml.fromHtml(shortDesc, ctx));
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}


		// Needs the layout root to be a RelativeLayout.
		if (data.get(position).isSelected()) {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.list_selected_background);
		} else {
			((RelativeLayout) convertView)
					.setBackgroundResource(R.drawable.transparent_background);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView mItemName;
		TextView mItemDesc;
	}
}
