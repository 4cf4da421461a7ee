/*
 * Lets the user pick an icon for a folder: the folder's id, title and current icon name arrive as
 * intent extras, the header shows the current icon, and a grid shows every icon from FolderIcons.
 * Tapping a grid cell replaces the selection and returns at once, Done returns the current
 * selection, and Cancel finishes without setting a result. The result is the launching intent
 * itself with the chosen icon's id added under "_result".
 */
package com.callanor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callanor.android.models.FolderIcon;
import com.callanor.android.models.FolderIcons;
import com.gobynotefree.android.R;

public class FolderIconSelection extends BaseActivity {
	int folderId = 0;
	String TAG = getClass().getSimpleName();
	String iconName = "";
	String title = "";
	TextView t_title;
	ImageView i_folder_icon;

	GridView gridview;

	FolderIcon selectedIcon;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// folderId falls back to 0 when "id" is absent, while title and iconName become null when
		// their extras are missing.
		folderId = getIntent().getIntExtra("id", 0);
		title = getIntent().getStringExtra("title");
		iconName = getIntent().getStringExtra("icon_name");

		setContentView(R.layout.folder_icon_select);
		setActionBarColor((LinearLayout) findViewById(R.id.topActionBar));

		t_title = (TextView) findViewById(R.id.l_folder_name);
		i_folder_icon = (ImageView) findViewById(R.id.i_folder_icon);

		gridview = (GridView) findViewById(R.id.gridview);
		// The activity is passed twice: once as the owner whose getPixels and resources size each
		// cell, and once as the Context for the new ImageViews.
		gridview.setAdapter(new ImageAdapter(this, this));

		loadData();
		createListenser();
	}

	private void loadData() {
		int folderId = this.folderId;

		t_title.setText(title);

		i_folder_icon.setImageDrawable(FolderIcons.getIconFromName(this
				.getResources(), iconName));

		// Seeding the selection with the incoming icon means Done without any tap returns the icon
		// the screen was opened with.
		selectedIcon = FolderIcons.getFromName(iconName);

	}

	private void createListenser() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The same position indexes mThumbIds in the adapter, so FolderIcons.getFromPos
				// and getAllIconIds must list icons in the same order for the tapped image to be
				// the one returned.
				selectedIcon = FolderIcons.getFromPos(position);
				doneAction();
			}
		});

		Button btn = (Button) findViewById(R.id.doneBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				doneAction();
			}
		});

		btn = (Button) findViewById(R.id.cancelBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	final void doneAction() {
		// Reusing the launching intent means the caller gets its own extras back alongside
		// "_result".
		Intent data = getIntent();
		data.putExtra("_result", selectedIcon.getId());

		setResult(RESULT_OK, data);
		finish();
	}

	public class ImageAdapter extends BaseAdapter {
		final FolderIconSelection activity;
		private Integer[] mThumbIds = FolderIcons.getAllIconIds();
		private Context mContext;

		public ImageAdapter(FolderIconSelection a, Context c) {
			activity = a;
			mContext = c;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Only new views get a size and scale type; a recycled convertView already has them and
		 * just gets a new image.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);

				// sel_icon_size is read as a plain dp number and converted, e.g. 48 dp at density
				// 2.0 gives 96 px for both sides.
				int imgWidth = activity.getPixels(activity.getResources()
						.getInteger(R.integer.sel_icon_size));
				int imgHeight = activity.getPixels(activity.getResources()
						.getInteger(R.integer.sel_icon_size));

				imageView.setLayoutParams(new GridView.LayoutParams(imgWidth,
						imgHeight));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(mThumbIds[position]);
			return imageView;
		}
	}

	/**
	 * applyDimension multiplies by the display density and the cast truncates, e.g. 33 dp at
	 * density 1.5 gives 49.5, which becomes 49.
	 */
	final int getPixels(int dipValue) {
		Resources r = getResources();
		int px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
		return px;
	}
}
