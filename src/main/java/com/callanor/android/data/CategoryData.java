package com.callanor.android.data;

public class CategoryData {

	/**
	 * The content provider authority for categories.
	 */
	public static String AUTHORITY = "com.gobynotefree.data.CategoryProvider";

	/**
	 * An identifier for the all columns in the category table.
	 */
	public static String[] getAllColumns() {
		// These names must match the category table created in the open helper.
		return new String[] {
				
				"id",
				"title"
			};
	}
	
}
