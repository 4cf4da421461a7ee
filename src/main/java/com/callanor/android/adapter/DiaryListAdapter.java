/*
 * Binds diary entries to list rows, inflating the row layout only for new views and caching its
 * six child views in a holder kept as the tag. Each row shows the title coloured by importance, an
 * optional HTML description, an optional location, mood and weather icons looked up by name, the
 * formatted date, and a background marking selected entries. setData must be called before the
 * list asks for rows.
 */
package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.models.DiaryRow;
import com.callanor.android.models.MoodIcons;
import com.callanor.android.models.WeatherIcons;
import com.callanor.android.util.PreferenceUtils;
import com.callanor.android.util.WPHtml;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class DiaryListAdapter extends BaseAdapter {
    /**
     * Context kept for rendering HTML descriptions; colours and icons use the row view's own
     * context and resources instead.
     */
    Context ctx;

    private LayoutInflater mInflater;
    private ArrayList<DiaryRow> data;

    public DiaryListAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
    }

    public void setData(ArrayList<DiaryRow> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than entry identity.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        DiaryListAdapterViewHolder vh;

        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to re-inflate it. We only inflate a new View when the convertView
        // supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.diarylist_detail, null);
            // Creates a ViewHolder and store references to the children
            // views
            // we want to bind data to.
            vh = new DiaryListAdapterViewHolder();
            vh.mItemName = (TextView) convertView.findViewById(R.id.itemName);
            vh.mItemDesc = (TextView) convertView.findViewById(R.id.itemDesc);
            vh.mItemLocation = (TextView) convertView.findViewById(R.id.itemLocation);
            vh.mItemDiarydate= (TextView) convertView.findViewById(R.id.itemDiarydate);

            vh.mItemMood= (ImageView) convertView.findViewById(R.id.i_mood_icon);
            vh.mItemWeather= (ImageView) convertView.findViewById(R.id.i_weather_icon);


            convertView.setTag(vh);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            vh = (DiaryListAdapterViewHolder) convertView.getTag();
        }

        vh.mItemName.setText(data.get(position).getTitle());
        vh.mItemName.setTextColor(PreferenceUtils.getImportanceColor(convertView.getContext(), data.get(position).getImportance()));
        // An empty description hides the view and a non-empty one shows it again, because a
        // recycled row may still be hidden from an earlier entry; the string must be non-null.
        if (data.get(position).getShortDesc().length() == 0) {
            vh.mItemDesc.setVisibility(View.GONE);
        } else {            
            vh.mItemDesc.setText(WPHtml.fromHtml(data.get(position).getShortDesc(), ctx));
            vh.mItemDesc.setVisibility(View.VISIBLE);
        }        
        
        // Location follows the same hide-and-restore rule, and its string must also be non-null.
        if (data.get(position).getLocation().length() == 0) {
            vh.mItemLocation.setVisibility(View.GONE);
        } else {            
            vh.mItemLocation.setText(data.get(position).getLocation());
            vh.mItemLocation.setVisibility(View.VISIBLE);
        }
        
        // Mood and weather icons are looked up by their stored names against the row's resources
        // on every bind.
        vh.mItemMood.setImageDrawable(MoodIcons.getIconFromName(convertView.getResources(), data.get(position).getMood()));  
        vh.mItemWeather.setImageDrawable(WeatherIcons.getIconFromName(convertView.getResources(), data.get(position).getWeather()));         
        vh.mItemDiarydate.setText(data.get(position).getFmtdiaryDate());        
        
        // Both branches set a background so a recycled row drops the selected look of an earlier
        // entry; the cast needs the row layout's root to be a RelativeLayout.
        if (data.get(position).isSelected() == true) {
            ((RelativeLayout) convertView).setBackgroundResource(R.drawable.list_selected_background);
        } else {
            ((RelativeLayout) convertView).setBackgroundResource(R.drawable.transparent_background);
        }        

        return convertView;
    }
    
}
