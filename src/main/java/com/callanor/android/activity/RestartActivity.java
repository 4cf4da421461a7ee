/*
 * Kills the app's process as soon as this activity is created, without showing any view or
 * finishing normally.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.os.Bundle;

public class RestartActivity extends Activity {

	final String donate_url = "www.google.com";
	@Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                
                System.exit(0);//then exit this app	
        }

}
