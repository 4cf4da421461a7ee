/*
 * Shows one swipeable page per note category so the user can pick a copy or move destination, with
 * the mode and source type read from the launching intent. onCreate wires the adapter and title
 * indicator to the pager, then fills two parallel lists: mListViews holds the inflated page views
 * and views holds the matching CopyMoveListView. Index 0 is always the uncategorized page (id -1),
 * followed by one page per category in database order. getListView and loadData both index into
 * these lists by page position.
 */
package com.callanor.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;

import com.goby.util.widget.ActionBar;
import com.callanor.android.CallaNor;
import com.callanor.android.adapter.CopyMovePagerAdapter;
import com.callanor.android.models.Category;
import com.callanor.android.widget.HomeAction;
import com.gobynotefree.android.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CopyMoveView extends BaseActivity {
	String TAG = getClass().getSimpleName();
	CopyMovePagerAdapter mAdapter;
	ViewPager mPager;
	List<View> mListViews;
	LayoutInflater mInflater;
	/**
	 * Categories from the database; page i for i > 0 shows cats.get(i - 1), because page 0 is
	 * taken by the uncategorized list.
	 */
	ArrayList<Category> cats;
	/**
	 * Kept index-aligned with mListViews, so a pager position selects both the view and its
	 * loader.
	 */
	ArrayList<CopyMoveListView> views = new ArrayList<CopyMoveListView>();
	int curPos = 0;

	String action = "";
	String sourceType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.copymove);
		// The intent must carry "action": the equals call below needs it non-null. "copy" selects
		// the copy title, and any other value selects the move title.
		action = getIntent().getStringExtra("action");
		sourceType = getIntent().getStringExtra("sourceType");

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (action.equals("copy")) {
			actionBar.setTitle(R.string.copy);
		} else {
			actionBar.setTitle(R.string.move);
		}
		HomeAction homeAction = new HomeAction(this);

		actionBar.setHomeAction(homeAction);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mAdapter = new CopyMovePagerAdapter(CopyMoveView.this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);

		mListViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		cats = CallaNor.getDB(this).getAllCategory();
		// With no categories only the uncategorized page is built, and the early return skips the
		// page listener and the initial loadData(0).
		if (cats == null || cats.size() == 0) {
			View view = null;
			// Uncategorize
			view = mInflater.inflate(R.layout.copymove_list, null);
			mListViews.add(view);
			CopyMoveListView lv = new CopyMoveListView(this, view, -1);
			views.add(lv);
			return;
		}
		// Example: 2 categories give 3 pages, with ids -1, cats.get(0).getId() and
		// cats.get(1).getId().
		View view = null;
		view = mInflater.inflate(R.layout.copymove_list, null);

		mListViews.add(view);
		CopyMoveListView lv = new CopyMoveListView(this, view, -1);
		views.add(lv);
		for (int i = 0; i < cats.size(); i++) {
			view = mInflater.inflate(R.layout.copymove_list, null);
			mListViews.add(view);
			lv = new CopyMoveListView(this, view, cats.get(i).getId());
			views.add(lv);
		}

		// The listener only records the selected page; switching pages does not load data here.
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				curPos = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		// Only the first (uncategorized) page is loaded at start.
		loadData(0);
	}

	public View getListView(int i) {
		return mListViews.get(i);
	}

	/**
	 * Any exception, including a position outside the list, is swallowed, so a bad position just
	 * does nothing.
	 */
	public void loadData(int position) {
		try {
			CopyMoveListView lv = views.get(position);
			lv.loadData();
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public String getAction() {
		return action;
	}

	public String getSourceType() {
		return sourceType;
	}

	/**
	 * Forwards the value to the inherited progress dialog.
	 */
	public void setProgressDialogProgress(int i) {
		progressDialog.setProgress(i);
	}
}
