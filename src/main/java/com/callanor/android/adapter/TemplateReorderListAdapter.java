/*
 * Binds NoteTemplate items to rows of a reorder list, showing the title coloured by importance and
 * a short HTML preview of the detail, with no selection highlight. setData supplies the list by
 * reference. getView reuses recycled rows through a holder kept on the view tag.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callanor.android.models.NoteTemplate;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class TemplateReorderListAdapter extends BaseAdapter {
	private ArrayList<NoteTemplate> data;
	private LayoutInflater mInflater;

	public TemplateReorderListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<NoteTemplate> data) {
		this.data = data;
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
		// Ids equal positions and so change as items are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateReorderListAdapterViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.template_reorder_detail,
					null);
			holder = new TemplateReorderListAdapterViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);			
			
			convertView.setTag(holder);
		} else {
			holder = (TemplateReorderListAdapterViewHolder) convertView.getTag();
		}
		
		holder.mItemName.setText(data.get(position).getTitle());
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(), data.get(position).getImportance()));

		// An empty detail hides the preview; a detail of 50 or more characters is cut to
		// characters 0 to 49, shorter ones are shown whole.
		String desc = data.get(position).getDetail();
		if (data.get(position).getDetail().length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			if (data.get(position).getDetail().length() >= 50) {
				desc = desc.substring(0,50);
			}
			holder.mItemDesc.setText(WPHtml.fromHtml(desc,
					convertView.getContext()));
			// Visibility is set in both branches because a recycled row may still be hidden from
			// an earlier item.
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
