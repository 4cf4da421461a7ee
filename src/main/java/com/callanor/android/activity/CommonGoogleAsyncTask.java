package com.callanor.android.activity;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Base of the tasks that call a Google service (Tasks or Calendar) off the UI thread. The
 * activity's progress dialog is shown while the call runs. The fourth type argument is unused.
 */
abstract class CommonGoogleAsyncTask<Params, Progress, Result, Unused> extends AsyncTask<Params, Progress, Result> {

	final Activity activity;

	CommonGoogleAsyncTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The service the task calls; subclasses return their own service type.
	 */
	public abstract Object getService();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showProgressDialog(com.gobynotefree.android.R.string.loading);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissProgressDialog();
		}
	}
}
