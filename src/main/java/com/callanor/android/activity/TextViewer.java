/*
 * Shows a raw text resource as HTML under a title, both taken from the launching intent's "title"
 * and "rawfile" extras. The resource is read line by line into one string, which Html.fromHtml
 * parses into the body view.
 */
package com.callanor.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.gobynotefree.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextViewer extends Activity {

	Context cxt;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		cxt = this;

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		int rawfile = intent.getIntExtra("rawfile", 0);

		setContentView(R.layout.textviewer);

		((TextView) findViewById(R.id.view_title)).setText(title);

		TextView view = (TextView) this.findViewById(R.id.txtRawResource);

		// The resource id comes from the intent extra, which defaults to 0 when absent.
		view.setText(Html.fromHtml(readRawTextFile(cxt, rawfile)));
		// Without LinkMovementMethod, links in the parsed HTML would be displayed but would not
		// respond to taps.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private String readRawTextFile(Context ctx, int resId) {
		InputStream inputStream = ctx.getResources().openRawResource(resId);

		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();

		try {
			while ((line = buffreader.readLine()) != null) {
				text.append(line);
				// HTML ignores raw newlines, so each line gets a trailing <br>; for example, lines
				// "a" and "b" become "a<br>b<br>".
				text.append("<br>");
			}
		} catch (IOException e) {
			// A read failure returns null instead of partial text, and the finally block still
			// closes the reader.
			return null;
		} finally {
			try {
				buffreader.close();
			} catch (IOException e) {
			}
		}
		return text.toString();
	}
}
