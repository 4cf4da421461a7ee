package com.callanor.android.gtask;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Robolectric's AccountManager lacks getAuthTokenByFeatures (the framework's own code needs a
 * system service there). This does what the framework does without features: with one account of
 * the type it asks that account's token, with none it asks to add one (Robolectric's add answers
 * at once only without an activity: no authenticator gives AuthenticatorException, as on a device
 * without one).
 */
@Implements(AccountManager.class)
public class ShadowAuthTokenByFeatures extends ShadowAccountManager {

	@Implementation
	protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
			String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
			AccountManagerCallback<Bundle> callback, Handler handler) {
		Account[] accounts = getAccountsByType(accountType);
		if (accounts.length == 0) {
			return addAccount(accountType, authTokenType, features, addAccountOptions, null, callback, handler);
		}
		return getAuthToken(accounts[0], authTokenType, getAuthTokenOptions, activity, callback, handler);
	}
}
