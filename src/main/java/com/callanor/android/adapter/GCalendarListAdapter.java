package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.models.GCalendarRow;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;

/**
 * Binds calendar event rows. nf is the folder they belong to, and its read-only flag is checked on
 * every bind.
 */
public class GCalendarListAdapter extends BaseAdapter {
    Context ctx;

    private LayoutInflater mInflater;
    private ArrayList<GCalendarRow> data;
    private NoteFolder nf;
     

    /**
     * nf must not be null, since getView calls nf.isReadonly() for each row.
     */
    public GCalendarListAdapter(Context ctx, NoteFolder nf) {
        mInflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
        this.nf = nf;
    }

    /**
     * data stays null until this is called, so call it before the list asks for rows.
     */
    public void setData(ArrayList<GCalendarRow> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        GCalendarListAdapterViewHolder vh;

        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to re-inflate it. We only inflate a new View when the convertView
        // supplied
        // by ListView is null.
        if (convertView == null) {            
            convertView = mInflater.inflate(R.layout.gcalendarlist_detail, null);
            
            // Creates a ViewHolder and store references to the children
            // views
            // we want to bind data to.
            vh = new GCalendarListAdapterViewHolder();
            vh.mItemName = (TextView) convertView.findViewById(R.id.itemName);
            vh.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
            vh.mItemDeadline = (TextView) convertView.findViewById(R.id.itemDeadline);
            vh.mSlot1= (ImageView) convertView.findViewById(R.id.i_slot1);
            vh.mSlot2= (ImageView) convertView.findViewById(R.id.i_slot2);

            
            convertView.setTag(vh);

        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            vh = (GCalendarListAdapterViewHolder) convertView.getTag();
        }

        vh.mItemName.setText(data.get(position).getTitle());        
        // Unlike the other adapters, the description view is never hidden here. An empty
        // description still takes its place in the row.
        vh.mItemDesc.setText(WPHtml.fromHtml(data.get(position).getShortDesc(), ctx));  
        
        // With a start date the line reads "start - end". For example, "9:00" and "10:00" give
        // "9:00 - 10:00". mSlot1 is hidden in both branches.
        if (data.get(position).getFmt_start_date().length() > 0) {
            vh.mItemDeadline.setVisibility(View.VISIBLE);      
            vh.mItemDeadline.setText(data.get(position).getFmt_start_date() + " - " + data.get(position).getFmt_end_date());
            vh.mSlot1.setVisibility(View.GONE);
        } else {
            vh.mItemDeadline.setVisibility(View.GONE);
            vh.mSlot1.setVisibility(View.GONE);
        }

        
        // mSlot2 is visible only when the recurring event id is non-empty, and it is reset in both
        // branches for recycled rows.
        if (data.get(position).getGc_recurringEventId().length() > 0) {
            vh.mSlot2.setVisibility(View.VISIBLE);
        } else {
            vh.mSlot2.setVisibility(View.GONE);
        }
        

        // the check box is never looked up in this layout, so it may be missing
        if (nf.isReadonly() == true && vh.mItemCheckBox != null) vh.mItemCheckBox.setVisibility(View.INVISIBLE);
      
        // Both branches set a background so a reused row loses any earlier highlight. The cast
        // requires the root of gcalendarlist_detail to be a RelativeLayout.
        if (data.get(position).isSelected() == true) {
            ((RelativeLayout) convertView).setBackgroundResource(R.drawable.list_selected_background);
        } else {
            ((RelativeLayout) convertView).setBackgroundResource(R.drawable.transparent_background);
        }         

        return convertView;
    }
}
