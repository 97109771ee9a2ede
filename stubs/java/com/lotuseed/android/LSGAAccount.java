// Stand-in for the Lotuseed analytics SDK's game account.
package com.lotuseed.android;

import android.util.Log;

public class LSGAAccount {
	private final String mAccountId;
	private AccountType mAccountType = null;

	private LSGAAccount(String accountId) {
		mAccountId = accountId;
	}

	public static LSGAAccount setAccount(String accountId) {
		Log.i(LotuseedGA.TAG, "account " + accountId);
		return new LSGAAccount(accountId);
	}

	public void setAccountType(AccountType accountType) {
		mAccountType = accountType;
		Log.i(LotuseedGA.TAG, "account " + mAccountId + " type " + mAccountType);
	}
}
