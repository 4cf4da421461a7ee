/*
 * Shows a keypad dialog where the user types a date in the 2000s digit by digit as yyMMdd, with
 * the century "20" fixed. Each digit key appends to dateString, and the back key removes the last
 * digit. After every change, the new length selects a setForN method, which enables only the
 * digits that can still lead to a real date (using getDaysInMonth for month length) and redraws a
 * mask such as 2024-0_-__. OK appears only once six digits are in; it dismisses the dialog and
 * then calls the listener from setOnClickListener, which can read the result with getDate.
 */
package com.callanor.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

import com.callanor.android.util.CallaNorUtils;
import com.gobynotefree.android.R;

public class DatePickerDialog extends Dialog {

	/**
	 * The context is kept so enableBtn and disableBtn can read colour resources and onCreate can
	 * colour the action bar.
	 */
	public DatePickerDialog(Context context) {
		super(context);
		mContext = context;
	}

	Context mContext;
	String TAG = getClass().getSimpleName();

	// digits typed so far: yyMMdd without the leading "20"
	String dateString = "";
	TextView tDate;
	ImageButton btnBack;
	Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0;
	Button btnCancel, btnOK;

	boolean isAm = false, isPm = false;

	/**
	 * Receives the OK button's click after the dialog is dismissed; when null, OK only dismisses.
	 */
	View.OnClickListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datepicker);
		setTitle(R.string.date);
		// Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		// tDate must be found before createListenser runs, because resetAllBtn inside it writes
		// the empty mask to tDate.
		tDate = (TextView) findViewById(R.id.tDate);
		
		LinearLayout actionBar = (LinearLayout) findViewById(R.id.actionBar);
		CallaNorUtils.setActionBarColor(mContext, actionBar);
		// Must follow setContentView, since every findViewById in it looks up views from the
		// datepicker layout.
		createListenser();
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Finds the keypad views, then wires each digit key to appendDateString with its own digit,
	 * back to reduceDateString, and OK and cancel to closing the dialog.
	 */
	protected void createListenser() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btn6 = (Button) findViewById(R.id.btn6);
		btn7 = (Button) findViewById(R.id.btn7);
		btn8 = (Button) findViewById(R.id.btn8);
		btn9 = (Button) findViewById(R.id.btn9);
		btn0 = (Button) findViewById(R.id.btn0);

		btnCancel = (Button) findViewById(R.id.cancelBtn);
		btnOK = (Button) findViewById(R.id.doneBtn);

		// Starts from the empty state: all ten digits on, mask 20__-__-__, OK hidden.
		resetAllBtn();

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reduceDateString();
			}
		});

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("1");
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("2");
			}
		});

		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("3");
			}
		});

		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("4");
			}
		});

		btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("5");
			}
		});

		btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("6");
			}
		});

		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("7");
			}
		});

		btn8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("8");
			}
		});

		btn9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("9");
			}
		});

		btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDateString("0");
			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss runs before the callback, so the listener runs with the dialog already
				// closed; v passed on is the OK button itself.
				dismiss();
				if (mListener != null) {
					mListener.onClick(v);
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel takes the Dialog's cancel path, as do the Back key and a touch outside;
				// mListener is not called on any of these.
				cancel();
			}
		});

	}

	/**
	 * Appends one digit, then sets the keys for the next position from the new length; e.g. "240"
	 * plus "2" gives "2402", setFor4 offers the day's tens digit and the text reads 2024-02-__.
	 * setFor6 turns every digit off at six, so a seventh cannot be typed.
	 */
	final void appendDateString(String str) {
		dateString = dateString + str;

		if (dateString.length() == 1) {
			setFor1();
			tDate.setText("20" + dateString + "_-__-__");

		} else if (dateString.length() == 2) {
			setFor2();
			tDate.setText("20" + dateString + "-__-__");

		} else if (dateString.length() == 3) {
			setFor3();
			tDate.setText("20" + dateString.substring(0, 2) + "-" + dateString.substring(2) + "_-__");

		} else if (dateString.length() == 4) {
			setFor4();
			tDate.setText("20" + dateString.substring(0, 2) + "-" + dateString.substring(2) + "-__");

		} else if (dateString.length() == 5) {
			setFor5();
			tDate.setText("20" + dateString.substring(0, 2) + "-" + dateString.substring(2, 4) + "-"
					+ dateString.substring(4) + "_");

		} else if (dateString.length() == 6) {
			setFor6();
			tDate.setText("20" + dateString.substring(0, 2) + "-" + dateString.substring(2, 4) + "-"
					+ dateString.substring(4));
		}
	}

	/**
	 * Drops the last digit and rebuilds keys and mask for the shorter length, as appendDateString
	 * does; e.g. "24023" becomes "2402" and setFor4 runs again, so the day's tens choices return.
	 * On an empty string nothing is removed and the start state is restored.
	 */
	final void reduceDateString() {
		if (dateString.length() > 0) {
			dateString = dateString.substring(0, dateString.length() - 1);

			if (dateString.length() == 1) {
				setFor1();
				tDate.setText("20" + dateString + "_-__-__");

			} else if (dateString.length() == 2) {
				setFor2();
				tDate.setText("20" + dateString + "-__-__");

			} else if (dateString.length() == 3) {
				setFor3();
				tDate.setText("20" + dateString.substring(0, 2) + "-" + dateString.substring(2) + "_-__");

			} else if (dateString.length() == 4) {
				setFor4();
				tDate.setText("20" + dateString.substring(0, 2) + "-" + dateString.substring(2) + "-__");

			} else if (dateString.length() == 5) {
				setFor5();
				tDate.setText("20" + dateString.substring(0, 2) + "-" + dateString.substring(2, 4) + "-"
						+ dateString.substring(4) + "_");

			} else if (dateString.length() == 6) {
				setFor6();
				tDate.setText("20" + dateString.substring(0, 2) + "-" + dateString.substring(2, 4) + "-"
						+ dateString.substring(4));

			}
		} else { // dateString.length() == 0
			tDate.setText("20__-__-__");
			resetAllBtn();

		}
	}

	/**
	 * Call only once all six digits are in, as when OK is visible; with fewer the substrings are
	 * short or out of range. "240229" gives 2024-02-29 at 08:00 in the default time zone.
	 */
	public DateTime getDate() {
		int y = Integer.parseInt("20" + dateString.substring(0, 2));
		int m = Integer.parseInt(dateString.substring(2, 4));
		int d = Integer.parseInt(dateString.substring(4));
		return new DateTime(y, m, d, 8, 0);
	}

	// second year digit: any
	private void setFor1() {
		enableBtn(btn1);
		enableBtn(btn2);
		enableBtn(btn3);
		enableBtn(btn4);
		enableBtn(btn5);
		enableBtn(btn6);
		enableBtn(btn7);
		enableBtn(btn8);
		enableBtn(btn9);
		enableBtn(btn0);
		disableOKBtn(btnOK);
	}

	// first month digit: 0 or 1
	private void setFor2() {
		enableBtn(btn1);

		disableBtn(btn2);
		disableBtn(btn3);
		disableBtn(btn4);
		disableBtn(btn5);
		disableBtn(btn6);
		disableBtn(btn7);
		disableBtn(btn8);
		disableBtn(btn9);
		enableBtn(btn0);
		disableOKBtn(btnOK);
	}

	// second month digit: 1-9 after 0, 0-2 after 1
	private void setFor3() {
		// lastDig is the month's first digit, the one just typed at index 2.
		String lastDig = dateString.substring(dateString.length() - 1);
		if (Integer.parseInt(lastDig) == 0) {
			enableBtn(btn1);
			enableBtn(btn2);
			enableBtn(btn3);
			enableBtn(btn4);
			enableBtn(btn5);
			enableBtn(btn6);
			enableBtn(btn7);
			enableBtn(btn8);
			enableBtn(btn9);
			disableBtn(btn0);
			disableOKBtn(btnOK);
		} else {
			enableBtn(btn1);
			enableBtn(btn2);
			disableBtn(btn3);
			disableBtn(btn4);
			disableBtn(btn5);
			disableBtn(btn6);
			disableBtn(btn7);
			disableBtn(btn8);
			disableBtn(btn9);
			enableBtn(btn0);
			disableOKBtn(btnOK);
		}
	}

	// first day digit: limited by the length of the month
	private void setFor4() {
		// The year passed on is the two typed digits as a number, e.g. "24" gives 24. month is the
		// two digits just typed, already limited to 01-12 by setFor2 and setFor3.
		String year = dateString.substring(0, 2);
		String month = dateString.substring(dateString.length() - 2);

		int days = getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));

		// More than 29 days means a 30- or 31-day month, so the day's tens digit may be 0-3;
		// February, with 28 or 29, allows only 0-2.
		if (days > 29) {
			enableBtn(btn1);
			enableBtn(btn2);
			enableBtn(btn3);
			disableBtn(btn4);
			disableBtn(btn5);
			disableBtn(btn6);
			disableBtn(btn7);
			disableBtn(btn8);
			disableBtn(btn9);
			enableBtn(btn0);
		} else {
			enableBtn(btn1);
			enableBtn(btn2);
			disableBtn(btn3);
			disableBtn(btn4);
			disableBtn(btn5);
			disableBtn(btn6);
			disableBtn(btn7);
			disableBtn(btn8);
			disableBtn(btn9);
			enableBtn(btn0);
		}
		disableOKBtn(btnOK);
	}

	// second day digit: limited by the first day digit and the length of the month
	private void setFor5() {
		String year = dateString.substring(0, 2);
		String month = dateString.substring(2, 4);

		int days = getDaysInMonth(Integer.parseInt(year), Integer.parseInt(month));

		// lastDig is the day's tens digit. After 3 the month must have 30 or 31 days, because
		// setFor4 keeps 3 off for February; 31 days then allows 30 and 31, and 30 days allows only
		// 30.
		String lastDig = dateString.substring(dateString.length() - 1);
		int lastDigNum = Integer.parseInt(lastDig);
		if (lastDigNum == 3) {
			if (days == 31) {
				enableBtn(btn1);
				disableBtn(btn2);
				disableBtn(btn3);
				disableBtn(btn4);
				disableBtn(btn5);
				disableBtn(btn6);
				disableBtn(btn7);
				disableBtn(btn8);
				disableBtn(btn9);
				enableBtn(btn0);
			} else {
				disableBtn(btn1);
				disableBtn(btn2);
				disableBtn(btn3);
				disableBtn(btn4);
				disableBtn(btn5);
				disableBtn(btn6);
				disableBtn(btn7);
				disableBtn(btn8);
				disableBtn(btn9);
				enableBtn(btn0);
			}
			disableOKBtn(btnOK);
		} else {
			// For a tens digit of 0, 1 or 2, every units digit fits a 29- to 31-day month; e.g.
			// "24022" offers 9 because getDaysInMonth(24, 2) returns 29.
			if (days == 29) {
				enableBtn(btn1);
				enableBtn(btn2);
				enableBtn(btn3);
				enableBtn(btn4);
				enableBtn(btn5);
				enableBtn(btn6);
				enableBtn(btn7);
				enableBtn(btn8);
				enableBtn(btn9);
				enableBtn(btn0);
			} else if (days == 28) {
				enableBtn(btn1);
				enableBtn(btn2);
				enableBtn(btn3);
				enableBtn(btn4);
				enableBtn(btn5);
				enableBtn(btn6);
				enableBtn(btn7);
				enableBtn(btn8);
				// In a 28-day month the digit 9 is off after 2, so 29 cannot be formed.
				if (lastDigNum == 2) {
					disableBtn(btn9);
				} else {
					enableBtn(btn9);
				}
				enableBtn(btn0);
			} else {
				enableBtn(btn1);
				enableBtn(btn2);
				enableBtn(btn3);
				enableBtn(btn4);
				enableBtn(btn5);
				enableBtn(btn6);
				enableBtn(btn7);
				enableBtn(btn8);
				enableBtn(btn9);
				enableBtn(btn0);
			}
			// 00 is no day
			if (lastDigNum == 0) {
				disableBtn(btn0);
			}
			disableOKBtn(btnOK);
		}
	}

	// date complete: only OK is left
	private void setFor6() {
		disableBtn(btn1);
		disableBtn(btn2);
		disableBtn(btn3);
		disableBtn(btn4);
		disableBtn(btn5);
		disableBtn(btn6);
		disableBtn(btn7);
		disableBtn(btn8);
		disableBtn(btn9);
		disableBtn(btn0);
		// OK is the only way to finish here; back removes the sixth digit and setFor5 runs again.
		enableOKBtn(btnOK);
	}

	/**
	 * Used both at start and when the back key empties the string. btnBack is never disabled by
	 * any method here, so it stays usable in every state.
	 */
	private void resetAllBtn() {
		tDate.setText("20__-__-__");
		enableBtn(btn1);
		enableBtn(btn2);
		enableBtn(btn3);
		enableBtn(btn4);
		enableBtn(btn5);
		enableBtn(btn6);
		enableBtn(btn7);
		enableBtn(btn8);
		enableBtn(btn9);
		enableBtn(btn0);
		disableOKBtn(btnOK);
	}

	/**
	 * Disabled digits stay visible but are greyed with btnDisableTextColor; enableBtn restores
	 * btnEnableTextColor.
	 */
	private void disableBtn(Button btn) {
		btn.setEnabled(false);
		btn.setTextColor(mContext.getResources().getColor(R.color.btnDisableTextColor));
	}

	private void enableBtn(Button btn) {
		btn.setEnabled(true);
		btn.setTextColor(mContext.getResources().getColor(R.color.btnEnableTextColor));
	}

	/**
	 * OK is hidden rather than greyed; INVISIBLE keeps its space in the layout, so other views do
	 * not shift when it appears.
	 */
	private void disableOKBtn(Button btn) {
		btn.setEnabled(false);
		btn.setVisibility(View.INVISIBLE);
	}

	private void enableOKBtn(Button btn) {
		btn.setEnabled(true);
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		this.mListener = l;
	}

	/**
	 * Builds the first of that month at midnight and returns the highest day-of-month for it, e.g.
	 * (24, 2) gives 29 and (23, 4) gives 30. Joda rejects a month outside 1-12 with an exception;
	 * the key rules keep the month in range.
	 */
	public int getDaysInMonth(int year, int month) {
		DateTime cal = new DateTime(year, month, 1, 0, 0);
		return cal.dayOfMonth().getMaximumValue();
	}
}
