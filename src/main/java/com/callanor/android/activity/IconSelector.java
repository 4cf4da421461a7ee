package com.callanor.android.activity;

import android.os.Bundle;

/**
 * Folder icon picker of the folder editor. It passes the current icon ("icon") on under the name
 * FolderIconSelection reads ("icon_name"); the chosen icon's id returns as "_result".
 */
public class IconSelector extends FolderIconSelection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("icon_name", getIntent().getStringExtra("icon"));
		super.onCreate(savedInstanceState);
	}
}
