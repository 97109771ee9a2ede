// Stand-in for the Lotuseed analytics SDK's charge events: logs them instead of sending them.
package com.lotuseed.android;

import android.util.Log;

public class LSGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, int currencyAmount,
			String currencyType, int virtualCurrencyAmount, String paymentType) {
		Log.i(LotuseedGA.TAG, "charge request " + orderId + " " + iapId + " " + currencyAmount + " "
				+ currencyType + " " + virtualCurrencyAmount + " " + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		Log.i(LotuseedGA.TAG, "charge success " + orderId);
	}
}
