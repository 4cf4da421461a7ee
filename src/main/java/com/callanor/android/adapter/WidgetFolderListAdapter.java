/*
 * Binds NoteFolder items to rows of a folder list, showing the name, the icon resolved by
 * FolderIcons, and, for to-do folders, a count of outstanding notes read from the database.
 * setData supplies the list by reference. getView inflates a row only when no recycled view is
 * passed in and keeps its views in a holder on the tag.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.WidgetFolderConfListView;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class WidgetFolderListAdapter extends BaseAdapter {
	private ArrayList<NoteFolder> data;
	
	private LayoutInflater mInflater;

	/**
	 * Only the context is used, to obtain the inflater.
	 */
	public WidgetFolderListAdapter(Context context, WidgetFolderConfListView listView) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<NoteFolder> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WidgetFolderListAdapterViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_folder_conf_detail, null);
			holder = new WidgetFolderListAdapterViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
			holder.mItemImage = (ImageView) convertView.findViewById(R.id.itemImage);
			
			convertView.setTag(holder);
		} else {
			holder = (WidgetFolderListAdapterViewHolder) convertView.getTag();
		}
		
		holder.mItemName.setText(data.get(position).getFolderName());
		if (data.get(position).getType().equals("todo")) {
			long overdueCount = CallaNor.getDB(convertView.getContext()).getOutstandingNoteCount(data.get(position).getFolderId());
			if (overdueCount > 0) {
				holder.mItemDesc.setText(Long.toString(overdueCount) + " overdue tasks");
			} else {
				// Cleared rather than skipped so a recycled row never shows the count of the
				// folder it held before.
				holder.mItemDesc.setText("");			
			}
		} else {
			holder.mItemDesc.setText("");			
		}
		
		String checkTag = Integer.toString(data.get(position).getFolderId());

		// The icon is resolved through the row's resources from the folder's stored image name.
		holder.mItemImage.setImageDrawable(FolderIcons.getIconFromName(convertView.getResources(), data.get(position).getImageName()));

		return convertView;
	}

}
