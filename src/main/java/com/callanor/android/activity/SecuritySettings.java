/*
 * Lets the user change the password and pick a secure elapse time, both read from and written to
 * the "_pref_callanor_setting" preferences. Clicking either preference calls showDialog with id 1
 * or 2, and onCreateDialog builds the matching dialog only on its first show; later clicks reuse
 * that dialog, so the password fields are kept in fields and reset on each click. The password is
 * stored only in encrypted form through SecurityUtils and is checked by validateAndSavePassword
 * when OK is pressed. The time is stored in seconds, with -1 for the first choice, and shown as
 * the preference summary.
 */
package com.callanor.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.callanor.android.util.SecurityUtils;
import com.callanor.android.util.StringHelper;
import com.callanor.android.util.Utils;
import com.gobynotefree.android.R;

/**
 * Settings screen for the password and the secure elapse time, both kept in the
 * "_pref_callanor_setting" preferences.
 */
public class SecuritySettings extends PreferenceActivity{

	String TAG = getClass().getSimpleName(); 	 
	/**
	 * Activity context, used to format the password dialog title.
	 */
	Context cxt;
	/**
	 * Password fields stay null until the first showDialog(1) builds the dialog, so the click
	 * listener tests oldPwd for null to tell a first show from a repeat.
	 */
	EditText oldPwd;
	EditText newPwd;
	EditText confirmPwd;
	/**
	 * Stored elapse time in seconds, read once in onCreate to pick the summary text.
	 */
	int curSecElaspeTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		addPreferencesFromResource(R.xml.securitysettings);
		final SharedPreferences p = this.getSharedPreferences("_pref_callanor_setting", MODE_PRIVATE);
		Preference pref = findPreference("walletPwdPref");
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	        
          public boolean onPreferenceClick(Preference preference) {
            // On a repeat show the cached dialog keeps its earlier text and visibility, so the
            // fields are cleared here and the old-password field is shown only when a password is
            // stored.
            if(oldPwd!=null){
              oldPwd.setText("");
              newPwd.setText("");
              confirmPwd.setText("");
              oldPwd.setVisibility(p.getString("_pref_password", "").trim().length()>0 ? View.VISIBLE : View.GONE);
            }
            showDialog(1);
          return true;}
       });
		// An unset value reads as 0, which matches no case below, so the summary is left as it is.
		curSecElaspeTime = p.getInt("_pref_sec_time_format", 0);
		Preference secTime = findPreference("secureElaspeTimePref");
		String[] secTimeArray = getResources().getStringArray(R.array.select_sec_elaspe_time);
		// Same index-to-seconds mapping as the selection dialog
		switch(curSecElaspeTime){
		// -1 pairs with the first array entry, matching what case 0 of the selection dialog
		// stores; a stored 300, for example, shows secTimeArray[3].
		case -1:
			secTime.setSummary(secTimeArray[0]+":"+getString(R.string.secure_elaspe_setting_summary));
			break;
		case 60:
			secTime.setSummary(secTimeArray[1]+":"+getString(R.string.secure_elaspe_setting_summary));
			break;
		case 120:
			secTime.setSummary(secTimeArray[2]+":"+getString(R.string.secure_elaspe_setting_summary));
			break;
		case 300:
			secTime.setSummary(secTimeArray[3]+":"+getString(R.string.secure_elaspe_setting_summary));
			break;
		case 600:
			secTime.setSummary(secTimeArray[4]+":"+getString(R.string.secure_elaspe_setting_summary));
			break;
		case 1800:
			secTime.setSummary(secTimeArray[5]+":"+getString(R.string.secure_elaspe_setting_summary));
			break;
		}
		
		secTime.setOnPreferenceClickListener(new OnPreferenceClickListener() {
	        
	          public boolean onPreferenceClick(Preference preference) {
	            showDialog(2);
	          return true;}
	       });
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog =null;
		switch (id) {
		// Reached only on the first showDialog(1); this is where oldPwd, newPwd and confirmPwd get
		// their views.
		case 1:
			// show password dialog 
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			View view= layoutInflater.inflate(R.layout.password_pref,(LinearLayout)this.findViewById(R.id.layout_root));  
			  
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			  
			oldPwd= (EditText)view.findViewById(R.id.e_old_pwd);
			newPwd= (EditText)view.findViewById(R.id.e_new_pwd);
			confirmPwd= (EditText)view.findViewById(R.id.e_confirm_pwd);
			  
			builder.setView(view);  
			  
			dialog =builder.create();  
			  
			dialog.setTitle(StringHelper.format(cxt, R.string.pls_ent_s, R.string.password));
			dialog.setIcon(R.drawable.ic_question);  
			  
			dialog.setCancelable(true);  
			dialog.setCanceledOnTouchOutside(true);
			  
			// The button closes the dialog whatever the validation decides, so each failed check
			// reports through Utils.alert instead of keeping the dialog open.
			dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialogInterface, int i) {
			         validateAndSavePassword(oldPwd.getText().toString(), newPwd.getText().toString(), confirmPwd.getText().toString());
			    }  
			      
			});
			// Cancel only closes the dialog; the typed text stays until the next click clears it.
			dialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialogInterface, int i) {
			      
			    }  
			      
			});
		    SharedPreferences p = this.getSharedPreferences("_pref_callanor_setting", MODE_PRIVATE);
		    String currPassword = p.getString("_pref_password", "");
		    // Decrypt only a non-empty value, since an empty string means no password has been
		    // set.
		    if(currPassword.trim().length()>0)
        currPassword = SecurityUtils.decryptContent(currPassword);
			// With no stored password there is nothing to confirm, so the old-password field is
			// hidden. Later shows set it again in the preference's click listener.
			if(currPassword.trim().length()==0){
		    	oldPwd.setVisibility(View.GONE);
		    }
			break;
		case 2:
			
			final String[] secTimeArray = getResources().getStringArray(R.array.select_sec_elaspe_time);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle(R.string.secure_elaspe_setting)
			.setItems(R.array.select_sec_elaspe_time,  new DialogInterface.OnClickListener() {
				// which maps to seconds as 0→-1, 1→60, 2→120, 3→300, 4→600, 5→1800; picking item
				// 4, for example, stores 600 and shows secTimeArray[4] in the summary. Any other
				// index writes nothing.
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences ps = getSharedPreferences("_pref_callanor_setting", MODE_PRIVATE);
					Editor edit = ps.edit();
					Preference secTime = findPreference("secureElaspeTimePref");
					// The 'which' argument contains the index position
					// of the selected item
					switch(which){
					case 0:
						secTime.setSummary(secTimeArray[0]+":"+getString(R.string.secure_elaspe_setting_summary));
						edit.putInt("_pref_sec_time_format", -1);
						// commit writes synchronously, so the new value is saved before the
						// handler returns.
						edit.commit();
						break;
					case 1:
						secTime.setSummary(secTimeArray[1]+":"+getString(R.string.secure_elaspe_setting_summary));
						edit.putInt("_pref_sec_time_format", 60);
						edit.commit();
						break;
					case 2:
						secTime.setSummary(secTimeArray[2]+":"+getString(R.string.secure_elaspe_setting_summary));
						edit.putInt("_pref_sec_time_format", 120);
						edit.commit();
						break;
					case 3:
						secTime.setSummary(secTimeArray[3]+":"+getString(R.string.secure_elaspe_setting_summary));
						edit.putInt("_pref_sec_time_format", 300);
						edit.commit();
						break;
					case 4:
						secTime.setSummary(secTimeArray[4]+":"+getString(R.string.secure_elaspe_setting_summary));
						edit.putInt("_pref_sec_time_format", 600);
						edit.commit();
						break;
					case 5:
						secTime.setSummary(secTimeArray[5]+":"+getString(R.string.secure_elaspe_setting_summary));
						edit.putInt("_pref_sec_time_format", 1800);
						edit.commit();
						break;
					}
									}
			});
			// Create the AlertDialog object and return it
			dialog = builder2.create();
		break;
		}
		return dialog; 
	}
	
	/**
	 * Checks run in order: the new password and its confirmation must match, then the old password
	 * must equal the decrypted stored one, then the new password must not be empty. Only after all
	 * three pass is anything written.
	 */
	final void validateAndSavePassword(String oldPassword, String newP, String confirmPwd){
		SharedPreferences p = this.getSharedPreferences("_pref_callanor_setting", MODE_PRIVATE);
		// The mismatch check comes first, so a wrong old password is reported only when the two
		// new entries agree.
		if(! newP.equals(confirmPwd)){
			Utils.alert(this, getString(R.string.cfm_pwd_not_equal));
		}else if(! oldPassword.equals(SecurityUtils.decryptContent(p.getString("_pref_password", "")))){
			Utils.alert(this, StringHelper.format(this, R.string.incorrect_s, R.string.password));
		}else{
			// Whitespace-only input such as "  " counts as empty and is refused, but a non-blank
			// password is saved untrimmed.
			if(newP.trim().length()==0){
				Utils.alert(this, StringHelper.format(this,R.string.pls_ent_s, R.string.password));
				return;
			}
			Editor edit = p.edit();
			
			// Only the encrypted form is written, matching the decryption used when the old
			// password is checked.
			edit.putString("_pref_password", SecurityUtils.encryptContent(newP));
			edit.commit();
		}
	}

}
