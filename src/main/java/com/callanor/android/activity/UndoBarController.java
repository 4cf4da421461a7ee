package com.callanor.android.activity;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.gobynotefree.android.R;

/**
 * Undo bar of the folder list screens. a(message) shows the bar with the message and an undo
 * button for a few seconds; the button hides the bar and calls the listener's onUndo.
 */
class UndoBarController {

	interface UndoListener {
		void onUndo(Parcelable token);
	}

	final View mBarView;
	final TextView mMessageView;
	final UndoListener mUndoListener;

	final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideUndoBar();
		}
	};

	UndoBarController(View undoBarView, UndoListener undoListener) {
		mBarView = undoBarView;
		mMessageView = (TextView) undoBarView.findViewById(R.id.undobar_message);
		mUndoListener = undoListener;
		undoBarView.findViewById(R.id.undobar_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideUndoBar();
				// The list screens keep their own backup of what undo restores, so no token is
				// passed.
				mUndoListener.onUndo(null);
			}
		});
		hideUndoBar();
	}

	/**
	 * Shows the bar with the message, e.g. "3 deleted", and hides it again after five seconds. A
	 * second call restarts the five seconds.
	 */
	void a(String message) {
		mMessageView.setText(message);
		mBarView.setVisibility(View.VISIBLE);
		mBarView.removeCallbacks(mHideRunnable);
		mBarView.postDelayed(mHideRunnable, 5000);
	}

	final void hideUndoBar() {
		mBarView.removeCallbacks(mHideRunnable);
		mBarView.setVisibility(View.GONE);
	}
}
