/*
 * Tests for the sign-in screen against the test server. A fresh SignInActivity and its two fields
 * are set up before each test. signInWith types both values, clicks Sign In and idles, and the
 * tests then read the server log, the subscriber stored in UserManager, the next started activity
 * and the latest toast. The tests cover a successful sign-in, field checks that block the request,
 * server and connection errors, and a login broadcast that the screen must ignore.
 */
package com.elnotec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elnotec.android.AppTestCase;
import com.elnotec.android.R;
import com.elnotec.android.manager.UserManager;
import com.elnotec.android.sdk.ApiHelper;
import com.elnotec.android.sdk.ApiTask;
import com.elnotec.android.sdk.objects.Subscriber;

import org.apache.http.client.methods.HttpGet;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInActivityTest extends AppTestCase {

	private SignInActivity activity;
	private EditText username;
	private EditText password;

	@Before
	public void openSignIn() {
		activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		username = (EditText) activity.findViewById(R.id.signin_edit_text_username);
		password = (EditText) activity.findViewById(R.id.signin_edit_text_password);
	}

	private void signInWith(String login, String secret) {
		username.setText(login);
		password.setText(secret);
		activity.findViewById(R.id.signin_button_signin).performClick();
		idle();
	}

	@Test
	public void signInStoresSubscriberAndOpensDeals() {
		String id = server.createSubscriber("Sam", "Lee", "sam@example.com", "pass1");
		int before = server.received().size();
		signInWith("sam@example.com", "pass1");

		// The logged request shows the form encoding, where '@' becomes %40.
		assertEquals("POST /api/v1/subscribers/authenticate.json login=sam%40example.com&password=pass1", receivedSince(before).get(0));
		Subscriber stored = UserManager.getInstance().getSubscriber(activity);
		assertEquals(id, stored.getuID());
		assertEquals("pass1", stored.getPassword());
		assertEquals(DealsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyFieldsAreMarkedUsernameFirstAndNothingIsSent() {
		int before = server.received().size();
		signInWith("", "");
		// Both fields are empty but only the username is marked, so the username is checked first.
		assertEquals("Must enter an email address or phone number", username.getError().toString());
		assertNull(password.getError());

		signInWith("sam@example.com", "");
		assertEquals("Password required", password.getError().toString());
		// Neither invalid attempt reached the server.
		assertEquals(0, receivedSince(before).size());
	}

	@Test
	public void serverErrorAndFailedConnectionShowAToastAndStay() {
		server.createSubscriber("Kim", "Park", "kim@example.com", "right");
		signInWith("kim@example.com", "wrong");
		assertEquals("Error: Invalid login or password", ShadowToast.getTextOfLatestToast());
		assertNull(UserManager.getInstance().getSubscriber(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The request goes straight through ApiTask with the same login action the screen listens
		// for. Port 1 on the loopback address has no listener, so the connection error text should
		// contain "refused".
		ApiTask.executeRequest(new HttpGet("http://127.0.0.1:1/"), activity, "com.elnotec.android.sdk.login");
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("refused"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A body that is not JSON, such as an error page, is reported too.
		ApiTask.executeRequest(new HttpGet(imageUrl()), activity, "com.elnotec.android.sdk.login");
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("cannot be converted to JSONObject"));
	}

	@Test
	public void loginBroadcastFromAnotherAppIsIgnored() {
		// The broadcast carries a subscriber response under the login action. The screen must
		// neither store it nor open the deals screen.
		activity.sendBroadcast(new Intent("com.elnotec.android.sdk.login")
				.putExtra(ApiHelper.API_RESPONSE, "{\"_id\":\"forged\",\"email\":\"eve@example.com\"}"));
		idle();
		assertNull(UserManager.getInstance().getSubscriber(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
