/*
 * Drives the voice features end to end. A test signs in, sets a location, starts the service,
 * reaches HMI_FULL and sends command 102, which fetches five nearby deals from the test server:
 * GRILL is shown first, COFFEE comes after it, and PIZZA is reached by going back from GRILL.
 * Commands, choices and button presses then move through that list or act on it. Each test checks
 * the last Show or Speak line, the last URL the server received, or the activity started.
 */
package com.elnotec.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;

import java.util.List;

import org.junit.Test;

public class SyncVoiceTest extends SyncTestCase {

	private static final String GRILL = "mainField1=Michigan Avenue Grill, mainField2=Two Entrees for $20";
	private static final String COFFEE = "mainField1=Michigan Avenue Grill, mainField2=Free Coffee with Any Breakfast";
	private static final String PIZZA = "mainField1=Cherry Hill Pizza, mainField2=$5 Off a Large Pizza";

	/** A signed-in driver near the deals, connected, with the nearby deals found by voice. */
	private void findNearbyDeals() throws Exception {
		signIn();
		setLocation(LAT, LON);
		startService();
		hmiStatus(HMILevel.HMI_FULL);
		command(102);
	}

	/**
	 * The assert message is the whole last Show line, so a failure prints what was shown.
	 */
	private void assertShown(String fields) {
		assertTrue(lastSent("Show"), lastSent("Show").contains(fields));
	}

	private void assertSpoken(String text) {
		assertTrue(lastSent("Speak"), lastSent("Speak").contains("ttsText=" + text));
	}

	@Test
	public void findNearbyDealsSpeaksTheCountAndShowsTheFirst() throws Exception {
		findNearbyDeals();
		List<String> shows = sent("Show");
		// The second-to-last Show is the "Finding nearby deals" placeholder; the last one shows
		// the first deal.
		assertTrue(shows.get(shows.size() - 2).contains("mainField1=ELNOTEC, mainField2=Finding nearby deals"));
		assertSpoken("Elnotec found 5 deals nearby. You can say Read All");
		assertShown(GRILL);
	}

	@Test
	public void aSecondDriveAnswersOnce() throws Exception {
		startService();
		// A first service is started and destroyed before the real run; across both, only one
		// "found 5 deals" Speak may appear.
		serviceController.destroy();
		findNearbyDeals();
		int answers = 0;
		for (String speak : sent("Speak")) {
			answers += speak.contains("ttsText=Elnotec found 5 deals nearby") ? 1 : 0;
		}
		assertEquals(1, answers);
	}

	@Test
	public void findNearbyDealsAsksWithTheLatestLocation() throws Exception {
		signIn();
		setLocation(LAT, LON);
		startService();
		hmiStatus(HMILevel.HMI_FULL);
		// The location changes after connecting, so the request must carry 42.305, -83.7 and not
		// the location set before start.
		setLocation(42.305, -83.7);
		command(102);
		assertTrue(server.received().get(server.received().size() - 1).contains("&lat=42.305&lon=-83.7"));
	}

	@Test
	public void detailsReadAllNextPreviousAndDone() throws Exception {
		findNearbyDeals();
		command(103);
		assertSpoken("Michigan Avenue Grill.   22150 Michigan Ave.   Any two dinner entrees for $20, dine-in only.");

		command(104);
		assertTrue(lastSent("PerformInteraction").contains("initialPrompt=You can say details to read the current deal"));
		assertTrue(lastSent("PerformInteraction").contains("interactionChoiceSetID=300"));

		// Choice 204 moves to the next deal, GRILL to COFFEE, and reads it; 205 moves back, and
		// from GRILL it wraps to PIZZA.
		choice(204, true);
		assertShown(COFFEE);
		assertSpoken("Michigan Avenue Grill.   22150 Michigan Ave.   A free bottomless coffee");
		choice(205, true);
		assertShown(GRILL);
		choice(205, true);
		assertShown(PIZZA);
		int requests = sent().size();
		// A failed response and choice 206 both leave the number of logged lines unchanged.
		choice(204, false);
		choice(206, true);
		assertEquals(requests, sent().size());
	}

	@Test
	public void categoryChoiceFindsThatCategoryWithinItsRange() throws Exception {
		findNearbyDeals();
		command(101);
		assertTrue(lastSent("PerformInteraction").contains("initialPrompt=Restaurants,Spa & Salon,"));

		choice(401, true);
		assertTrue(server.received().get(server.received().size() - 1).contains("deals.json?category=4edaa3098f1a650006000001&"));
		assertSpoken("Elnotec found 2 deals nearby.");
		choice(421, true);
		assertTrue(server.received().get(server.received().size() - 1).contains("deals.json?category=4ef0d3c2c2fd3b0004000004&"));
		assertSpoken("Sorry, Elnotec couldn't find any deals nearby.");
		// Choice 422 and command 400 are not handled, so both get the "Command not found" answer.
		choice(422, true);
		assertSpoken("Command not found");
		command(400);
		assertSpoken("Command not found");
	}

	@Test
	public void callRetailerCallsTheShownDealsPhone() throws Exception {
		findNearbyDeals();
		// Cleared so that getNextStartedActivity returns the call and not an activity started
		// earlier.
		shadowOf(app).clearNextStartedActivities();
		// From GRILL, SEEKLEFT shows PIZZA, so the call goes to that shown deal's number.
		button(ButtonName.SEEKLEFT);
		command(105);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:313-555-0199", call.getDataString());
	}

	@Test
	public void withoutSignInOrDealsTheDriverIsTold() {
		// No signIn, location or search happens first, so each command reaches its failure answer.
		startService();
		hmiStatus(HMILevel.HMI_FULL);
		command(102);
		assertSpoken("You are not logged in.");
		choice(401, true);
		assertSpoken("You are not logged in.");
		command(103);
		assertSpoken("Sorry, there aren't any deals to read.");
		command(105);
		assertSpoken("Sorry, Elnotec was unable to call the retailer.");
	}

	@Test
	public void buttonsSeekTunePresetsAndOk() throws Exception {
		findNearbyDeals();
		button(ButtonName.SEEKRIGHT);
		assertShown(COFFEE);
		button(ButtonName.SEEKLEFT);
		button(ButtonName.SEEKLEFT);
		assertShown(PIZZA);
		// TUNEDOWN moves forward, wrapping PIZZA to GRILL, and TUNEUP moves back again.
		button(ButtonName.TUNEDOWN);
		assertShown(GRILL);
		button(ButtonName.TUNEUP);
		assertShown(PIZZA);
		// PRESET_2 picks COFFEE. PRESET_0 shows a placeholder but leaves COFFEE current, since the
		// OK that follows reads COFFEE's details.
		button(ButtonName.PRESET_2);
		assertShown(COFFEE);
		button(ButtonName.PRESET_0);
		assertShown("mainField1=ELNOTEC, mainField2=........");
		button(ButtonName.OK);
		assertSpoken("Michigan Avenue Grill.   22150 Michigan Ave.   A free bottomless coffee");
	}
}
