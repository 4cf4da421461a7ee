package com.callanor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanor.android.models.Category;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists categories with a pick checkbox each. The context must implement OnPickSelectedListener.
 */
public class CategoryListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context ctx;
	OnPickSelectedListener onPickSelectedListener;
	
	// public interface for callback methods
	public interface OnPickSelectedListener
	{	
		public void onPickSelected(Category listItem);
	}

	ArrayList<Category> data;
	/**
	 * Category IDs as strings, filled both by taps and by rows whose isPicked flag is set when
	 * drawn.
	 */
	HashMap<String, String> pickedItems = new HashMap<String, String>();
	
	public CategoryListAdapter(Context context){
		super();
		
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		onPickSelectedListener = (OnPickSelectedListener) context;
		ctx  = context;
	}


	public void setData(ArrayList<Category> dat){
		data = dat;
		// Cleared on each new list so picks from an earlier list do not carry over; flagged rows
		// re-enter only as they are drawn.
		pickedItems.clear();
	}
	


	public int getCount() {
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
		
		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		View vi = convertView;
		if (convertView == null) {
			vi = mInflater.inflate(R.layout.categorylist_detail, null);

			holder = new ViewHolder();
			holder.mItemName = (TextView) vi.findViewById(R.id.itemName);
			holder.mPickedCheckBox = (CheckBox) vi.findViewById(R.id.completeCheckBox);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mItemName.setText((CharSequence) data.get(position).getTitle());
		
		// retrieve the category's ID
		String itemID = Integer.toString(data.get(position).getId());
		
		// insert the checkbox's tag with the category ID 
		holder.mPickedCheckBox.setTag(itemID);
		
		
		if ( pickedItems.containsKey(itemID)) {
			holder.mPickedCheckBox.setChecked(true); //  by user
		} else { 
			holder.mPickedCheckBox.setChecked(false);
		}

		// The isPicked flag sets the final checked state, overriding pickedItems, and a flagged
		// row also adds its ID to pickedItems.
		if (data.get(position).isPicked()) {
			holder.mPickedCheckBox.setChecked(true); // by the logic
			pickedItems.put(itemID, itemID);
		} else {
			holder.mPickedCheckBox.setChecked(false);
		}

		// this is the event handler for the category check box
		// the action takes place in the listener method onPickSelected()

		holder.mPickedCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CheckBox checkBox = (CheckBox) v;

				// Read from the tag set in getView, so a reused checkbox reports the category it
				// is currently bound to.
				String itemID = checkBox.getTag().toString();
				

				if (checkBox.isChecked()) {  
					pickedItems.put(itemID, itemID);
				} else {
					pickedItems.remove(itemID);  
				}
				// locate the category item in the data list
				Category category = null;
				for (Category c : data) {            
					String catId = Integer.toString(c.getId());
					if (catId.equals(itemID)) {
						category = c;
						break;
					}
				}
				// notify the listener about this item
				onPickSelectedListener.onPickSelected(category);

			} // end onClick
		});

		if (data.get(position).isSelected()) {
			((RelativeLayout) vi).setBackgroundResource(R.drawable.list_selected_background);
		} else {		
			((RelativeLayout) vi).setBackgroundResource(R.drawable.transparent_background);
		}

		return vi;
	} // end getView

	/**
	 * Returns picked categories in list order; picked IDs no longer in data are left out.
	 */
	public ArrayList<Category> getPickedItems() {
		ArrayList<Category> pickedCats = new ArrayList<Category>();
		for (Category c : data) {            
			String catId = Integer.toString(c.getId());
			if (pickedItems.containsKey(catId)) {
				pickedCats.add(c);
			}
		}
		return pickedCats;
	}

	// class for caching the views in a row
	private static class ViewHolder
	{
		TextView mItemName;
		CheckBox mPickedCheckBox;
	} // end ViewHolder

} // end class CategoryListAdapter
