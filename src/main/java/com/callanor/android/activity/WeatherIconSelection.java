/*
 * Shows the icon named by "icon_name" as the current choice and lists every weather icon in a grid
 * built from WeatherIcons.getAllIconIds. A tap, Done or back returns the id of selectedIcon as
 * "_result". selectedIcon starts as getFromName(iconName) and a tap replaces it with getFromPos,
 * so Done or back without a tap returns the starting icon. Cancel finishes without setting a
 * result. getPixels turns the configured icon size from dp into pixels for each new grid cell.
 */
package com.callanor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callanor.android.models.WeatherIcon;
import com.callanor.android.models.WeatherIcons;
import com.gobynotefree.android.R;

/**
 * Picks a weather icon from a grid and returns its id as "_result".
 */
public class WeatherIconSelection	extends BaseActivity {
	String TAG = this.getClass().getSimpleName();
	
	GridView 	gridview;
	ImageView 	i_weather_icon;	
	WeatherIcon 	selectedIcon;
	/**
	 * Overwritten in onCreate before any use.
	 */
	String 		iconName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// May be null when the extra is absent; it is passed to WeatherIcons unchanged.
		iconName = intent.getStringExtra("icon_name");
		
		setContentView(R.layout.weather_icon_select);
		setActionBarColor((LinearLayout)findViewById(R.id.topActionBar));
		
		i_weather_icon = (ImageView)findViewById(R.id.i_weather_icon);
		gridview = (GridView) findViewById(R.id.gridview);
		
        // The activity goes in twice: once typed, so the adapter can reach getPixels, and once as
        // the Context for new ImageViews.
        gridview.setAdapter(new ImageAdapter(this, this));
        
        loadData();
		createListenser();
	}
	
	
	private void loadData(){
		selectedIcon = WeatherIcons.getFromName(iconName);
		Drawable drawable = WeatherIcons.getIconFromName(getResources(), iconName);
		i_weather_icon.setImageDrawable(drawable);
	}
	
	private void createListenser() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    			// The grid position indexes WeatherIcons directly, so getAllIconIds must list icons
    			// in getFromPos order. A tap also ends the screen.
    			selectedIcon = WeatherIcons.getFromPos(position);
    			 
    			// The preview shows the tapped icon before doneAction closes the screen.
    			i_weather_icon.setImageResource(selectedIcon.getDrawableId());
    			
    			doneAction();
            }
        }); 		
		
		
		Button	doneBtn = (Button)findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doneAction();
			}
		});
		
		Button	cancelBtn = (Button)findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * A static nested class, so it reaches the activity only through the field passed to the
	 * constructor.
	 */
	static class ImageAdapter extends BaseAdapter {
    	
    	final WeatherIconSelection activity;
    	
        public ImageAdapter(WeatherIconSelection activity, Context c) {
        	this.activity = activity;
            mContext = c;
        }

        public int getCount() {
            return mThumbIds.length;
        }

        /**
         * The click listener works from the position alone, so neither getItem nor getItemId is
         * read here.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }
        
       private Context mContext;

        // references to our images
        private Integer[] mThumbIds = WeatherIcons.getAllIconIds();

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            
            // Only new cells get the square size of sel_icon_size dp; recycled cells keep their
            // size and only change their image.
            if (convertView == null) {  // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                
                final int w = activity.getPixels(activity.getResources().getInteger(R.integer.sel_icon_size));
                final int h = activity.getPixels(activity.getResources().getInteger(R.integer.sel_icon_size));
                
                imageView.setLayoutParams(new AbsListView.LayoutParams(w, h));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(mThumbIds[position]);
            return imageView;
        }

    }
    
    @Override
    public void onBackPressed() {
    	Intent intent = getIntent();		
		// Gives the same result as doneAction.
		intent.putExtra("_result", selectedIcon.getId());
		setResult(RESULT_OK, intent);		
		finish();
    } 	
    
   final void doneAction() {
		Intent intent = getIntent();		
		intent.putExtra("_result", selectedIcon.getId());
		setResult(RESULT_OK, intent);		
		finish();
	}

   final int getPixels(int dipValue) {
	    Resources r = getResources();
	    // applyDimension multiplies the dp value by the display density, and the cast truncates.
	    // For example, 30 dp at density 1.5 gives 45.0, which becomes 45; 25 dp at density 1.33
	    // gives 33.25, which becomes 33.
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
	    return (int)px;
	} 
    
}
