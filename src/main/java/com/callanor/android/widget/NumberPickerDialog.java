/*
 * Shows a dialog with a ten-digit keypad that builds a number of up to three digits in
 * numberString, echoes it in tNumber and hands it back through getNumber. onCreate inflates the
 * layout, then createListenser looks up the views and wires the keys, then loadData may preload
 * initvalue; that order matters because the append and reset paths write to tNumber and the
 * buttons. The OK button stays hidden until a digit exists. OK and Cancel both dismiss the dialog
 * first and then call the listener the caller registered, if any.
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

import com.callanor.android.util.CallaNorUtils;
import com.gobynotefree.android.R;

public class NumberPickerDialog extends Dialog {

	String 		TAG 			= getClass().getSimpleName();

	Context 	mContext;
	TextView 	tNumber;

	Button 		btnOK;
	Button 		btnCancel;
	Button 		btn0;
	Button 		btn1;
	Button 		btn2;
	Button 		btn3;
	Button 		btn4;
	Button 		btn5;
	Button 		btn6;
	Button 		btn7;
	Button 		btn8;
	Button 		btn9;
	ImageButton btnBack;

	View.OnClickListener 	mOKListener;
	View.OnClickListener 	mCancelListener;

	/**
	 * Digits typed so far, kept between zero and three characters by the keypad; getNumber parses
	 * it.
	 */
	String 		numberString 	= "";
	String 		title;
	boolean		isAm			= false;
	boolean		isPm			= false;

	/**
	 * The value -1 means no preset; loadData ignores any negative value.
	 */
	int			initvalue		= -1;

	public NumberPickerDialog(Context ctx, String title) {
		super(ctx);
		mContext = ctx;
		this.title = title;
	}

	public NumberPickerDialog(Context ctx, String title, int initvalue) {
		super(ctx);
		mContext = ctx;
		this.title = title;
		this.initvalue = initvalue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numberpicker);
		setTitle(title);
		// Clearing this flag leaves the screen behind the dialog undimmed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		tNumber 	= (TextView) findViewById(R.id.tNumber);

		LinearLayout actionBar = (LinearLayout) findViewById(R.id.actionBar);
		CallaNorUtils.setActionBarColor(mContext, actionBar);
		
		// Must run after tNumber is found and before loadData, because appendNumberString and
		// resetAllBtn write to tNumber and to the buttons looked up here.
		createListenser();

		loadData();
	}

	@Override
	public void show() {
		super.show();
	}

	private void loadData() {
		if ( initvalue >= 0 ) {
			// For initvalue 42 this appends "42", which takes the two-digit branch, shows "42" and
			// reveals OK.
			appendNumberString( Integer.toString(initvalue) );
		}
	}

	protected void createListenser() {
		btnBack 	= (ImageButton) findViewById(R.id.btnBack);
		btn1 	= (Button) findViewById(R.id.btn1);
		btn2 	= (Button) findViewById(R.id.btn2);
		btn3 	= (Button) findViewById(R.id.btn3);
		btn4 	= (Button) findViewById(R.id.btn4);
		btn5 	= (Button) findViewById(R.id.btn5);
		btn6 	= (Button) findViewById(R.id.btn6);
		btn7 	= (Button) findViewById(R.id.btn7);
		btn8 	= (Button) findViewById(R.id.btn8);
		btn9 	= (Button) findViewById(R.id.btn9);
		btn0 	= (Button) findViewById(R.id.btn0);
		btnCancel = (Button) findViewById(R.id.cancelBtn);
		btnOK		= (Button) findViewById(R.id.doneBtn);
		// Starts the dialog with an empty display and the OK button hidden and disabled.
		resetAllBtn();

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reduceNumberString();
			}
		});

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("1");
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("2");
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("3");
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("4");
			}
		});
		btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("5");
			}
		});
		btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("6");
			}
		});
		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("7");
			}
		});
		btn8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("8");
			}
		});
		btn9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("9");
			}
		});
		btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendNumberString("0");
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// numberString survives dismiss, so the caller's listener can still read
				// getNumber; it receives the OK button as its view.
				dismiss();
				if ( mOKListener != null ) {
					mOKListener.onClick(v);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if ( mCancelListener != null ) {
					mCancelListener.onClick(v);
				}
			}
		});
	}

	final void appendNumberString(String s) {
		// A key press while three digits are already held adds nothing, but the display and
		// buttons are refreshed anyway.
		if ( numberString.length() < 3 ) {
			numberString += s;
		}

		if ( numberString.length() == 1 ) {
			setFor1();
			tNumber.setText(numberString);

		} else if ( numberString.length() == 2 ) {
			setFor2();
			tNumber.setText(numberString);

		} else if ( numberString.length() == 3 ) {
			setFor3();
			tNumber.setText(numberString);
		}
	}

	/**
	 * Drops the last digit, so "123" becomes "12" and takes the two-digit branch. Once the string
	 * is empty the display is cleared and OK is hidden again, so OK can never be pressed with
	 * nothing entered.
	 */
	final void reduceNumberString() {
		if ( numberString.length() > 0 ) {
			numberString = numberString.substring(0, numberString.length()-1);
			if ( numberString.length() == 0 ) {
				tNumber.setText("");
				resetAllBtn();
			}

			if ( numberString.length() == 1 ) {
				setFor1();
				tNumber.setText(numberString);
			} else if ( numberString.length() == 2 ) {
				setFor2();
				tNumber.setText(numberString);
			} else if ( numberString.length() == 3 ) {
				setFor3();
				tNumber.setText(numberString);
			} 
		} else {
			tNumber.setText("");
			resetAllBtn();
		}
	}

	public int getNumber() {
		// Leading zeros are dropped, so "007" gives 7. An empty string makes Integer.parseInt
		// throw NumberFormatException, which means this should only be read after at least one
		// digit.
		return 	Integer.parseInt(numberString);
	}

	/**
	 * Enables every digit and shows OK. setFor2 and setFor3 apply exactly the same state.
	 */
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
		enableOKBtn(btnOK);
	}

	private void setFor2() {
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
		enableOKBtn(btnOK);
	}

	private void setFor3() {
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
		enableOKBtn(btnOK);
	}

	/**
	 * Unlike the setFor methods, this also blanks the display and hides OK; it is used for the
	 * empty state.
	 */
	private void resetAllBtn() {
		tNumber.setText("");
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

	public void setOnOKClickListener(View.OnClickListener listener) {
		mOKListener = listener;
	}
	public void setOnCancelClickListener(View.OnClickListener listener) {
		mCancelListener = listener;
	}

	private void enableBtn(Button btn) {
		btn.setEnabled(true);
		// getColor(int) on Resources is the older call without a theme argument.
		btn.setTextColor(mContext.getResources().getColor(R.color.btnEnableTextColor));
	}

	private void disableOKBtn(Button btn) {
		btn.setEnabled(false);
		// INVISIBLE, rather than GONE, keeps the button's space in the layout, so the keypad does
		// not shift when OK appears.
		btn.setVisibility(Button.INVISIBLE);
	}

	private void enableOKBtn(Button btn) {
		btn.setEnabled(true);
		btn.setVisibility(Button.VISIBLE);
	}
}
