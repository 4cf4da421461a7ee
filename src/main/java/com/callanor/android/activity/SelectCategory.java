package com.callanor.android.activity;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Category picker of the folder editor. It is the category list without a folder (-1) and with
 * nothing picked; Done or Back leaves the picked categories in CallaNor.selectCategory.
 */
public class SelectCategory extends CategoryListView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("id", -1);
		getIntent().putStringArrayListExtra("catids", new ArrayList<String>());
		super.onCreate(savedInstanceState);
	}
}
