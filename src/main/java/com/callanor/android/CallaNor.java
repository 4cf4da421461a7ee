package com.callanor.android;

import android.app.Application;
import android.content.Context;
import android.text.Spannable;

import com.callanor.android.data.CallaNorDB;
import com.callanor.android.models.Category;
import com.callanor.android.models.DiaryFilterObj;
import com.callanor.android.models.MixFilterObj;
import com.callanor.android.models.TodoFilterObj;

import java.util.ArrayList;

public class CallaNor extends Application {
	
	private static CallaNorDB gobyDB;
	
	public static TodoFilterObj todoFilter=null;
	public static DiaryFilterObj diaryFilter=null;
	public static MixFilterObj mixFilter=null;
	/**
	 * Patterns use day/month/four-digit-year order and a 24-hour clock (HH).
	 */
	public static String dateFormat="dd/MM/yyyy";
	public static String dateTimeFormat="dd/MM/yyyy HH:mm";
	public static String TimeFormat="HH:mm";
	public static ArrayList<Integer> selectNotes=null;
	public static Spannable richNoteContent=null;
	public static String screenSize="";
	public static String errorLog="";
	public static ArrayList<Category> selectCategory=null;


	/**
	 * Builds the database with the first caller's context and returns that same instance on every
	 * later call.
	 */
	public static CallaNorDB getDB(Context mContext){
		if(gobyDB==null){
			gobyDB = new CallaNorDB(mContext);
		}
		return gobyDB;
	}
	
	
}
