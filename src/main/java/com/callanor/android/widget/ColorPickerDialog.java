/*
 * A dialog fragment that builds a grid of ColorPickerSwatch views from its argument bundle and
 * registers itself as every swatch's listener. A swatch tap calls onColorSelected, which passes
 * the colour to the outside listener, if any, and then dismisses the dialog. Only the settings
 * passed to newInstance live in the bundle; the outside listener is a plain field that must be set
 * separately.
 */
package com.callanor.android.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.GridLayout;

/**
 * Dialog with a grid of colour swatches. Picking one reports its colour to the listener and
 * closes the dialog. Size 1 gives large swatches (tablets), 2 small ones.
 */
public class ColorPickerDialog extends DialogFragment implements
		ColorPickerSwatch.OnColorSelectedListener {

	/**
	 * May be null. Selecting a colour then just closes the dialog.
	 */
	private ColorPickerSwatch.OnColorSelectedListener listener;

	/**
	 * All settings go into the fragment's arguments, so onCreateDialog reads them from there
	 * rather than from fields.
	 */
	public static ColorPickerDialog newInstance(int titleResId, int[] colors,
			int selectedColor, int columns, int size) {
		ColorPickerDialog dialog = new ColorPickerDialog();
		Bundle args = new Bundle();
		args.putInt("title_id", titleResId);
		args.putIntArray("colors", colors);
		args.putInt("selected_color", selectedColor);
		args.putInt("columns", columns);
		args.putInt("size", size);
		dialog.setArguments(args);
		return dialog;
	}

	public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		float density = getResources().getDisplayMetrics().density;
		// Size 1 gives 64 dp swatches and any other value gives 48 dp. For example, at density
		// 2.0, size 1 gives 128 px and size 2 gives 96 px; the cast drops any fraction.
		int side = (int) ((args.getInt("size") == 1 ? 64 : 48) * density);
		// The same 8 dp margin pads the grid and surrounds each swatch.
		int margin = (int) (8 * density);
		GridLayout grid = new GridLayout(getActivity());
		grid.setColumnCount(args.getInt("columns"));
		grid.setPadding(margin, margin, margin, margin);
		// Swatches fill the grid row by row in array order. If a colour appears twice, both
		// swatches are marked as selected.
		for (int color : args.getIntArray("colors")) {
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = side;
			lp.height = side;
			lp.setMargins(margin, margin, margin, margin);
			grid.addView(new ColorPickerSwatch(getActivity(), color,
					color == args.getInt("selected_color"), this), lp);
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getInt("title_id")).setView(grid).create();
	}

	@Override
	public void onColorSelected(int color) {
		if (listener != null) {
			listener.onColorSelected(color);
		}
		// The dialog closes after every pick, whether or not a listener is set.
		dismiss();
	}
}
