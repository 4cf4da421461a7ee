/*
 * Builds a vertical number entry from the number_picker layout, with a text field, subtract and
 * add buttons, and a grid holding one tappable cell per value. createItems fills actionList before
 * building the grid adapter, which reads that list. Tapping a cell copies its number into the
 * field, and getCurrent and setCurrent read and write that field as an integer.
 */
package com.callanor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.goby.util.widget.QuickActionItem;
import com.callanor.android.CommonValues;
import com.gobynotefree.android.R;

import java.util.ArrayList;

public class NumberPicker extends LinearLayout {
	private final Context cxt;
	private View root;
	private LayoutInflater inflater;
	private GridView mTrack;
	TextView e_num;
	ArrayList<QuickActionItem> actionList;
	public NumberPicker(Context context) {
		this(context, null);
	}
	
	public NumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NumberPicker(Context cxt, AttributeSet attrs, int defStyle) {
		super(cxt, attrs);
		this.cxt = cxt;
		setOrientation(VERTICAL);
		inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate adds the layout's views under this picker and returns
		// this picker, so root lookups search its children.
		root = inflater.inflate(R.layout.number_picker, this, true);
		createItems();
	}
	
	private void createItems() {
		mTrack = (GridView)root.findViewById(R.id.tracks);
		e_num = (TextView)root.findViewById(R.id.e_num);
		Button btn_sub = (Button)root.findViewById(R.id.btn_subtract);
		Button btn_add = (Button)root.findViewById(R.id.btn_add);
		actionList = new ArrayList<QuickActionItem> ();
		
		// One item per value from minRange through maxRange inclusive. For example, bounds 1 and
		// 10 would give ten cells.
		for (int i = CommonValues.minRange; i < CommonValues.maxRange + 1; i++) {
			final QuickActionItem action = new QuickActionItem();
			action.setTitle("" + i);
			action.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {		
					e_num.setText(action.getTitle());
				}			
			});
			actionList.add(action);
		}		
		// The adapter reads actionList on each call, so the list must be filled before this line.
		mTrack.setAdapter(new NumberPickerItemAdapter(this, cxt));
		
		btn_sub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int eNum = getCurrent();
				eNum--;
				// Subtract stops at zero. A field showing 1 or 0 ends at "0", and add has no upper
				// bound.
				if (eNum > 0) {
					e_num.setText("" + eNum);
				} else {
					e_num.setText("0");
				}
			}
		});
		
		btn_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int eNum = getCurrent();
				eNum++;
				e_num.setText("" + eNum);
			}
		});
		
	}
	

	final View getActionItem(int position, String title, Drawable icon, OnClickListener onClickListener) {
		LinearLayout container ;
		container = (LinearLayout) inflater.inflate(R.layout.number_picker_item, null);
		TextView txt_icon = (TextView)container.findViewById(R.id.title);
		txt_icon.setText(title);
		container.setOnClickListener(onClickListener);
		return container;
	}
	
	/**
	 * Parses the field's text as a decimal integer. Empty or non-numeric text throws
	 * NumberFormatException.
	 */
	public int getCurrent() {
		return new Integer("" + e_num.getText());
	}
	
	public void setCurrent(int num) {
		e_num.setText("" + num);	
	}
}
