/*
 * Small UI helpers: toasts, modal alert dialogs with a single OK button, string and screen-size
 * checks, and parsing of a colour palette resource. The message methods funnel into the
 * four-argument alert or the three-argument info, which set the title, icon and toast length.
 */
package com.callanor.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.Toast;

import com.gobynotefree.android.R;

public class Utils {

	  /**
	   * Does nothing; the dialog still closes when its button is pressed, so OK just dismisses it.
	   */
	  private static DialogInterface.OnClickListener emptyListener = new DialogInterface.OnClickListener() {

	        public void onClick(DialogInterface dialog, int which) {
	        }

	    };
	    public static void info(Context context, String msg){
	    	info( context, msg, false);
	    }
		public static void info(Context context, String msg, boolean isLongDuration){
			Toast.makeText(context, msg, isLongDuration? Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
		}
		public static void toast(Context context, String msg){
			info(context, msg);
		}

		  public static void infoalert(Context parent, final String message) {
		        alert(parent, parent.getString(R.string.information),message, R.drawable.button_information);
		    }
		  public static void alert(Context parent, final String message) {
		        alert(parent, parent.getString(R.string.alert),message, R.drawable.button_information);
		    }

		public static void warning(Context parent, final String message) {
			alert(parent, parent.getString(R.string.warning),message, R.drawable.button_warning);
		}
		public static void alert(Context parent, final String title, final String message, final int icon) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
	        builder.setTitle(title);
	        builder.setMessage(message);
	        builder.setNeutralButton(R.string.ok, emptyListener);
	        builder.setIcon(icon);
	        builder.create().show();
	    }
		
		/**
		 * True for null, "" and whitespace-only strings such as "  ".
		 */
		public static boolean isEmpty(String str){
			return str == null || str.trim().length() == 0 ;
		}
		
		public static boolean isTablet(Context context){
			  int screenLayout = context.getResources().getConfiguration().screenLayout;
			  // Masks out the size bits of screenLayout; LARGE and XLARGE pass the >= test, NORMAL
			  // and SMALL do not.
			  boolean isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			  if(isTablet){
				  return true;
			  }
			  return false;
		}

		public static class ColorUtils {
			public  static int[] colorChoice(Context context) {
				String [] colors =  context.getResources().getStringArray(R.array.default_color_choice_values);
				if(colors !=null && colors.length > 0){
					int [] intColor = new int[colors.length];
					for(int i = 0 ; i < colors.length ; i ++){
						// Color.parseColor throws IllegalArgumentException on an entry it can't
						// read, and nothing here catches it; an empty array returns null rather
						// than an empty array.
						intColor[i] = Color.parseColor(colors[i]);
					}
					return intColor;
				}
				return null;
			}

		}

	
	
}
