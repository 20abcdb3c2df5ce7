/*
 * Tests the payment and authorisation calls a web page makes from GovWebActivity, which setUp
 * opens on a pay page served by the backend. Each test fires a bridge call through
 * WebBridgeTest.ncp, checks the intent the page starts, builds that activity by hand, waits on the
 * looper until it finishes by itself and checks what it reports back.
 */
package com.tornetra.gov.alipay;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tornetra.gov.R;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.alipay.auth.AuthDemoActivity;
import com.tornetra.gov.alipay.pay.PayActivity;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.webview.WebBridgeTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;


/** Alipay from a web page: payment (the stand-in answers unpaid) and authorisation (its code goes back to the page). */
@RunWith(RobolectricTestRunner.class)
public class ScanAlipayTest {
	private GovWebActivity mPage;
	private WebView mWeb;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovWebActivity.class).putExtra("url",
				"http://localhost:8686/web/pay.jsp");
		mPage = Robolectric.buildActivity(GovWebActivity.class, intent).setup().get();
		mWeb = mPage.findViewById(R.id.webView);
	}

	@Test
	public void paymentFromAPageAnswersNotPaid() {
		// Only the subject extra is checked on the started intent; it must equal the second value
		// passed after the method name.
		WebBridgeTest.ncp(mWeb, "payfor", "0.01", "证照工本费", "身份证补领");
		Intent pay = shadowOf(mPage).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("证照工本费", pay.getStringExtra("subject"));
		PayActivity a = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		// PayActivity must finish by itself once the backend answers; the last toast it leaves
		// must then be the failure text.
		waitFor(a::isFinishing);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void authorisationReturnsItsCodeToThePageThatAsked() {
		WebBridgeTest.ncp(mWeb, "shareAlipayUserInfo");
		IntentForResult auth = shadowOf(mPage).getNextStartedActivityForResult();
		assertEquals(AuthDemoActivity.class.getName(), auth.intent.getComponent().getClassName());
		// The page must ask with request code 5; the same intent is handed back through
		// receiveResult below.
		assertEquals(5, auth.requestCode);
		AuthDemoActivity a = Robolectric.buildActivity(AuthDemoActivity.class, auth.intent).setup().get();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String code = shadowOf(a).getResultIntent().getStringExtra("result");
		assertTrue(code, code.startsWith("alipay-AUTH"));
		// receiveResult delivers the result to the page as an activity result; after idling, the
		// page must have loaded a javascript: URL passing the code to its callback.
		shadowOf(mPage).receiveResult(auth.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		TestSupport.idle();
		assertEquals("javascript: alipayShareUserInfoResultBack('" + code + "')", shadowOf(mWeb).getLastLoadedUrl());

		// act_type 3: the wireless authorisation only closes once the backend has the code
		WebBridgeTest.ncp(mWeb, "doAppFunction", 3, "{}");
		Intent wireless = shadowOf(mPage).getNextStartedActivity();
		// act_type 3 from the page must reach AuthDemoActivity as action_type 0; -1 is only the
		// default, so a missing extra fails.
		assertEquals(0, wireless.getIntExtra("action_type", -1));
		AuthDemoActivity w = Robolectric.buildActivity(AuthDemoActivity.class, wireless).setup().get();
		waitFor(w::isFinishing);
		// This flow reports nothing back: it finishes with no result intent.
		assertNull(shadowOf(w).getResultIntent());
	}
}
