// Stand-in for Google API client 1.x GoogleAccountManager (obfuscated members) over Android's AccountManager.
package com.google.api.client.googleapis.extensions.android2.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class GoogleAccountManager {
	public final AccountManager a;

	public GoogleAccountManager(Context context) {
		a = AccountManager.get(context);
	}

	/** The "com.google" account with this name, or null. */
	public Account a(String accountName) {
		if (accountName != null) {
			for (Account account : a.getAccountsByType("com.google")) {
				if (accountName.equals(account.name)) {
					return account;
				}
			}
		}
		return null;
	}

	public void b(String authToken) {
		if (authToken != null && authToken.length() > 0) {
			a.invalidateAuthToken("com.google", authToken);
		}
	}
}
