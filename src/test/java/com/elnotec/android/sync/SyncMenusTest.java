/*
 * Checks the set-up the service sends once the head unit reports an HMI level, read back from the
 * logged requests: a help prompt, 26 AddCommand, two choice sets and 15 button subscriptions, plus
 * a toast, a connection count and a welcome Speak at HMI_FULL. The second test shows that the
 * menus are built on the first level other than NONE, are not rebuilt when a level repeats, and
 * are built again once the level has fallen back to NONE.
 */
package com.elnotec.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.ford.syncV4.proxy.rpc.enums.HMILevel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SyncMenusTest extends SyncTestCase {

	/**
	 * Counter the app keeps under "syncConnectionCount" in its default preferences; 0 when it was
	 * never written.
	 */
	private int connectionCount() {
		return PreferenceManager.getDefaultSharedPreferences(app).getInt("syncConnectionCount", 0);
	}

	@Test
	public void firstFullLevelSetsUpMenusAndSpeaksInstructions() {
		startService();
		hmiStatus(HMILevel.HMI_FULL);

		assertEquals("SYNC has connected to ELNOTEC", ShadowToast.getTextOfLatestToast());
		assertEquals(1, connectionCount());
		assertTrue(sent("SetGlobalProperties").get(0).contains("helpPrompt=Find nearby deals or list deal categories."));
		assertTrue(sent("AddCommand").get(0).startsWith("AddCommand {cmdID=101, menuName=List Deal Categories, vrCommands=[List Deal Categories]"));
		assertTrue(sent("AddCommand").get(1).startsWith("AddCommand {cmdID=102, menuName=Find Nearby Deals"));
		// Category commands are voice-only, with vrCommands but no menuName; ids 401 and 421 sit
		// at indexes 2 and 22, after the two menu commands 101 and 102.
		assertTrue(sent("AddCommand").get(2).startsWith("AddCommand {cmdID=401, vrCommands=[Restaurants]"));
		assertTrue(sent("AddCommand").get(22).startsWith("AddCommand {cmdID=421, vrCommands=[Late Night]"));
		assertEquals(26, sent("AddCommand").size());
		assertTrue(sent("CreateInteractionChoiceSet").get(0).startsWith("CreateInteractionChoiceSet {interactionChoiceSetID=400, choiceSet=[Choice {choiceID=401, menuName=Restaurants"));
		assertTrue(sent("CreateInteractionChoiceSet").get(1).startsWith("CreateInteractionChoiceSet {interactionChoiceSetID=300, choiceSet=[Choice {choiceID=201, menuName=Details"));
		assertEquals(15, sent("SubscribeButton").size());
		assertTrue(lastSent("Speak").contains("ttsText=Welcome to ELNOTEC."));
	}

	@Test
	public void menusAreBuiltOnceAConnectionAndAgainAfterNone() {
		startService();
		setTopActivity("com.elnotec.android");
		hmiStatus(HMILevel.HMI_NONE);
		assertEquals(0, sent("AddCommand").size());

		hmiStatus(HMILevel.HMI_LIMITED);
		hmiStatus(HMILevel.HMI_LIMITED);
		hmiStatus(HMILevel.HMI_BACKGROUND);
		assertEquals(26, sent("AddCommand").size());
		assertEquals(0, sent("Speak").size());

		// After NONE the next level rebuilds everything: 26 + 26 = 52 AddCommand lines, and a
		// count of 2, because the earlier LIMITED level counted the first connection. The only
		// Speak comes here, at FULL.
		hmiStatus(HMILevel.HMI_NONE);
		hmiStatus(HMILevel.HMI_FULL);
		assertEquals(52, sent("AddCommand").size());
		assertEquals(2, connectionCount());
		assertEquals(1, sent("Speak").size());
	}
}
