package com.goby.util.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup list anchored to a view. Each item is one row (icon, title in the item's colour, optional
 * subtitle) whose click listener is the item's. Tapping outside closes it.
 */
public class QuickAction {
	private final View anchor;
	private final LinearLayout rows;
	private final PopupWindow window;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		rows = new LinearLayout(anchor.getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		rows.setPadding(0, dp(4), 0, dp(4));
		window = new PopupWindow(rows, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(dp(1), 0xFFBBBBBB);
		background.setCornerRadius(dp(2));
		window.setBackgroundDrawable(background);
		window.setOutsideTouchable(true);
		window.setElevation(dp(4));
	}

	/**
	 * Appends a row for the item, in insertion order.
	 */
	public void addItem(QuickActionItem item) {
		Context context = anchor.getContext();
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(dp(48));
		row.setPadding(dp(12), 0, dp(16), 0);
		TypedValue pressed = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, pressed, true)) {
			row.setBackgroundResource(pressed.resourceId);
		}
		if (item.getIcon() != null) {
			ImageView icon = new ImageView(context);
			icon.setImageDrawable(item.getIcon());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(32), dp(32));
			lp.rightMargin = dp(12);
			row.addView(icon, lp);
		}
		TextView title = new TextView(context);
		title.setText(item.getTitle());
		title.setTextColor(item.getTitleColor());
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		row.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (item.getSubtitle() != null) {
			TextView subtitle = new TextView(context);
			subtitle.setText(item.getSubtitle());
			subtitle.setTextColor(0xFF777777);
			subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			subtitle.setSingleLine();
			subtitle.setPadding(dp(12), 0, 0, 0);
			row.addView(subtitle);
		}
		row.setOnClickListener(item.getOnClickListener());
		rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the popup below the anchor (above it when there is more room there). Nothing is
	 * shown when there are no items, or when the anchor is in no window.
	 */
	public void show() {
		if (rows.getChildCount() == 0) {
			return;
		}
		try {
			window.showAsDropDown(anchor);
		} catch (WindowManager.BadTokenException e) {
		}
	}

	/**
	 * Sizes the showing popup to its rows, no taller than the room beside the anchor, and keeps
	 * it inside the screen's width.
	 */
	public void layout() {
		if (!window.isShowing()) {
			return;
		}
		DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
		rows.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = rows.getMeasuredWidth();
		int height = Math.min(rows.getMeasuredHeight(), window.getMaxAvailableHeight(anchor));
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		window.update(anchor, Math.min(0, dm.widthPixels - width - location[0]), 0, width, height);
	}

	/**
	 * Closes the popup; does nothing when it is not showing.
	 */
	public void dismiss() {
		window.dismiss();
	}

	private int dp(int value) {
		return (int) (value * anchor.getResources().getDisplayMetrics().density + 0.5f);
	}
}
