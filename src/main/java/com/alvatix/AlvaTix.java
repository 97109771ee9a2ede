/*
 * Hosts the native game library, exposes a numeric device code and the app version code to native
 * code through static getters, and forwards lifecycle events to the Umeng and Lotuseed analytics
 * libraries. Native code starts a purchase by calling doPay with an '&'-separated order string.
 * doPay stores that string in mParam and posts a message to PayHandler, which calls pay on the
 * handler's thread. pay registers the same handler with SkyPayServer, builds and signs the order,
 * and launches payment. The result comes back to the handler as a message with what 1000, which
 * reports 0 or -1 through MainPayCB and records charge success under LotuSeedOrderId.
 */
package com.alvatix;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lotuseed.android.AccountType;
import com.lotuseed.android.LSGAAccount;
import com.lotuseed.android.LSGAVirtualCurrency;
import com.lotuseed.android.LotuseedGA;
import com.ms.kymt.R;
import com.skymobi.pay.sdk.SkyPayServer;
import com.skymobi.pay.sdk.SkyPaySignerInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AlvaTix extends Cocos2dxActivity{
/**
 * Stays 0 until onCreate sets it, so getVersionCode returns 0 if it is called earlier.
 */
private static int mVersionCode = 0;
/**
 * Implemented in the loaded native library; the handler passes 0 for a successful payment and -1
 * for a failed one.
 */
public native static void MainPayCB(int result);
/**
 * Static so that the static doPay can post to it; it is created only in onCreate, so doPay needs
 * onCreate to have run first.
 */
private static PayHandler mPayHandler = null;
/**
 * Carries the order string from doPay to the handler; a second doPay before the first message runs
 * overwrites it, and both messages then pay with the newer string.
 */
private static String mParam = "";
private static String mDevIDShort = "";		//手机识别码
private SkyPayServer mSkyPayServer = null;
private String mOrderInfo = null;
static{
	// Must load before any native method such as MainPayCB is called.
	System.loadLibrary("game");
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if(mPayHandler == null)mPayHandler = new PayHandler();
	// Each Build string adds one digit, its length mod 10; for example, a BOARD of "msm8960" (7
	// characters) adds 7. With the "35" prefix the result is always 15 digits, which fits in a
	// long for getRegString.
	mDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + 
	        (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + 
	        (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + 
	        (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +  
	        (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + 
	        (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + 
	        (Build.USER.length() % 10); // 13 位  
	try
	{
		// get version code ;
		PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
		mVersionCode     = pinfo.versionCode; 
	}
	catch(PackageManager.NameNotFoundException e)
	{
		mVersionCode = 1001;
	}
	
	// Registers an anonymous analytics account keyed by the Lotuseed device ID.
	LSGAAccount user = LSGAAccount.setAccount(LotuseedGA.getDeviceID()); 
	user.setAccountType(AccountType.ANONYMOUS);

}


@Override
protected void onResume() {
	super.onResume();
	//umeng
	MobclickAgent.onResume(this);
	LotuseedGA.onResume(this);
}


@Override
protected void onPause() {
	super.onPause();
	//umeng
	MobclickAgent.onPause(this);
	LotuseedGA.onPause(this);
}

private String LotuSeedOrderId = "";

/**
 * Reads fields by position: 0 order id, 1 price, 2 app id, 3 pay method, 4 app version, 5 system
 * id, 6 merchant id, 8 description index for getGameString, and 10 pay point number. Everything
 * after the eleventh '&' is the merchant password.
 */
private void pay(String param)
{
	String[] array = param.split("&");
	
	mSkyPayServer = SkyPayServer.getInstance();
	// init registers mPayHandler as the receiver of result messages; a return of 1 or -1 aborts
	// with a toast before anything is signed.
	int ret = mSkyPayServer.init(mPayHandler);
	int payRet = 0;
	if (1 == ret) {
		Toast.makeText(AlvaTix.this,
				"初始化失败！服务正处于付费状态！", Toast.LENGTH_LONG)
				.show();
		return;
	} else if (-1 == ret) {
		Toast.makeText(
				AlvaTix.this, "初始化失败！传入参数为空！",
				Toast.LENGTH_LONG).show();
		return;
	}
	
	// 前 11 个字段及其分隔符之后的全部内容为商户密钥
	int nLen = 0;
	// Sums the lengths of fields 0 to 10; adding 11 in the substring below skips their 11
	// separators. For example, 40 characters of fields put the password at index 51, and the
	// password is kept whole even if it contains '&'.
	for(int i = 0; i < 11; i++)
	{
		nLen += array[i].length();
	}
	
	String merchantPasswd = param.substring(nLen + 11);
	
	
	// 商户号
	String merchantId = array[6];

	if (merchantId == null || merchantPasswd == null) {
		Toast.makeText(AlvaTix.this,
				"商户号或商户密钥未填写！付费终止！", Toast.LENGTH_LONG)
				.show();
		return;
	}
	
	String payType = "1";
	String payMethod = array[3];
	String appName = AlvaTix.this.getString(R.string.app_name);
	String appVersion = array[4];
	
	
	// 计费点编号
	String payPointNum = array[10];
	
	// 订单号
	String orderId = array[0];

	// 价格
	String price = array[1];
	// Integer division turns the price into whole units, so "600" gives 6 and "650" also gives 6.
	// The order id is kept so that the result handler can report success for it.
	LSGAVirtualCurrency.onChargeRequest(array[0], array[10], Integer.parseInt(array[1]) / 100, "CNY", 0, array[3]);
	LotuSeedOrderId = array[0];
	// 计算签名实体信息
	SkyPaySignerInfo signerInfo = new SkyPaySignerInfo();
	signerInfo.setMerchantPasswd(merchantPasswd);
	signerInfo.setMerchantId(merchantId);
	// 应用ID
	signerInfo.setAppId(array[2]);
	// 异步通知地址
	signerInfo.setNotifyAddress("");
	// 应用名称
	signerInfo.setAppName(appName);
	// 应用版本
	signerInfo.setAppVersion(array[4]);
	// 支付类型
	signerInfo.setPayType(payType);
	// 应用价格
	signerInfo.setPrice(price);
	// 订单号
	signerInfo.setOrderId(orderId);
	// 透传字段
	String reserved1 = "1";
	String reserved2 = "2";
	String reserved3 = "1|=2/3";
	signerInfo.setReserved1(reserved1, false);
	signerInfo.setReserved2(reserved2, false);
	signerInfo.setReserved3(reserved3, true);
	
	// The signature string returned here follows payMethod and systemId in the order string passed
	// to startActivityAndPay.
	String signOrderString = mSkyPayServer.getSignOrderString(signerInfo);

	mOrderInfo = "payMethod=" + payMethod + "&systemId=" + array[5] +"&" + signOrderString;
	
	//普通计费点
	int nType = Integer.parseInt(array[8]);
	// If the index is negative, outside the table, or the asset cannot be read, the description is
	// empty.
	mOrderInfo += "&orderDesc=" + getGameString(nType);
	
	mOrderInfo += "&payPointNum=" + payPointNum;
	
	mOrderInfo += "&showRetUI=noshow";
	
	// For "3rd" a second orderDesc key and a productName are appended, so the string then carries
	// two orderDesc entries.
	if(array[3].equals("3rd"))
	{
		String desc = "第三方支付描述";
		//大网关计费
		mOrderInfo += "&productName=金豆&orderDesc=" + desc;
	}
	
	
	// 渠道号
	String channelId = getString(R.string.app_channel);
	if (channelId != null) {
		mOrderInfo += "&channelId=" + channelId;
	}
	

	// A return of 0 means the payment screen started; the outcome arrives later as a message to
	// PayHandler. The other codes only show a toast and never call MainPayCB.
	payRet = mSkyPayServer.startActivityAndPay(AlvaTix.this,
			mOrderInfo);
	if (0 == payRet) {
		return;
	} else if (2 == payRet) {
		Toast.makeText(AlvaTix.this, "未初始化", Toast.LENGTH_LONG).show();
		return;
	} else if (-1 == payRet) {
		Toast.makeText(AlvaTix.this, "传入参数有误",
				Toast.LENGTH_LONG).show();
		return;
	} else if (1 == payRet) {
		Toast.makeText(AlvaTix.this, "服务正处于付费状态", Toast.LENGTH_LONG)
				.show();
		return;
	}
}

/**
 * Posting the message rather than calling pay directly makes pay run on the thread that created
 * mPayHandler in onCreate, whichever thread calls doPay.
 */
public static void doPay(String param)
{
	mParam = param;
	Message msg = new Message();
	msg.what = HANDLER_GOTO_PAY;
	mPayHandler.sendMessage(msg);
}


/**
 * An inner class so that it can call pay and show toasts on this activity.
 */
private class PayHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == HANDLER_GOTO_PAY) {
			pay(mParam);
		} else if (msg.what == 1000) {
			String payResult = (String) msg.obj;
			Map<String, String> payResultMap = new HashMap<String, String>();
			// Splitting on either '&' or '=' yields alternating keys and values; for example,
			// "msg_code=100&pay_status=102&pay_price=600" maps three keys. The loop steps by two,
			// so every key needs a value.
			String[] infos = payResult.split("&|=");
			for (int ii = 0; ii < infos.length; ii += 2) {
				payResultMap.put(infos[ii], infos[ii + 1]);
			}

			int retCode = Integer.parseInt(payResultMap.get(STRING_MSG_CODE));
			
			// With code 100, pay_status is checked first and 3rdpay_status only if it is absent;
			// if neither is present, nothing is reported.
			if (100 == retCode) // 支付过程成功
			{
				if (payResultMap.get(STRING_PAY_STATUS) != null) {
					int stringPayStatus = Integer.parseInt(payResultMap
							.get(STRING_PAY_STATUS));

					int retPrice = Integer.parseInt(payResultMap
							.get(STRING_PAY_PRICE));
					
					int errorCode = 0;
					if(payResultMap.get(STRING_ERROR_CODE) != null)
					{
						errorCode = Integer.parseInt(payResultMap
									.get(STRING_ERROR_CODE));
					}
					// Success needs both status 102 and a positive price; any status other than
					// 101 that fails this test gets no callback.
					if (stringPayStatus == 102 && retPrice > 0) // 计费点计费支付成功
					{
						MainPayCB(0);
						LSGAVirtualCurrency.onChargeSuccess(LotuSeedOrderId);
						Toast.makeText(
								AlvaTix.this, "付费成功",
								Toast.LENGTH_LONG).show();
					} else if (stringPayStatus == 101) // 计费点付费失败
					{
						MainPayCB(-1);
						Toast.makeText(
								AlvaTix.this, "付费失败！",
								Toast.LENGTH_LONG).show();
					}
				} else if (payResultMap.get(STRING_CHARGE_STATUS) != null) {
					int chargeStatus = Integer.parseInt(payResultMap
							.get(STRING_CHARGE_STATUS));

					int retPrice = Integer.parseInt(payResultMap
							.get(STRING_PAY_PRICE));

					// 201 only shows a toast, 203 reports success, and 202 and 204 report failure;
					// other values are ignored.
					if (chargeStatus == 201) // 第三方订单提交成功
					{
						Toast.makeText(
								AlvaTix.this,
								"用户第三方订单提交成功！", Toast.LENGTH_LONG)
								.show();
					} else if (chargeStatus == 203) // 第三方付费成功
					{
						MainPayCB(0);
						LSGAVirtualCurrency.onChargeSuccess(LotuSeedOrderId);
						Toast.makeText(
								AlvaTix.this,
								"用户第三方付费成功！", Toast.LENGTH_LONG)
								.show();
					} else if (chargeStatus == 202) // 计费过程订单提交失败
					{
						MainPayCB(-1);
						Toast.makeText(
								AlvaTix.this,
								"用户第三方订单提交失败！", Toast.LENGTH_LONG)
								.show();
					} else if (chargeStatus == 204) {
						MainPayCB(-1);
						Toast.makeText(
								AlvaTix.this,
								"用户第三方付费失败！", Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				// Any message code other than 100 is reported to native code as a failure.
				int errorCode = Integer.parseInt(payResultMap
					.get(STRING_ERROR_CODE));
				
				MainPayCB(-1);
				Toast.makeText(
						AlvaTix.this, "付费失败！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}

/**
 * Chosen to differ from 1000, the what value that carries payment results.
 */
public static final int HANDLER_GOTO_PAY = 0x99999;
public static final String ORDER_INFO_APP_ID = "appId";
public static final String ORDER_INFO_APP_NAME = "appName";
public static final String ORDER_INFO_APP_VER = "appVersion";
public static final String ORDER_INFO_CARD_TYPE_INDEX = "cardTypeIndex";
public static final String ORDER_INFO_CHANNEL_ID = "channelId";

public static final String ORDER_INFO_MERCHANT_ID = "merchantId";
public static final String ORDER_INFO_NOTIFY_ADDRESS = "notifyAddress";
public static final String ORDER_INFO_ORDER_DESC = "orderDesc";
public static final String ORDER_INFO_ORDER_ID = "orderId";
public static final String ORDER_INFO_PAY_METHOD = "payMethod";
public static final String ORDER_INFO_PAY_TYPE = "payType";
public static final String ORDER_INFO_PORTAL_ID = "portalId";
public static final String ORDER_INFO_PRICE = "price";
public static final String ORDER_INFO_PRODUCT_NAME = "productName";
public static final String ORDER_INFO_RESERVED1 = "reserved1";
public static final String ORDER_INFO_RESERVED2 = "reserved2";
public static final String ORDER_INFO_RESERVED3 = "reserved3";
public static final String ORDER_INFO_SHOWRETUI = "showRetUI";

public static final String ORDER_INFO = "orderInfo";
public static final String ORDER_INFO_SYSTEM_ID = "systemId";
public static final String ORDER_INFO_SKY_ID = "skyId";
public static final String ORDER_INFO_TOKEN = "token";
public static final String ORDER_INFO_MERCHANT_SIGN = "merchantSign";
public static final String ORDER_INFO_GAME_NAME = "狂野摩托";

/**
 * Keys read from the payment result string in PayHandler.
 */
public static final String STRING_CHARGE_STATUS = "3rdpay_status";
public static final String STRING_PAY_STATUS = "pay_status";
public static final String STRING_MSG_CODE = "msg_code";
public static final String STRING_PAY_PRICE = "pay_price";
public static final String STRING_ERROR_CODE = "error_code";

public static long getRegString()
{
	// If the device code is empty, a fixed 15-digit fallback is parsed instead.
	if(mDevIDShort == null || mDevIDShort == "")
	{
		mDevIDShort = "359881030378654";
	}
	return Long.parseLong(mDevIDShort);
}

public static int getVersionCode()
{
	return mVersionCode;
}

public String getGameString(int nIndex)
{
	String retstring = "";
	if(nIndex < 0)return retstring;
	// Copies the asset into a 128 KiB buffer, then looks up the string by index in the table
	// described below.
	try (InputStream is = this.getResources().getAssets().open("game_str.rc")) {
		byte[] strbuf = new byte[131072] ;
		byte buffer[] = new byte[1024];
		int nTotal = 0;
		while(true)
		{
            int c = is.read(buffer);    
            if (c <= 0)    
            {    
                break;    
            }
            for(int ii = 0 ; ii < c; ii++)
            {
            	strbuf[nTotal + ii] = buffer[ii];
            }
            nTotal += c; 
		}
		// 文件头: 2 字节字符串数量, 接着每个字符串 2 字节偏移, 均为小端序
		int nTotalCnt = ((strbuf[1] & 0xFF) << 8) + (strbuf[0] & 0xFF);
		if(nIndex >= nTotalCnt)return retstring;
		
		// (nIndex + 1) * 2 skips the 2-byte count, so entry 0 lives at bytes 2 and 3.
		int nOffset = ((strbuf[(nIndex + 1) * 2 + 1] & 0xFF)<< 8) + (strbuf[(nIndex + 1) * 2] & 0xFF);
		
		// Offsets are relative to the string area that follows the header; for example, with 3
		// strings the header is 8 bytes, so an offset of 10 becomes byte 18.
		nOffset += (nTotalCnt + 1) * 2;
		
		// The 512-byte buffer holds at most 255 UTF-16 units plus the two-zero terminator.
		byte[] cc = new byte[512];
		for(int nnn = 0; nnn < cc.length; nnn++)
			cc[nnn] = 0;
		
		// 读取 UTF-16 字符直到遇到双零结束符
		int nLen = 0;
		do{
			cc[nLen] = strbuf[nOffset + nLen];
			cc[nLen + 1] = strbuf[nOffset + nLen + 1];
			nLen += 2;
		}while(!(cc[nLen - 2] == 0 && cc[nLen - 1] == 0));
		// Drops the two terminator bytes before decoding.
		byte[] bb = new byte[nLen - 2];
		for(int nIdx = 0; nIdx < nLen - 2; nIdx++)
		{
			bb[nIdx] = cc[nIdx];
		}
		// Java's UTF-16 charset honours a byte-order mark and otherwise reads big-endian.
		retstring = new String(bb,"UTF-16");
	} catch (IOException e) {
		// On a read failure, retstring is still empty, so the caller gets an empty description.
		e.printStackTrace();
	}
	
	
	return retstring;
}

}
