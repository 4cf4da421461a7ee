/*
 * Shows a numeric keypad dialog for entering a 12-hour clock time digit by digit. Each digit press
 * or backspace updates timeString, redraws the HH:MM display and calls a setFor helper that
 * enables only the keys that can still form a valid time. show resets all of this for a fresh
 * entry. Choosing AM or PM pads an hour-only entry with zero minutes, dismisses the dialog and
 * then calls the listener, which reads the result through getHr, getMin, getAm and getPm, since
 * dismissing leaves the state in place until the next show.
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

public class TimePickerDialog extends Dialog {

	/**
	 * Callback run after AM, PM or OK dismisses the dialog, given the tapped button as its View;
	 * may stay null, in which case nothing is called.
	 */
	View.OnClickListener mListener;

	String TAG = getClass().getSimpleName();
	
	Context mContext;
	
	/**
	 * Entered digits without a colon, at most four: one or two digits are an hour only, three are
	 * H plus MM, four are HH plus MM.
	 */
	String timeString = "";
	
	/**
	 * At most one is true; both false means no period has been chosen yet.
	 */
	boolean isAm = false, isPm = false;
	
	ImageButton btnBack;
	
	Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0;
	
	Button btnAM, btnPM;
	
	Button btnCancel, btnOK;
	
	TextView tTime;
	
	TextView tAmPm;
	
	public TimePickerDialog(Context context){
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timepicker);
		setTitle(com.gobynotefree.android.R.string.time);
		// Keeps the screen behind the dialog undimmed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		tTime = (TextView)findViewById(com.gobynotefree.android.R.id.tTime);
		tAmPm = (TextView)findViewById(com.gobynotefree.android.R.id.tAmPm);
		// set action bar color
        LinearLayout actionBar = (LinearLayout) this.findViewById(R.id.actionBar);
        CallaNorUtils.setActionBarColor(mContext, actionBar);
        
		// Must run after setContentView, or findViewById cannot find the keypad buttons.
		createListenser();
	}

	@Override
	public void show() {
		// super.show() runs onCreate on the first show, so the views used below exist only after
		// this call.
		super.show();
		Button btn0 = (Button) findViewById(R.id.btn0);
		Button btnAm = (Button) findViewById(R.id.btnAm);
		Button btnPm = (Button) findViewById(R.id.btnPm);
		disableBtn(btn0);
		disableBtn(btnAm);
		disableBtn(btnPm);
		// Clears the entry left from the previous use, because dismissing never resets it.
		timeString = "";
		isAm = false;
		isPm = false;
		tTime.setText("--:--");
		tAmPm.setText("--");
		// The first digit may be 1 to 9 only; 0, AM, PM and OK stay off until a digit is entered.
		resetAllBtn();
	}

	protected void createListenser() {
		
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		
		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);
		btn3 = (Button)findViewById(R.id.btn3);
		btn4 = (Button)findViewById(R.id.btn4);
		btn5 = (Button)findViewById(R.id.btn5);
		btn6 = (Button)findViewById(R.id.btn6);
		btn7 = (Button)findViewById(R.id.btn7);
		btn8 = (Button)findViewById(R.id.btn8);
		btn9 = (Button)findViewById(R.id.btn9);
		btn0 = (Button)findViewById(R.id.btn0);
		
		btnAM = (Button)findViewById(R.id.btnAm);
		btnPM = (Button)findViewById(R.id.btnPm);
		
		btnCancel = (Button) findViewById(R.id.cancelBtn);
		btnOK = (Button) findViewById(R.id.doneBtn);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reduceTimeString();
			}
		});
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("1");
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("2");
			}
		});
		
		btn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("3");
			}
		});
		
		btn4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("4");
			}
		});
		
		btn5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("5");
			}
		});
		
		btn6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("6");
			}
		});
		
		btn7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("7");
			}
		});
		
		btn8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("8");
			}
		});
		
		btn9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("9");
			}
		});
		
		btn0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendTimeString("0");
			}
		});
		
		// AM finishes the entry at once: the time is padded, the dialog closes, and only then is
		// the listener told, so it sees the final values.
		btnAM.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendAmPm(true, false);
				dismiss();
				if (mListener != null) {
					mListener.onClick(v);
				}
			}
		});
		
		btnPM.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appendAmPm(false, true);
				dismiss();
				if (mListener != null) {
					mListener.onClick(v);
				}
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onClick(v);
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without calling mListener.
				cancel();
			}
		});
	}


	/**
	 * Appends one digit and redraws it right-aligned into --:--, so typing 1, 2, 5 shows --:-1,
	 * then --:12, then -1:25. The enabled keys keep the length at four or less.
	 */
	final void appendTimeString(String pressNum){
		
		timeString = timeString + pressNum;
		
		if (timeString.length() == 1){
			setFor1();
			tTime.setText("--:-" + timeString);
		}else if(timeString.length() == 2){
			setFor2();

			tTime.setText("--:" + timeString);
		}else if(timeString.length() == 3){
			setFor3();
	 
			tTime.setText("-" + timeString.substring(0,1) + ":" + timeString.substring(1));
		}else if(timeString.length() == 4){
			setFor4();
			
			tTime.setText(timeString.substring(0, 2) + ":"
					+ timeString.substring(2));
		}
		
		
		
	}
	
	final void reduceTimeString(){
		
		// A chosen period is cleared first, re-enabling AM and PM and hiding OK; zeros padded by
		// packTime are then removed one at a time like typed digits.
		if (isAm || isPm){
			appendAmPm(false, false);
		}
		
		if (timeString.length() > 0){
			
			timeString = timeString.substring(0,timeString.length() - 1);
			
			if(timeString.length() == 0){
				tTime.setText("--:--");
				resetAllBtn();
			}else if (timeString.length() == 1){
				tTime.setText("--:-" + timeString);

				setFor1();
			}else if(timeString.length() == 2){
				tTime.setText("--:" + timeString);

				setFor2();
			}else if(timeString.length() == 3){
				tTime.setText("-" + timeString.substring(0,1) + ":" + timeString.substring(1));
				setFor3();
			}else if(timeString.length() == 4){
				tTime.setText(timeString.substring(0, 2) + ":" + timeString.substring(2));
				setFor4();
			}
		}
		
		
	}
	
	/**
	 * For AM or PM, packTime runs before AM and PM are disabled because the setFor helpers it
	 * calls re-enable them.
	 */
	final void appendAmPm(boolean am, boolean pm){
		if (am){
			isAm = true;
			isPm = false;
			
			tAmPm.setText(com.gobynotefree.android.R.string.am);
			packTime();
			disableBtn(btnAM);
			disableBtn(btnPM);
			enableOKBtn(btnOK);
		}else if(pm){
			isAm = false;
			isPm = true;
			
			tAmPm.setText(com.gobynotefree.android.R.string.pm);
			packTime();
			disableBtn(btnAM);
			disableBtn(btnPM);
			enableOKBtn(btnOK);
		}else if (!am && !pm){
			isAm = false;
			isPm =false;
			tAmPm.setText("--");
			enableBtn(btnAM);
			enableBtn(btnPM);
			disableOKBtn(btnOK);
		}
		
		
	}
	
	// Pads an hour-only entry with zero minutes
	private void packTime(){
		
		// One digit is an hour, so 7 becomes 700, shown as -7:00. Two digits reach here only as
		// 10, 11 or 12, since setFor2 turns AM and PM off from 13 up, so 12 becomes 1200. Three
		// digits already hold minutes.
		if (timeString.length() == 1){
			tTime.setText("-" + timeString + ":" + "00");
			timeString = timeString + "00";
			setFor3();
		}else if(timeString.length() == 2){
			timeString = timeString + "00";
			
			tTime.setText(timeString.substring(0, 2) + ":" + timeString.substring(2));
			setFor4();
		}else if(timeString.length() == 3){
			setFor3();
		}
		
	}
	
	/**
	 * The hour is the leading digit or two: 130 gives 1, 1250 gives 12. 12 AM becomes 0, while PM
	 * hours stay 1 to 12, so callers check getPm. An empty entry gives 0.
	 */
	public int getHr(){
		
		int hours = 0;
		
		if (timeString.length() == 3) {
			hours = Integer.parseInt(timeString.substring(0, 1));
		} else if (timeString.length() == 4) {
			hours = Integer.parseInt(timeString.substring(0, 2));
		}

		if (hours == 12) {
			if (isAm) {
				hours = 0;
			}
		}
		
		return hours;
	}
	
	/**
	 * Minutes are the last two digits: 130 gives 30, 1250 gives 50; fewer than three digits give
	 * 0.
	 */
	public int getMin(){
		
		int mins = 0;
		
		if(timeString.length() == 3){
			mins = Integer.parseInt(timeString.substring(1));
		}else if(timeString.length() == 4){
			mins = Integer.parseInt(timeString.substring(2));
		}
		
		return mins;
	}
	
	public boolean getAm(){
		return isAm;
	}
	
	public boolean getPm(){
		return isPm;
	}
	
	/**
	 * After one digit only 0 to 5 may follow, as the next digit is either a minutes' tens (6 then
	 * 5 is 6:5x) or ends hour 10 to 12; AM and PM stay on so one digit can stand as a whole hour.
	 */
	private void setFor1(){
		enableBtn(btn1);
		enableBtn(btn2);
		enableBtn(btn3);
		enableBtn(btn4);
		enableBtn(btn5);
		
		disableBtn(btn6);
		disableBtn(btn7);
		disableBtn(btn8);
		disableBtn(btn9);
		
		enableBtn(btn0);
		
		enableBtn(btnAM);
		enableBtn(btnPM);
		
		disableOKBtn(btnOK);
		
	}
	
	private void setFor2(){
		// 13 or more can only be H:M with a minutes digit missing, so AM and PM stay off; 10 to 12
		// may be a whole hour.
		if (Integer.parseInt(timeString) >= 13) {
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
			disableBtn(btnAM);
			disableBtn(btnPM);
			
			disableOKBtn(btnOK);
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
			enableBtn(btnAM);
			enableBtn(btnPM);
			
			disableOKBtn(btnOK);
		} 
	}
	
	private void setFor3(){
		String lastDigit = timeString.substring(timeString.length() - 1);
		
		// From 130 up, a fourth digit would make an hour above 12, so only a period may follow.
		// For 100 to 129, a last digit of 6 or more cannot be a minutes' tens, so 126 stops as
		// 1:26 while 125 may become 12:5x.
		if (Integer.parseInt(timeString) >= 130){ // only AM or PM active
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
			enableBtn(btnAM);
			enableBtn(btnPM);
			
			disableOKBtn(btnOK);
		}else{
			if (Integer.parseInt(lastDigit) >= 6) {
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
				enableBtn(btnAM);
				enableBtn(btnPM);
				
				disableOKBtn(btnOK);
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
				enableBtn(btnAM);
				enableBtn(btnPM);
				
				disableOKBtn(btnOK);
			}
		}
	}
	
	/**
	 * Four digits are a complete time, so only a period remains.
	 */
	private void setFor4() {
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
		enableBtn(btnAM);
		enableBtn(btnPM);

		disableOKBtn(btnOK);
	}
	
	/**
	 * Keypad for an empty entry, where a leading 0 is not allowed.
	 */
	private void resetAllBtn (){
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
		disableBtn(btnAM);
		disableBtn(btnPM);
		
		disableOKBtn(btnOK);
	}
	
	private void disableBtn(Button btn){
		btn.setEnabled(false);
		btn.setTextColor(mContext.getResources().getColor(R.color.btnDisableTextColor));
	}
	
	private void enableBtn(Button btn){
		btn.setEnabled(true);
		btn.setTextColor(mContext.getResources().getColor(R.color.btnEnableTextColor));
	}
	
	private void disableOKBtn(Button btn){
		// INVISIBLE hides OK but keeps its space in the layout.
		btn.setEnabled(false);
		btn.setVisibility(View.INVISIBLE);
	}
	
	private void enableOKBtn(Button btn){
		btn.setEnabled(true);
		btn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces any earlier listener; it is not called on cancel.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	
}
