/*
 * Binds folder rows for a ListView from an ArrayList of NoteFolder, recycling row views through a
 * ViewHolder kept in each view's tag. Each bind sets the name and icon, then picks status markers
 * by folder type. Calendar folders show the sync icon. To-do folders show a badge counting
 * outstanding notes read from the database, plus the sync icon when a sync id is present. Other
 * folders show neither. setData must be called before the list asks for a count.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.NoteFolderListView;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.BadgeTextView;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class NoteFolderListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<NoteFolder> data;
	Context context;
    
    public void setData(ArrayList<NoteFolder> data) {
		this.data = data;
	}

    public NoteFolderListAdapter(Context context, NoteFolderListView activity){
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() { return data.size(); }

    public Object getItem(int position) { return data.get(position); }

    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Only a new view is inflated and searched; a recycled one brings its holder in the tag.
        if (convertView == null) {
            vi = mInflater.inflate(R.layout.notefolder_detail, null);
            holder = new ViewHolder();
            holder.mItemName = (TextView) vi.findViewById(R.id.itemName);
            holder.mItemImage = (ImageView) vi.findViewById(R.id.itemImage);

            holder.mGSync = (ImageView) vi.findViewById(R.id.i_gsync);
            holder.mOverdue = (BadgeTextView) vi.findViewById(R.id.badge_overdue);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.mItemName.setText(data.get(position).getFolderName());
        
        // Views are recycled, so every branch sets both the sync icon and the badge; this keeps a
        // previous folder's marker from showing.
        if (data.get(position).getType().equals("gcalendar")){
        
        	holder.mGSync.setVisibility(View.VISIBLE);
        	holder.mOverdue.setVisibility(View.INVISIBLE);
        	
        } else if (data.get(position).getType().equals("todo")) {
        	// Queries the database on every bind of a to-do folder. A count of 3 shows a badge
        	// reading 3; a count of 0 removes the badge from the layout and clears its text.
        	long ret = CallaNor.getDB(vi.getContext()).getOutstandingNoteCount(data.get(position).getFolderId());
        	if (ret > 0) {
        		holder.mOverdue.setVisibility(View.VISIBLE);
				holder.mOverdue.setText(String.valueOf(ret));
        	} else {
        		holder.mOverdue.setVisibility(View.GONE);
        		holder.mOverdue.setText("");
        	}
        	
        	// A null or empty sync id hides the sync icon but keeps its space.
        	if (data.get(position).getSyncUID() != null && data.get(position).getSyncUID().length() > 0) {
        		holder.mGSync.setVisibility(View.VISIBLE);
        	} else {
        		holder.mGSync.setVisibility(View.INVISIBLE);
        	}
        	
        } else {
        	holder.mGSync.setVisibility(View.INVISIBLE);
        	holder.mOverdue.setVisibility(View.INVISIBLE);
        }
        

        
        String itemId = Integer.toString(data.get(position).getFolderId());
        holder.mItemImage.setImageDrawable(FolderIcons.getIconFromName(vi.getResources(), data.get(position).getImageName()));

        // The layout root must be a FrameLayout for this cast.
        if (data.get(position).isSelected()) {
            ((FrameLayout) vi).setBackgroundResource(R.drawable.list_selected_background);
        } else {
            ((FrameLayout) vi).setBackgroundResource(R.drawable.transparent_background);
        }
        return vi;
    }

    static class ViewHolder {
        TextView mItemName;
        ImageView mItemImage;
        ImageView mGSync;
        BadgeTextView mOverdue;
    }
}
