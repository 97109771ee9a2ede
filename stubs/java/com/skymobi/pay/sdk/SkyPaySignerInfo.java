// Stand-in for the SkyPay billing SDK's signer info: keeps the fields that the order is signed with.
package com.skymobi.pay.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SkyPaySignerInfo {
	String merchantPasswd = "";
	String merchantId = "";
	String appId = "";
	String notifyAddress = "";
	String appName = "";
	String appVersion = "";
	String payType = "";
	String price = "";
	String orderId = "";
	String reserved1 = "";
	String reserved2 = "";
	String reserved3 = "";

	public void setMerchantPasswd(String merchantPasswd) {
		this.merchantPasswd = merchantPasswd;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNotifyAddress(String notifyAddress) {
		this.notifyAddress = notifyAddress;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setReserved1(String reserved1, boolean urlEncode) {
		this.reserved1 = encode(reserved1, urlEncode);
	}

	public void setReserved2(String reserved2, boolean urlEncode) {
		this.reserved2 = encode(reserved2, urlEncode);
	}

	public void setReserved3(String reserved3, boolean urlEncode) {
		this.reserved3 = encode(reserved3, urlEncode);
	}

	private static String encode(String value, boolean urlEncode) {
		if (!urlEncode) {
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
