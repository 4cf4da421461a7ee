package com.goby.util.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callanor.android.util.CallaNorUtils;

/**
 * Action bar built in code: the home button (with its "up" mark) on the left, then the title, then
 * the action buttons on the right in the order they were added. The background is the action-bar
 * colour chosen in the settings.
 */
public class ActionBar extends LinearLayout {
	private final LinearLayout home;
	private final TextView upMark;
	private final ImageView homeIcon;
	private final TextView title;
	private final LinearLayout actions;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dp(48));
		CallaNorUtils.setActionBarColor(context, this);

		// Hidden until setHomeAction; the up mark until setDisplayHomeAsUpEnabled(true).
		home = new LinearLayout(context, null, android.R.attr.actionButtonStyle);
		home.setOrientation(HORIZONTAL);
		home.setGravity(Gravity.CENTER_VERTICAL);
		home.setVisibility(GONE);
		upMark = new TextView(context);
		upMark.setText("\u2039");
		upMark.setTextColor(Color.WHITE);
		upMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		upMark.setPadding(0, 0, dp(4), dp(2));
		upMark.setVisibility(GONE);
		homeIcon = new ImageView(context);
		home.addView(upMark);
		home.addView(homeIcon, new LayoutParams(dp(36), dp(36)));
		addView(home, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setPadding(dp(8), 0, dp(8), 0);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		actions = new LinearLayout(context);
		actions.setOrientation(HORIZONTAL);
		addView(actions, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	/**
	 * Shows the home button with the action's icon; a tap on it performs the action.
	 */
	public void setHomeAction(final ActionItem action) {
		homeIcon.setImageResource(action.getDrawable());
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		home.setVisibility(VISIBLE);
	}

	/**
	 * Shows or hides the "up" mark beside the home icon.
	 */
	public void setDisplayHomeAsUpEnabled(boolean show) {
		upMark.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Appends a button for the action on the right; a tap on it performs the action with the
	 * button as the view.
	 */
	public void addAction(final ActionItem action) {
		ImageButton button = new ImageButton(getContext(), null, android.R.attr.actionButtonStyle);
		button.setImageResource(action.getDrawable());
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button.setPadding(dp(6), dp(6), dp(6), dp(6));
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		actions.addView(button, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
	}

	public void a(ActionItem action) {
		addAction(action);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
