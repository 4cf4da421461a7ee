package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.AgendaSelectFolderListView;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class AgendaSelectFolderListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<NoteFolder> data;

	public AgendaSelectFolderListAdapter(Context context, AgendaSelectFolderListView mlistener){
		super();
				
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		
		
	}

	public void setData(ArrayList<NoteFolder> dat){
		data = dat;
	}

	public int getCount() {
		// Throws NullPointerException if setData has not been called.
		return data.size();
	} // end getCount


	public Object getItem(int arg0) {
		return data.get(arg0);
	} // end getItem


	public long getItemId(int position) {
		return position;
	} // end getItemId


	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ViewHolder holder;
		// A recycled view already carries its ViewHolder, so inflation and view lookups happen
		// only for new rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_folder_conf_detail, null);

			holder = new ViewHolder();
			holder.mItemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
			holder.mItemImage = (ImageView) convertView .findViewById(R.id.itemImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mItemName.setText((CharSequence) data.get(position).getFolderName());
		
		if (data.get(position).getType()
				.equals("todo")) {
			long count = CallaNor.getDB(convertView.getContext())
					.getOutstandingNoteCount(data.get(position).getFolderId());
			if (count > 0) {
				// Example: a count of 3 produces the text "3 overdue tasks".
				holder.mItemDesc.setText(new StringBuilder(String.valueOf(
								String.valueOf(count))).append(" overdue tasks").toString());
			} else {
				// Clearing is needed because a recycled view may still show the previous row's
				// count.
				holder.mItemDesc.setText("");
			}
		} else {
			holder.mItemDesc.setText("");
		}
		
		String itemId = Integer.toString(data.get(position).getFolderId());
		
		// The icon is resolved from the folder's stored image name.
		holder.mItemImage.setImageDrawable(FolderIcons.getIconFromName(convertView.getResources(), data.get(position).getImageName()));
			
		return convertView;
	} // end getView

	// class for caching the views in a row
	private static class ViewHolder {
		TextView mItemName;
		TextView mItemDesc;
		ImageView mItemImage;
	} // end ViewHolder

} // end class AgendaSelectFolderListAdapter
