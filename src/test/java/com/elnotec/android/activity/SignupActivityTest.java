/*
 * Tests for the sign-up screen against the test server. The four inputs are kept in form order,
 * and signUpWith fills them from its arguments, clicks Sign Up and idles. The tests check the
 * posted form, the stored subscriber and navigation on success, which single field is marked when
 * input is invalid, and the toast shown when the server rejects an email.
 */
package com.elnotec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.elnotec.android.AppTestCase;
import com.elnotec.android.R;
import com.elnotec.android.manager.UserManager;
import com.elnotec.android.sdk.objects.Subscriber;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignupActivityTest extends AppTestCase {

	private SignupActivity activity;
	/**
	 * The fields are in order first name, last name, email and password. signUpWith's values and
	 * each case row's marked index follow this order.
	 */
	private EditText[] fields;

	@Before
	public void openSignup() {
		activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
		fields = new EditText[] {
				(EditText) activity.findViewById(R.id.signup_edit_text_firstname),
				(EditText) activity.findViewById(R.id.signup_edit_text_lastname),
				(EditText) activity.findViewById(R.id.signup_edit_text_emailaddress),
				(EditText) activity.findViewById(R.id.signup_edit_text_password) };
	}

	/**
	 * Only the first fields.length values are used, so a case row with its two extra columns can
	 * be passed as it is.
	 */
	private void signUpWith(String... values) {
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(values[i]);
		}
		activity.findViewById(R.id.signup_button_signup).performClick();
		idle();
	}

	@Test
	public void signupStoresSubscriberAndOpensDeals() {
		int before = server.received().size();
		signUpWith("Mary-Ann", "O'Neil", "mary@example.com", "pw");

		// The apostrophe is encoded as %27, and claimed_state_event is sent without a value.
		assertEquals("POST /api/v1/subscribers.json first_name=Mary-Ann&last_name=O%27Neil&email=mary%40example.com&claimed_state_event&password=pw",
				receivedSince(before).get(0));
		Subscriber stored = UserManager.getInstance().getSubscriber(activity);
		assertEquals("mary@example.com", stored.getEmail());
		assertEquals("pw", stored.getPassword());
		assertEquals(DealsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyTheFirstFailingFieldIsMarked() {
		// Each row gives four field values, the index of the field expected to be marked, and its
		// message. In the third row both the last name and the email are bad, but only the last
		// name is marked because the earlier field wins.
		String[][] cases = {
				{ "", "Lee", "a@example.com", "pw", "0", "First name is required" },
				{ "R2D2", "Lee", "a@example.com", "pw", "0", "Must enter a valid first name" },
				{ "Sam", "", "bad", "pw", "1", "Last name is required" },
				{ "Sam", "L33", "a@example.com", "pw", "1", "Must enter a valid last name" },
				{ "Sam", "Lee", "", "pw", "2", "Email address is required" },
				{ "Sam", "Lee", "a@example", "pw", "2", "Must enter a valid email address" },
				{ "Sam", "Lee", "a@example.com", "", "3", "Password is required" } };
		int before = server.received().size();
		for (String[] values : cases) {
			// The same screen is reused for every row, so the null checks also prove that no mark
			// from an earlier row carries over.
			signUpWith(values);
			int marked = Integer.parseInt(values[4]);
			for (int i = 0; i < fields.length; i++) {
				if (i == marked) {
					assertEquals(values[5], fields[i].getError().toString());
				} else {
					// The expected message is used as the assertion text, so a failure shows which
					// row broke.
					assertNull(values[5], fields[i].getError());
				}
			}
		}
		assertEquals(0, receivedSince(before).size());
	}

	@Test
	public void takenEmailShowsServerErrorAndStays() {
		server.createSubscriber("Sam", "Lee", "taken@example.com", "pw");
		signUpWith("Sam", "Lee", "taken@example.com", "pw");
		assertEquals("Error: Email has already been taken", ShadowToast.getTextOfLatestToast());
		assertNull(UserManager.getInstance().getSubscriber(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
