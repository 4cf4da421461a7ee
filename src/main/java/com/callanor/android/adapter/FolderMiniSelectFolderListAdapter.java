package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.FolderMiniSelectFolderListView;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class FolderMiniSelectFolderListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<NoteFolder> data;

    public FolderMiniSelectFolderListAdapter(Context ctx, FolderMiniSelectFolderListView deparent) {
        mInflater = LayoutInflater.from(ctx);
    }

    public void setData(ArrayList<NoteFolder> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so an id is tied to list order, not to a folder.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        FolderMiniSelectFolderListAdapterViewHolder vh;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.widget_folder_conf_detail, null);
            vh = new FolderMiniSelectFolderListAdapterViewHolder();
            vh.mItemName = (TextView) convertView.findViewById(R.id.itemName);
            vh.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
            vh.mItemImage = (ImageView) convertView.findViewById(R.id.itemImage);
            convertView.setTag(vh);
        } else {
            vh = (FolderMiniSelectFolderListAdapterViewHolder) convertView.getTag();
        }

        vh.mItemName.setText(data.get(position).getFolderName());
        // The description is written on every path so a recycled row cannot show a previous
        // folder's count; a count of 2 reads "2 overdue tasks" and 0 leaves it empty.
        if (data.get(position).getType().equals("todo")) {
            // This database call runs on the calling thread for each bind, so scrolling repeats it
            // for every row shown.
            long noOfRows = CallaNor.getDB(convertView.getContext()).getOutstandingNoteCount(data.get(position).getFolderId());
            if (noOfRows > 0) {
                vh.mItemDesc.setText(Long.toString(noOfRows) + " overdue tasks");
            } else {
                vh.mItemDesc.setText("");
            }
        } else {
            vh.mItemDesc.setText("");
        }

        String iid = Integer.toString(data.get(position).getFolderId());
        vh.mItemImage.setImageDrawable(FolderIcons.getIconFromName(convertView.getResources(), data.get(position)
                .getImageName()));

        return convertView;
    }

}
