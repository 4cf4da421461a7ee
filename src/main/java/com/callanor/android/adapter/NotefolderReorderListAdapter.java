/*
 * Supplies one list row per NoteFolder, showing the folder name and the icon that FolderIcons
 * resolves from the folder's image name. setData hands over the list, which the adapter keeps by
 * reference. getView inflates a row only when the list offers no recycled view, stores the row's
 * views in a holder on its tag, and refills them for each position.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class NotefolderReorderListAdapter extends BaseAdapter {
	private ArrayList<NoteFolder> data;
	private LayoutInflater mInflater;

	public NotefolderReorderListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<NoteFolder> data) {
		this.data = data;
	}

	/**
	 * Reads the list directly, so setData must run before the adapter is attached to a list.
	 */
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
		// Ids are just positions, so an item's id changes whenever it moves to another place in
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotefolderReorderListAdapterViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notefolder_reorder_detail,
					null);
			holder = new NotefolderReorderListAdapterViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.mItemImage = (ImageView) convertView.findViewById(R.id.itemImage);		
			
			convertView.setTag(holder);
		} else {
			holder = (NotefolderReorderListAdapterViewHolder) convertView.getTag();
		}
		
		holder.mItemName.setText(data.get(position).getFolderName());
		holder.mItemImage.setImageDrawable(FolderIcons.getIconFromName(convertView.getResources(), data.get(position).getImageName()));
		return convertView;
	}

}
