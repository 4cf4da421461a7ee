/*
 * Binds checklist rows to the items of a reorder list, inflating the row layout only when no
 * recycled view is offered and keeping its two text views in a holder stored as the view's tag.
 * Rows come from setData, which must run before the list asks for a count, because every lookup
 * reads that list directly. Each row shows the title tinted by importance and a short description
 * rendered from HTML.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callanor.android.models.ChecklistRow;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class ChecklistReorderListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ChecklistRow> data;

    public ChecklistReorderListAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    public void setData(ArrayList<ChecklistRow> data) {
        // Stores the reference as given, with no copy or null check.
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than row identity.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        
        ChecklistReorderListAdapterViewHolder vh;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.checklist_reorder_detail, null);
            vh = new ChecklistReorderListAdapterViewHolder();
            vh.mItemName = (TextView) convertView.findViewById(R.id.itemName);
            vh.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
            convertView.setTag(vh);
        } else {
            vh = (ChecklistReorderListAdapterViewHolder) convertView.getTag();
        }

        vh.mItemName.setText(data.get(position).getTitle());
        vh.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(), data.get(position).getImportance()));
        
        String formatted = data.get(position).getShortDesc();
        // Both branches set visibility because a recycled view may still be hidden from an earlier
        // row; the description must be non-null for the length check.
        if (data.get(position).getShortDesc().length() == 0) {
            vh.mItemDesc.setVisibility(View.GONE);
        } else {
            vh.mItemDesc.setText(WPHtml.fromHtml(formatted, convertView.getContext()));
            vh.mItemDesc.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

}
