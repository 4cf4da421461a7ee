/*
 * Binds NoteTemplate items to list rows: the title coloured by importance, a short HTML-rendered
 * preview of the detail, and a background that marks selected items. setData supplies the list by
 * reference. getView inflates a row only when no recycled view is passed in, and keeps the row's
 * views in a holder on its tag.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.models.NoteTemplate;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class TemplateListAdapter extends BaseAdapter {
	private ArrayList<NoteTemplate> data;
	private LayoutInflater mInflater;
	/**
	 * Context passed to WPHtml when the detail preview is rendered.
	 */
	Context ctx;

	public TemplateListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		ctx = context;
	}

	public void setData(ArrayList<NoteTemplate> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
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
		TemplateListAdapterViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.templatelist_detail, null);
			holder = new TemplateListAdapterViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
			convertView.setTag(holder);
		} else {
			holder = (TemplateListAdapterViewHolder) convertView.getTag();
		}
		
		holder.mItemName.setText(data.get(position).getTitle());
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(), data.get(position).getImportance()));

		// Empty detail hides the preview; otherwise at most the first 50 characters are kept, so a
		// 120-character detail shows characters 0 to 49 and a 30-character detail is shown whole.
		String desc = data.get(position).getDetail();
		if (data.get(position).getDetail().length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			if (data.get(position).getDetail().length() >= 50) {
				desc = desc.substring(0,50);
			}
			holder.mItemDesc.setText(WPHtml.fromHtml(desc,
					ctx));
			// Set back to visible because a recycled row may have been hidden for an item with an
			// empty detail.
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}
		
		
		// Both branches set a background so a recycled row never keeps the highlight of the item
		// it showed before; the cast expects the layout's root to be a RelativeLayout.
		if (data.get(position).isSelected()) {
			((RelativeLayout)convertView).setBackgroundResource(R.drawable.list_selected_background);
		} else {
			((RelativeLayout)convertView).setBackgroundResource(R.drawable.transparent_background);
		}
		return convertView;
	}

}
