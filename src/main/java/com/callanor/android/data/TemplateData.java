package com.callanor.android.data;

public class TemplateData {

	/**
	 * The content provider authority for templates.
	 */
	public static String AUTHORITY = "com.gobynotefree.data.TemplateProvider";

	/**
	 * An identifier for the all columns in the template table.
	 */
	public static String[] getAllColumns() {
		// These names must match the notetemplate table created in the open helper.
		return new String[] {
				"id",
				"sortseq",
				"folderid",
				"title",
				"notedtl",
				"importance"
				};
	}

	
}
