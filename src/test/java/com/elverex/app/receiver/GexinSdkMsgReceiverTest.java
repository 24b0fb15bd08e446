/*
 * Tests for the push-message receiver, run under Robolectric against the shared test server. The
 * first test checks that the push client id becomes bound on the server to whichever user logs in
 * afterwards. The second broadcasts push intents with raw payload bytes and checks which screen,
 * if any, is started.
 */
package com.elverex.app.receiver;

import android.app.Application;
import android.content.Intent;

import com.elverex.app.JobTestBase;
import com.elverex.app.ui.activity.product.BuyInfoActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GexinSdkMsgReceiverTest extends JobTestBase {

	/**
	 * Builds the broadcast the push SDK sends for this app. The action is the SDK prefix plus the
	 * package name, and the intent is limited to the app's own package so that only its receiver
	 * gets it. The int "action" extra is copied as given, and callers add the "payload".
	 */
	private static Intent push(int action) {
		Application app = RuntimeEnvironment.getApplication();
		return new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName())
				.putExtra("action", action);
	}

	@Test
	public void clientIdIsSentWithTheStoredUser() {
		Application app = RuntimeEnvironment.getApplication();
		String cid = PushManager.getInstance().getClientid(app);
		// the SDK's client-id broadcast at start-up, before anyone logs in
		settle();
		// Once the start-up broadcast has been handled, the server holds this client id but no
		// user is bound to it yet.
		assertEquals("", server.deviceUid(cid));
		String uid = server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		login("13800000001", "secret1");
		// The test sends no new client-id broadcast, so logging in alone must send the id with the
		// stored user.
		assertEquals(uid, server.deviceUid(cid));
	}

	@Test
	public void payloadOpensTheScreenItsActionNames() {
		Application app = RuntimeEnvironment.getApplication();
		// A JSON payload with action 8 must open BuyInfoActivity and carry "oid". The receiver
		// starts it from a non-activity context, and Android requires FLAG_ACTIVITY_NEW_TASK for
		// that, so the test checks the flag.
		app.sendBroadcast(push(10001).putExtra("payload", "{\"action\":8,\"oid\":\"1234\"}".getBytes(StandardCharsets.UTF_8)));
		settle();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(BuyInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1234", i.getSerializableExtra("oid"));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// A payload that does not parse as JSON must start no activity.
		app.sendBroadcast(push(10001).putExtra("payload", "not json".getBytes(StandardCharsets.UTF_8)));
		settle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
