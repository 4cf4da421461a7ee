package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.CopyMoveListView;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.NoteFolder;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class CopyMoveListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<NoteFolder> data;

    public CopyMoveListAdapter(Context ctx, CopyMoveListView deparent) {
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
        // The position doubles as the id, so ids change whenever the list order does.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        CopyMoveListAdapterViewHolder vh;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.copymove_detail, null);
            vh = new CopyMoveListAdapterViewHolder();
            vh.mItemName = (TextView) convertView.findViewById(R.id.itemName);
            vh.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
            vh.mItemImage = (ImageView) convertView.findViewById(R.id.itemImage);
            convertView.setTag(vh);
        } else {
            vh = (CopyMoveListAdapterViewHolder) convertView.getTag();
        }

        vh.mItemName.setText(data.get(position).getFolderName());
        // Every branch writes the description text, so a recycled row never keeps a count from an
        // earlier folder; a count of 3 shows as "3 overdue tasks", while 0 leaves the text empty.
        if (data.get(position).getType().equals("todo")) {
            // The count is queried on the calling thread each time the row is bound, so scrolling
            // back to a row repeats the query.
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
