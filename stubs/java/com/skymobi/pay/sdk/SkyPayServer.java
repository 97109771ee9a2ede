// Stand-in for the SkyPay billing SDK: signs and checks the order on this machine, shows no payment
// screen and answers unpaid; only a test's own call to setPaid makes it answer paid.
package com.skymobi.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SkyPayServer {
	private static final int MSG_PAY_RESULT = 1000;
	private static final SkyPayServer INSTANCE = new SkyPayServer();
	private static boolean sPaid = false;
	private Handler mHandler = null;

	public static SkyPayServer getInstance() {
		return INSTANCE;
	}

	/** For tests only: whether the next results answer paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public int init(Handler handler) {
		if (handler == null) {
			return -1;
		}
		if (isPaying()) {
			return 1;
		}
		mHandler = handler;
		return 0;
	}

	public String getSignOrderString(SkyPaySignerInfo info) {
		String pairs = "merchantId=" + info.merchantId + "&appId=" + info.appId
				+ "&notifyAddress=" + info.notifyAddress + "&appName=" + info.appName
				+ "&appVersion=" + info.appVersion + "&payType=" + info.payType
				+ "&price=" + info.price + "&orderId=" + info.orderId
				+ "&reserved1=" + info.reserved1 + "&reserved2=" + info.reserved2
				+ "&reserved3=" + info.reserved3;
		return pairs + "&merchantSign=" + md5Hex(pairs + info.merchantPasswd);
	}

	public int startActivityAndPay(Activity activity, String orderInfo) {
		if (mHandler == null) {
			return 2;
		}
		if (activity == null || orderInfo == null) {
			return -1;
		}
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		for (String key : new String[] {"payMethod", "orderId", "price", "merchantId", "appId", "merchantSign"}) {
			String value = order.get(key);
			if (value == null || value.length() == 0) {
				return -1;
			}
		}
		if (isPaying()) {
			return 1;
		}
		String price = sPaid ? order.get("price") : "0";
		String result = "3rd".equals(order.get("payMethod"))
				? "msg_code=100&3rdpay_status=" + (sPaid ? 203 : 204) + "&pay_price=" + price
				: "msg_code=100&pay_status=" + (sPaid ? 102 : 101) + "&pay_price=" + price;
		mHandler.sendMessage(mHandler.obtainMessage(MSG_PAY_RESULT, result));
		return 0;
	}

	// A payment is under way until its result has reached the handler.
	private boolean isPaying() {
		return mHandler != null && mHandler.hasMessages(MSG_PAY_RESULT);
	}

	private static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
