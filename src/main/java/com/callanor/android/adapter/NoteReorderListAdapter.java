/*
 * Binds a list of NoteRow to reorder rows. It reads the list it is handed by reference, so the
 * caller's changes to that list show after notifyDataSetChanged. Each row's holder caches its two
 * text views. The title color comes from the note's importance through PreferenceUtils, and the
 * short description is rendered from HTML by WPHtml.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callanor.android.models.NoteRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;

/**
 * Note list for reordering: importance-colored title and short description only, with no
 * selection background.
 */
public class NoteReorderListAdapter extends BaseAdapter {
	private ArrayList<NoteRow> data;
	private LayoutInflater mInflater;

	public NoteReorderListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the reference without copying. getCount and getView need this to be called first,
	 * since data starts null.
	 */
	public void setData(ArrayList<NoteRow> data) {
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
		// The position doubles as the id, so an id follows the slot, not the note, when items
		// move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteReorderListAdapterViewHolder holder;

		// The holder is kept in the view's tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.note_reorder_detail, null);
			holder = new NoteReorderListAdapterViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);

			convertView.setTag(holder);
		} else {
			holder = (NoteReorderListAdapterViewHolder) convertView.getTag();
		}

		holder.mItemName.setText(data.get(position).getTitle());
		// The color is looked up for each bind from the note's importance level.
		holder.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(), data.get(position).getImportance()));

		// An empty short description hides the view. The other branch makes it visible again for
		// recycled rows.
		String shortDesc = data.get(position).getShortDesc();
		if (shortDesc == null || shortDesc.length() == 0) {
			holder.mItemDesc.setVisibility(View.GONE);
		} else {
			holder.mItemDesc.setText(WPHtml.fromHtml(shortDesc, convertView.getContext()));
			holder.mItemDesc.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
