/*
 * A view that draws one colour as a filled circle, plus a white ring when it is the selected
 * swatch. It listens to its own clicks and reports its colour to the given listener, in practice
 * ColorPickerDialog.
 */
package com.callanor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One round colour swatch of the colour picker. The selected swatch shows a white ring.
 */
public class ColorPickerSwatch extends View implements View.OnClickListener {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private final int color;
	private final boolean checked;
	private final OnColorSelectedListener listener;
	/**
	 * One Paint is reused for each draw, so onDraw sets its style and colour again each time.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPickerSwatch(Context context, int color, boolean checked,
			OnColorSelectedListener listener) {
		super(context);
		this.color = color;
		this.checked = checked;
		this.listener = listener;
		setOnClickListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side, e.g. 96×80 px gives r = 40. The ring is then drawn
		// at radius 20 with a stroke width of 8.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		// The style is reset to FILL because a checked swatch's previous draw left the paint in
		// STROKE mode.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		if (checked) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(r / 5);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r / 2, paint);
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener, a click does nothing.
		if (listener != null) {
			listener.onColorSelected(color);
		}
	}
}
