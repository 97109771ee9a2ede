package com.alvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.skymobi.pay.sdk.SkyPayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlvaTixTest {
	private static final String SMS = "20261212001&600&7000123&sms&1.0.3&300024&10001&-&0&-&1&pass&word";
	private static final String THIRD = "20261212002&600&7000123&3rd&1.0.3&300024&10001&-&1&-&2&password";

	private AlvaTix activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AlvaTix.class).setup().get();
	}

	private static void pay(String param) {
		AlvaTix.doPay(param);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startGivesVersionCodeAndRegistrationId() {
		assertEquals(3, AlvaTix.getVersionCode());
		String id = String.valueOf(AlvaTix.getRegString());
		assertEquals(15, id.length());
		assertTrue(id.startsWith("35"));
		assertNotEquals(359881030378654L, AlvaTix.getRegString());
	}

	@Test
	public void gameStringsReadFromTheAsset() {
		assertEquals("一大袋金豆", activity.getGameString(1));
		assertEquals("", activity.getGameString(-1));
		assertEquals("", activity.getGameString(3));
	}

	@Test
	public void unpaidOrderFails() {
		pay(SMS);
		assertEquals("付费失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidOrderSucceedsBySmsAndByThirdParty() {
		SkyPayServer.setPaid(true);
		try {
			pay(SMS);
			assertEquals("付费成功", ShadowToast.getTextOfLatestToast());
			pay(THIRD);
			assertEquals("用户第三方付费成功！", ShadowToast.getTextOfLatestToast());
		} finally {
			SkyPayServer.setPaid(false);
		}
	}

	@Test
	public void badOrderAndPaymentUnderWayAreRefused() {
		pay(SMS.replace("&7000123&", "&&"));
		assertEquals("传入参数有误", ShadowToast.getTextOfLatestToast());
		AlvaTix.doPay(SMS);
		AlvaTix.doPay(SMS);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("初始化失败！服务正处于付费状态！"));
	}
}
