package com.callanor.android.data;

public class CategoryFolderData {

	/**
	 * The content provider authority for category folders.
	 */
	public static String AUTHORITY = "com.gobynotefree.data.CatFolderProvider";

	/**
	 * An identifier for the all columns in the category folder table.
	 */
	public static String[] getAllColumns() {
		// These names must match the categoryfolder table created in the open helper.
		return new String[] {
				
				"id",
				"folderid",
				"catid"
			};
	}
	
}
