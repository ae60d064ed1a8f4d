/*
 * Drives an in-car voice and display interface over the SYNC proxy. When the head unit connects,
 * it registers voice commands and choice sets. It then turns command, choice and button events
 * into deal searches and navigation, and shows or speaks the deals it finds. One static instance,
 * built through createInstance, holds the category names, the fetched deal list and a cursor into
 * that list. Deal searches are posted to a Handler and run through ApiTask with the SYNC_DEALS
 * action; the results come back through a local broadcast receiver, which refills the list and
 * announces it. Every outgoing request takes the next value of one static correlation counter.
 */
package com.elnotec.android.sync;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.widget.Toast;

import com.ford.syncV4.proxy.RPCRequestFactory;
import com.ford.syncV4.proxy.rpc.AddCommand;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.CreateInteractionChoiceSet;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.PerformInteraction;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.SetGlobalProperties;
import com.ford.syncV4.proxy.rpc.Show;
import com.ford.syncV4.proxy.rpc.Speak;
import com.ford.syncV4.proxy.rpc.SubscribeButton;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.DisplayType;
import com.ford.syncV4.proxy.rpc.enums.TextAlignment;
import com.elnotec.android.activity.SyncActivity;
import com.elnotec.android.factory.CategoryFactory;
import com.elnotec.android.location.LocationHelper;
import com.elnotec.android.manager.UserManager;
import com.elnotec.android.sdk.ApiTask;
import com.elnotec.android.sdk.ElnotecApiBroadcastReceiver;
import com.elnotec.android.sdk.ElnotecBroadcastActions;
import com.elnotec.android.sdk.objects.Deal;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.sdk.request.DealsRequest;
import com.elnotec.android.storage.Prefs;
import com.elnotec.android.util.ApiUtils;
import com.elnotec.android.util.Consts;
import com.elnotec.android.util.ROXLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands and choice sets are only sent to the head unit from setupMainMenu, so the IDs that
 * handleSyncCommandOrChoice decodes refer to menus created there.
 */
public class SyncHelper {

	// IDs for commands
	private static final int SYNC_CMD_LIST_CATEGORIES = 101;
	private static final int SYNC_CMD_FIND_NEARBY_DEALS = 102;
	private static final int SYNC_CMD_SPEAK_DEAL_DETAILS = 103;
	private static final int SYNC_CMD_SPEAK_ALL_DEALS = 104;
	private static final int SYNC_CMD_CALL_RETAILER = 105;

	// IDs for menu items
	private static final int SYNC_CHOICE_DETAILS = 201;
	private static final int SYNC_CHOICE_READ_ALL = 202;
	private static final int SYNC_CHOICE_CALL_RETAILER = 203;
	private static final int SYNC_CHOICE_NEXT_DEAL = 204;
	private static final int SYNC_CHOICE_PREVIOUS_DEAL = 205;
	private static final int SYNC_CHOICE_DONE = 206;

	/**
	 * Passed to CreateInteractionChoiceSet and later to PerformInteraction. The value 400 is also
	 * the base for category IDs, so category i (counting from zero) gets ID 401 + i.
	 */
	private static final int SYNC_CHOICESET_DEAL_NAV = 300;
	private static final int SYNC_CHOICESET_CATEGORIES = 400;
	/**
	 * Base of a second category ID range, decoded in handleSyncCommandOrChoice as 501 + i for
	 * category i.
	 */
	private static final int SYNC_CMDSET_CATEGORIES = 500;

	// Global reference for instance
	private static SyncHelper instance = null;

	// Correlation id
	private static int correlationId = 0;

	private Context context;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the helper, so
	 * posted toasts and API tasks run on that thread; that thread needs a Looper, or the
	 * constructor throws.
	 */
	private Handler handler;

	// For sync display
	private DisplayType displayType;

	// For showing lock screen and counting connections
	private boolean showLockScreenOnResume;
	/**
	 * Loaded from shared preferences and written back in setupMainMenu. speakInstructions reads it
	 * to choose between the welcome text and a time-of-day greeting.
	 */
	private int connectionCount = 0;

	// Local storage for deals and categories types
	private List<Deal> currentDeals;
	/**
	 * Parallel to dealCategoriesId: the same index gives a category's display name and its ID for
	 * the deals request.
	 */
	private String[] dealCategories;
	private String[] dealCategoriesId;
	/**
	 * Cursor into currentDeals. Next and previous wrap it, and displayDealAtIndex bound-checks it,
	 * so it stays below the list size while the list is non-empty.
	 */
	private int currentDealIndex = 0;
	/**
	 * Lets the very first show request start the lock screen without checking which app is in the
	 * foreground.
	 */
	private boolean firstLockscreenShow = true;

	// Collections for commands and choices
	private SparseArray<Vector<String>> syncCommands;
	/**
	 * Keyed by choice ID. The first phrase in each vector becomes the menu text, and the whole
	 * vector becomes the voice phrases.
	 */
	private SparseArray<Vector<String>> syncChoices;

	/**
	 * The dealsReciever field initializer runs before this body, so the receiver exists when
	 * attachRecievers registers it. Both maps are filled before any request can read them.
	 * Categories are loaded once here, so later category changes reach SYNC only through a new
	 * instance.
	 */
	private SyncHelper(Context context) {
		// Collection for currently displayed deals
		this.currentDeals = new ArrayList<Deal>();

		// Collections for command and choice mappings
		this.syncCommands = new SparseArray<Vector<String>>();
		this.syncChoices = new SparseArray<Vector<String>>();

		// Store global context and handler
		this.context = context;
		this.dealCategories = CategoryFactory.getAllCategoryNamesArray(
				context, false);
		this.dealCategoriesId = CategoryFactory.getAllCategoryIdsArray(context, false);
		this.handler = new Handler();
		createCommandsMap();
		createChoiceMap();
		attachRecievers();
	}

	/**
	 * Returns null until createInstance has been called.
	 */
	public static SyncHelper getInstance() {
		return instance;
	}

	/**
	 * Each call builds a new helper with fresh maps and its own registered receiver, and replaces
	 * the static reference.
	 */
	public static SyncHelper createInstance(Context context) {
		ROXLog.syncd("Creating sync helper instance");
		instance = new SyncHelper(context);
		return instance;
	}

	//
	// BroadcastReceivers for Sync Helper
	//

	// Response receiver for responses from the Elnotec API
	public ElnotecApiBroadcastReceiver dealsReciever = new ElnotecApiBroadcastReceiver() {
		@Override
		public void handleValidResponse(JSONObject jsonResponse, String action) {
		}

		@Override
		public void handleValidResponse(JSONArray jsonArray, String action) {
			// Only array responses are used. Object responses, exceptions and the bare received
			// notification are ignored, so a failed search produces no speech.
			setDealsListWithResponse(jsonArray);
		}

		@Override
		public void onResponseRecieved() {
		}

		@Override
		public void handleException(Exception exception, String action) {
		}
	};

	// Attach all receivers
	private void attachRecievers() {
		// Receives only SYNC_DEALS broadcasts, which is the action executeApiDealsRequest hands to
		// ApiTask.
		LocalBroadcastManager.getInstance(context).registerReceiver(dealsReciever, new IntentFilter(
				ElnotecBroadcastActions.SYNC_DEALS));
	}

	/**
	 * Each vector holds one phrase, which createAddCommand uses both as the menu name and as the
	 * only voice phrase.
	 */
	private void createCommandsMap() {
		// Initial deal commands
		this.syncCommands
				.put(SyncHelper.SYNC_CMD_LIST_CATEGORIES,
						new Vector<String>(Arrays.asList("List Deal Categories")));
		this.syncCommands.put(SyncHelper.SYNC_CMD_FIND_NEARBY_DEALS,
				new Vector<String>(Arrays.asList("Find Nearby Deals")));

		// Deal navigation commands
		this.syncCommands.put(SyncHelper.SYNC_CMD_SPEAK_DEAL_DETAILS,
				new Vector<String>(Arrays.asList("Details")));
		this.syncCommands.put(SyncHelper.SYNC_CMD_SPEAK_ALL_DEALS,
				new Vector<String>(Arrays.asList("Read All")));
		this.syncCommands.put(SyncHelper.SYNC_CMD_CALL_RETAILER,
				new Vector<String>(Arrays.asList("Call Retailer")));
	}

	/**
	 * Details, Read All and Call Retailer reuse the command texts but take distinct IDs (201–203
	 * against 103–105), so the dispatcher can tell a choice inside an interaction from a top-level
	 * command.
	 */
	private void createChoiceMap() {
		this.syncChoices.put(SyncHelper.SYNC_CHOICE_DETAILS,
				new Vector<String>(Arrays.asList("Details")));
		this.syncChoices.put(SyncHelper.SYNC_CHOICE_READ_ALL,
				new Vector<String>(Arrays.asList("Read All")));
		this.syncChoices.put(SyncHelper.SYNC_CHOICE_CALL_RETAILER,
				new Vector<String>(Arrays.asList("Call Retailer")));
		this.syncChoices.put(SyncHelper.SYNC_CHOICE_NEXT_DEAL,
				new Vector<String>(Arrays.asList("Next Deal")));
		this.syncChoices.put(SyncHelper.SYNC_CHOICE_PREVIOUS_DEAL,
				new Vector<String>(Arrays.asList("Previous Deal")));
		this.syncChoices.put(SyncHelper.SYNC_CHOICE_DONE, new Vector<String>(
				Arrays.asList("Done")));
	}

	/*******************************************************************************
	 * 
	 * Tasks Executed on Sync Connect : Commands and Choice Sets
	 * 
	 ******************************************************************************/

	public void setupMainMenu() {
		// Let the user know we connected
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Posted to the handler so the toast is shown on the Looper thread that built the
				// helper.
				Toast.makeText(context, "SYNC has connected to ELNOTEC",
						Toast.LENGTH_LONG).show();
			}
		});

		// Logging
		ROXLog.synci("Connected to Sync, setting up menus");

		// Increment connection count
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Read, increment, write. A stored 4 becomes 5, so the welcome text is still spoken; a
		// stored 5 becomes 6, and greetings switch to the time-of-day form. commit writes
		// synchronously.
		connectionCount = prefs.getInt(Prefs.SYNC_CONNECTION_COUNT, 0);
		prefs.edit().putInt(Prefs.SYNC_CONNECTION_COUNT, ++connectionCount).commit();

		// Display message
		showMessage("ELNOTEC", "*loading*");

		// Create our menu commands and choice sets
		makeHelpInteractionChoiceSet();
		// The main-menu commands go first, then the category commands and choice set, then the
		// navigation commands and choice set. The display is cleared of the loading text after
		// that, and buttons are subscribed last.
		makeDealCategoriesChoiceSetAndCommands();
		makeTimeBasedDealsAddCommands();
		makeDealNavigationChoiceSetAndCommands();

		// Reset text display
		resetTextDisplay();

		// Subscribe to button presses
		subscribeButtons();
	}

	private void makeHelpInteractionChoiceSet() {
		ROXLog.d("Creating help items and global properties for sync");

		// Create sync global properties
		SetGlobalProperties propertiesRequest = RPCRequestFactory
				.buildSetGlobalProperties(
						"Find nearby deals or list deal categories.",
						"Find nearby deals or list deal categories.",
						correlationId++);
		// The same sentence is passed for both prompt arguments.
		AppLinkService.sendRequest(propertiesRequest);

		// Send add command requests for main menu
		AppLinkService.sendRequest(createAddCommand(SYNC_CMD_LIST_CATEGORIES));
		AppLinkService.sendRequest(createAddCommand(SYNC_CMD_FIND_NEARBY_DEALS));
	}

	private void makeDealCategoriesChoiceSetAndCommands() {
		ROXLog.d("Deal categories choice set for Sync");

		// Vector holding all of our Choices
		Vector<Choice> choices = new Vector<Choice>();

		/*
		 * Create Command and Choice for all of our categories using the
		 * dynamic add/choice methods
		 */
		for (int categoryNum = 0; categoryNum < dealCategories.length; categoryNum++) {
			// Example: categories ["Breakfast", "Lunch"] send AddCommands 401 and 402 and put
			// choices 401 and 402 into set 400. A category can then be spoken as a top-level
			// command or picked inside the category interaction, and both paths return the same
			// ID.
			AppLinkService.sendRequest(createDynamicAddCommand(
					(categoryNum + SYNC_CHOICESET_CATEGORIES + 1),
					dealCategories[categoryNum]));
			choices.add(createDynamicChoice(categoryNum + SYNC_CHOICESET_CATEGORIES
					+ 1, dealCategories[categoryNum]));
		}

		// Create the actual choice set
		ROXLog.d("Added " + dealCategories.length
				+ " category choices to list. Choice set request: "
				+ correlationId);
		CreateInteractionChoiceSet createChoiceSetRequest = RPCRequestFactory
				.buildCreateInteractionChoiceSet(choices,
						SYNC_CHOICESET_CATEGORIES, correlationId++);
		AppLinkService.sendRequest(createChoiceSetRequest);
	}

	private void makeTimeBasedDealsAddCommands() {

	}

	private void makeDealNavigationChoiceSetAndCommands() {
		// Create commands for deal navigation choice set
		AppLinkService
				.sendRequest(createAddCommand(SYNC_CMD_SPEAK_DEAL_DETAILS));
		AppLinkService.sendRequest(createAddCommand(SYNC_CMD_SPEAK_ALL_DEALS));
		AppLinkService.sendRequest(createAddCommand(SYNC_CMD_CALL_RETAILER));

		// Create a deals navigation choice set
		Vector<Choice> choiceSet = new Vector<Choice>();

		choiceSet.add(createChoice(SyncHelper.SYNC_CHOICE_DETAILS));
		choiceSet.add(createChoice(SyncHelper.SYNC_CHOICE_NEXT_DEAL));
		choiceSet.add(createChoice(SyncHelper.SYNC_CHOICE_PREVIOUS_DEAL));
		choiceSet.add(createChoice(SyncHelper.SYNC_CHOICE_CALL_RETAILER));
		choiceSet.add(createChoice(SyncHelper.SYNC_CHOICE_DONE));

		// Send request to make choice set from vector
		CreateInteractionChoiceSet createInteractionChoiceSetRequest = RPCRequestFactory
				.buildCreateInteractionChoiceSet(choiceSet,
						SyncHelper.SYNC_CHOICESET_DEAL_NAV, correlationId++);
		AppLinkService.sendRequest(createInteractionChoiceSetRequest);
	}

	/**
	 * The first phrase is the menu name and the whole vector is the voice phrases. commandId must
	 * be a key of syncCommands; otherwise get returns null and the call throws.
	 */
	private AddCommand createAddCommand(int commandId) {
		return RPCRequestFactory.buildAddCommand(commandId,
				syncCommands.get(commandId).get(0), syncCommands.get(commandId), correlationId++);
	}

	private Choice createChoice(int choiceId) {
		Choice choice = new Choice();
		choice.setChoiceID(choiceId);
		choice.setMenuName(syncChoices.get(choiceId).get(0));
		choice.setVrCommands(syncChoices.get(choiceId));
		return choice;
	}

	/**
	 * The title is the only voice phrase. Unlike createAddCommand, no separate menu name argument
	 * is passed to the factory.
	 */
	private AddCommand createDynamicAddCommand(int commandId, String commandTitle) {
		return RPCRequestFactory.buildAddCommand(commandId,
				new Vector<String>(Arrays.asList(commandTitle)), correlationId++);
	}

	private Choice createDynamicChoice(int choiceId, String choiceTitle) {
		Choice choice = new Choice();
		choice.setChoiceID(choiceId);
		choice.setMenuName(choiceTitle);
		choice.setVrCommands(new Vector<String>(Arrays.asList(choiceTitle)));
		return choice;
	}

	private void subscribeButtons() {
		// Subscribes to every ButtonName value, one request each, and each request consumes a
		// correlation ID.
		int numValues = ButtonName.values().length;
		for (int buttonNum = 0; buttonNum < numValues; buttonNum++) {
			ButtonName buttonName = ButtonName.values()[buttonNum];
			SubscribeButton subscribeButton = RPCRequestFactory
					.buildSubscribeButton(buttonName, correlationId++);
			AppLinkService.sendRequest(subscribeButton);
		}
	}

	/**********************************************************************************
	 * Actions to perform when Sync Voice Session begins, commands are
	 * recognized, and button presses are detected
	 *********************************************************************************/
	private boolean instructionsSpoken = false;

	/**
	 * Clears the display on every voice session but speaks instructions only once per helper
	 * instance.
	 */
	public void startInteraction() {
		resetTextDisplay();

		// Instructions
		if (!instructionsSpoken) {
			speakInstructions();
			instructionsSpoken = true;
		}
	}

	/**
	 * Presets 1–9 select indices 0–8 and preset 0 selects index 9; an index past the end of the
	 * list just resets the display. The direction of the tune buttons is swapped on NGN displays.
	 */
	public void handleButtonPress(OnButtonPress buttonPress) {
		// Reference for button presed
		ButtonName btn = buttonPress.getButtonName();

		// Handle all button presses
		if (btn == ButtonName.SEEKLEFT) {
			displayPreviousDeal();
		} else if (btn == ButtonName.SEEKRIGHT) {
			displayNextDeal();
		} else if (btn == ButtonName.TUNEUP) {
			if (this.displayType == DisplayType.NGN) {
				displayNextDeal();
			} else {
				displayPreviousDeal();
			}
		} else if (btn == ButtonName.TUNEDOWN) {
			if (this.displayType == DisplayType.NGN) {
				displayPreviousDeal();
			} else {
				displayNextDeal();
			}
		} else if (btn == ButtonName.PRESET_1) {
			displayDealAtIndex(0);
		} else if (btn == ButtonName.PRESET_2) {
			displayDealAtIndex(1);
		} else if (btn == ButtonName.PRESET_3) {
			displayDealAtIndex(2);
		} else if (btn == ButtonName.PRESET_4) {
			displayDealAtIndex(3);
		} else if (btn == ButtonName.PRESET_5) {
			displayDealAtIndex(4);
		} else if (btn == ButtonName.PRESET_6) {
			displayDealAtIndex(5);
		} else if (btn == ButtonName.PRESET_7) {
			displayDealAtIndex(6);
		} else if (btn == ButtonName.PRESET_8) {
			displayDealAtIndex(7);
		} else if (btn == ButtonName.PRESET_9) {
			displayDealAtIndex(8);
		} else if (btn == ButtonName.PRESET_0) {
			displayDealAtIndex(9);
		} else if (btn == ButtonName.OK) {
			speakCurrentDeal();
		}
	}

	public void handleSyncCommand(OnCommand notification) {
		// Commands and choices share one integer ID space with no overlaps, so both are sent to a
		// single dispatcher.
		handleSyncCommandOrChoice(notification.getCmdID());
	}

	public void handleSyncChoice(PerformInteractionResponse response) {
		handleSyncCommandOrChoice(response.getChoiceID());
	}

	// Handle both commands and choices
	// Both are integers
	private void handleSyncCommandOrChoice(int commandOrChoiceId) {
		// Log the received id
		ROXLog.i("Recieved command or choice id: " + commandOrChoiceId);

		/*
		 * Listen for main menu commands
		 */
		if (commandOrChoiceId == SYNC_CMD_LIST_CATEGORIES) {
			// If category list command is selected
			ROXLog.synci("Received list categories command");
			beginCategoriesInteraction();
		} else if (commandOrChoiceId == SYNC_CMD_FIND_NEARBY_DEALS) {
			// If find nearby deals command is selected
			ROXLog.synci("Received find nearby deals command");
			Subscriber subscriber = UserManager.getInstance().getSubscriber(
					context);
			if (subscriber != null) {
				showMessage("ELNOTEC", "Finding nearby deals");

				DealsRequest dealsRequest = new DealsRequest(
						subscriber.getuID(), LocationHelper.getLatestLocation(context));
				executeApiDealsRequest(dealsRequest);
			} else {
				speakSignInMessage();
			}
		}

		/*
		 * Listen for deal navigation commands
		 */
		else if (commandOrChoiceId == SYNC_CMD_SPEAK_DEAL_DETAILS) {
			// If speak deal details command is called
			ROXLog.synci("Received speak deal details command");
			speakCurrentDeal();
		} else if (commandOrChoiceId == SYNC_CMD_SPEAK_ALL_DEALS) {
			// If speak all deals is called
			ROXLog.synci("Received speak all deals command");
			beginDealNavigationInteractionWithInitialInstructions();
		} else if (commandOrChoiceId == SYNC_CMD_CALL_RETAILER) {
			// Call retailer
			ROXLog.synci("Received call retailer command");
			callRetailer();
		}

		/*
		 * Listen for deal navigation choices
		 */
		else if (commandOrChoiceId == SyncHelper.SYNC_CHOICE_DETAILS) {
			ROXLog.synci("Received details choice");
			speakCurrentDealAndContinueInteraction();
		} else if (commandOrChoiceId == SyncHelper.SYNC_CHOICE_CALL_RETAILER) {
			ROXLog.synci("Received call retailer choice");
			callRetailer();
		} else if (commandOrChoiceId == SyncHelper.SYNC_CHOICE_READ_ALL) {
			// If deal navigation commands are selected, the deal navigation
			// interaction should begin
			ROXLog.synci("Received read all choice");
			beginDealNavigationInteractionWithInitialInstructions();
		} else if (commandOrChoiceId == SyncHelper.SYNC_CHOICE_NEXT_DEAL) {
			// If next deal command is selected, display the next deal and speak
			// the details
			ROXLog.synci("Received next deail choice");
			speakNextDeal();
		} else if (commandOrChoiceId == SyncHelper.SYNC_CHOICE_PREVIOUS_DEAL) {
			// If previous deal command is selected, display the previous deal
			// and speak the details
			ROXLog.synci("Received previous deal choice");
			speakPreviousDeal();
		} else if (commandOrChoiceId == SyncHelper.SYNC_CHOICE_DONE) {
			// Done choice to break interaction
			ROXLog.synci("Received done choice");
		}

		/*
		 * Listen for offset of deal categories along numerical sync command and
		 * choice ids
		 */
		else if (commandOrChoiceId > (SYNC_CMDSET_CATEGORIES)
				&& commandOrChoiceId <= dealCategories.length
						+ SYNC_CMDSET_CATEGORIES) {
			ROXLog.synci("Received a category command");
			// Example: with 3 categories, ID 502 passes 500 < 502 <= 503 and maps to index 1.
			int categoryIndex = commandOrChoiceId - SYNC_CMDSET_CATEGORIES - 1;
			handleCategoryChoiceOrCommand(categoryIndex);
		} else if (commandOrChoiceId > (SYNC_CHOICESET_CATEGORIES)
				&& commandOrChoiceId <= dealCategories.length
						+ SYNC_CHOICESET_CATEGORIES) {
			ROXLog.synci("Received category choice");
			// Example: ID 401 maps to index 0, and ID 400 + length maps to the last index.
			// Category commands and category choices are both decoded here.
			int categoryIndex = commandOrChoiceId - SYNC_CHOICESET_CATEGORIES
					- 1;
			handleCategoryChoiceOrCommand(categoryIndex);
		}

		/*
		 * Listen for failure to determine command
		 */
		else {
			// Any other ID, including one past the category range, gets this spoken fallback.
			speakMessage("Command not found");
		}

	}

	/**
	 * The caller has already checked categoryIndex against dealCategories. The result arrives
	 * later through dealsReciever, not through a return value.
	 */
	private void handleCategoryChoiceOrCommand(int categoryIndex) {
		// Get subscriber for UID
		Subscriber subscriber = UserManager.getInstance().getSubscriber(context);
		if (subscriber == null) {
			speakSignInMessage();
		}

		else {
			String categoryFound = dealCategories[categoryIndex];
			String categoryId = dealCategoriesId[categoryIndex];
			showMessage("Finding deals for ", categoryFound);

			// Create deals request with category
			DealsRequest dealsRequest = new DealsRequest(subscriber.getuID(),
					LocationHelper.getLatestLocation(context), categoryId);
			executeApiDealsRequest(dealsRequest);
		}
	}

	/*******************************************************************************
	 * 
	 * Methods for displaying and speaking Deals and Categories
	 * 
	 ******************************************************************************/

	public void displayDeals() {
		// The caller must ensure currentDeals is non-empty; it is only called after the list has
		// been filled. It resets the cursor to the first deal.
		currentDealIndex = 0;
		showMessage(currentDeals.get(currentDealIndex).getLocationName(),
				currentDeals.get(currentDealIndex).getName());
	}

	private void displayDealAtIndex(int index) {
		// Example: with 4 deals, preset 0 asks for index 9, so the cursor stays where it was and
		// the display is reset.
		if (currentDeals.size() > index) {
			currentDealIndex = index;

			Deal dealToDisplay = currentDeals.get(currentDealIndex);
			showMessage(dealToDisplay.getLocationName(), dealToDisplay.getName());
		} else {
			resetTextDisplay();
		}
	}

	private void displayPreviousDeal() {
		if (currentDeals.size() > 0) {
			// Example: with 3 deals at index 0, the decrement gives -1, which wraps to index 2.
			if (--currentDealIndex < 0) {
				currentDealIndex = currentDeals.size() - 1;
			}

			Deal dealToDisplay = currentDeals.get(currentDealIndex);
			showMessage(dealToDisplay.getLocationName(), dealToDisplay.getName());
		} else {
			resetTextDisplay();
		}
	}

	private void speakPreviousDeal() {
		displayPreviousDeal();
		speakCurrentDealAndContinueInteraction();
	}

	private void displayNextDeal() {
		if (currentDeals.size() > 0) {
			// Example: with 3 deals at index 2, the increment gives 3, which wraps to index 0.
			if (++currentDealIndex >= currentDeals.size()) {
				currentDealIndex = 0;
			}

			Deal dealToDisplay = currentDeals.get(currentDealIndex);
			showMessage(dealToDisplay.getLocationName(), dealToDisplay.getName());
		} else {
			resetTextDisplay();
		}
	}

	private void speakNextDeal() {
		displayNextDeal();
		speakCurrentDealAndContinueInteraction();
	}

	private void callRetailer() {
		// Uses the deal under the cursor. An empty list or a deal without a phone number leads to
		// the spoken apology instead.
		String phoneNumber = currentDeals.size() > 0
				? currentDeals.get(currentDealIndex).getPhone() : null;

		if (phoneNumber != null) {
			// Open call intent
			String url = "tel:" + phoneNumber;
			Intent callIntent = new Intent(
					Intent.ACTION_CALL);

			// Set intent data to dial a phone number, set flags to start
			// activity
			callIntent.setData(Uri.parse(url));
			// Needed because context is used to start the activity outside any task the helper
			// owns.
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(callIntent);
		} else {
			speakMessage("Sorry, Elnotec was unable to call the retailer.");
		}
	}

	/**
	 * The user's pick from choice set 300 comes back through handleSyncChoice, which keeps the
	 * navigation loop going.
	 */
	private void beginDealNavigationInteractionWithInitialInstructions() {
		if (currentDeals.size() > 0) {
			// Instructions for navigating the deals
			String speakString = "You can say details to read the current deal or you can say next deal or previous deal to navigate through the list of deals.  You can also say call retailer to call the retailer using your phone.";

			// Send instructional perform interaction
			PerformInteraction performInteractionRequest = RPCRequestFactory
					.buildPerformInteraction(speakString, "Reading Deals...",
							SyncHelper.SYNC_CHOICESET_DEAL_NAV, correlationId++);

			AppLinkService.sendRequest(performInteractionRequest);
		} else {
			speakMessage("Sorry, there aren't any deals to read.");
		}
	}

	/**
	 * Opens the navigation choice set again after each deal, so the user can keep saying next or
	 * previous until choosing Done.
	 */
	private void continueDealNavigationInteractionWithDeal(Deal deal) {
		// Create pretty string for the deal
		String speakString = deal.getLocationName() + ".   "
				+ deal.getAddress1() + ".    " + deal.getDescription();

		// Send perform interaction with the deal navigation choice set
		PerformInteraction performInteractionRequest = RPCRequestFactory
				.buildPerformInteraction(speakString, deal.getLocationName(),
						SyncHelper.SYNC_CHOICESET_DEAL_NAV, correlationId++);

		AppLinkService.sendRequest(performInteractionRequest);
	}

	/**
	 * Example: categories ["Food", "Bars"] give the prompt "Food,Bars", followed by the category
	 * choice set 400.
	 */
	private void beginCategoriesInteraction() {
		// Comma delimited string for categories
		StringBuffer speakString = new StringBuffer();
		String delim = "";

		for (String category : dealCategories) {
			speakString.append(delim).append(category);
			delim = ",";
		}

		// Send the categories
		ROXLog.d("Sending category list request");
		PerformInteraction performInteractionRequest = RPCRequestFactory
				.buildPerformInteraction(speakString.toString(),
						"Choose a category", SyncHelper.SYNC_CHOICESET_CATEGORIES,
						correlationId++);
		AppLinkService.sendRequest(performInteractionRequest);
	}

	/**
	 * Speaks the deal and then reopens the navigation interaction. The plain speakCurrentDeal
	 * below stops after speaking.
	 */
	private void speakCurrentDealAndContinueInteraction() {
		if (currentDeals.size() > 0) {
			Deal deal = currentDeals.get(currentDealIndex);

			speakDetailsForDeal(deal);
			continueDealNavigationInteractionWithDeal(deal);
		} else {
			speakMessage("Sorry, there aren't any deals to read.");
		}
	}

	private void speakCurrentDeal() {
		if (currentDeals.size() > 0) {
			Deal deal = currentDeals.get(currentDealIndex);
			speakDetailsForDeal(deal);
		} else {
			speakMessage("Sorry, there aren't any deals to read.");
		}
	}

	private void speakDetailsForDeal(Deal deal) {
		String message = deal.getLocationName() + ".   " + deal.getAddress1()
				+ ".   " + deal.getDescription();
		speakMessage(message);
	}

	private void speakInstructions() {
		// After the first five connections, the greeting depends on the hour: 4–10 morning, 11–16
		// afternoon, 17–19 evening, and anything else, such as 20 or 3, late night.
		if (connectionCount <= 5) {
			speakMessage("Welcome to ELNOTEC.  Press the voice key to say "
					+ "a deal category, or say list deal categories.  "
					+ "To find all nearby deals, say find nearby deals.");
		} else {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (hour >= 4 && hour < 11) {
				speakMessage("Good morning, would you like to find breakfast? You can say Breakfast.");
			} else if (hour >= 11 && hour < 17) {
				speakMessage("Good afternoon, would you like to find lunch? You can say Lunch.");
			} else if (hour >= 17 && hour < 20) {
				speakMessage("Good evening, would you like to find dinner? You can say Dinner.");
			} else {
				speakMessage("Hey night owl, would you like to find late night deals? You can say Late Night.");
			}
		}
	}

	private void speakSignInMessage() {
		speakMessage("You are not logged in.  Before continuing, please log in to an account through the ELNOTEC app on your mobile device");
		resetTextDisplay();
	}

	/**
	 * Every spoken message passes through here and consumes one correlation ID.
	 */
	private void speakMessage(String text) {
		// Send the speak request
		Speak speakRequest = RPCRequestFactory.buildSpeak(text, correlationId++);
		AppLinkService.sendRequest(speakRequest);
	}

	/*******************************************************************************
	 * 
	 * Methods for clearing deal text and showing on the Sync Display
	 * 
	 ******************************************************************************/
	private void resetTextDisplay() {
		// NGN displays get an empty second line; other displays get dots.
		if (this.displayType == DisplayType.NGN) {
			showMessage("ELNOTEC", "");
		} else {
			showMessage("ELNOTEC", "........");
		}
	}

	private void showMessage(String text1, String text2) {
		Show show = RPCRequestFactory.buildShow(text1, text2,
				TextAlignment.CENTERED, correlationId++);
		// Sets the media track field to the app name on every show request.
		show.setMediaTrack("ELNOTEC");
		AppLinkService.sendRequest(show);
	}

	private String removeSpecialCharacters(String orig) {
		return orig.replaceAll("@[®©™℠]", "");
	}

	private void alert() {
		AppLinkService.sendAlert("ELNOTEC found a deal nearby.  Would you like to hear more?", correlationId++);
	}
	
	/*******************************************************************************
	 * 
	 * Methods to manage the showing and hiding of the Sync lockscreen
	 * 
	 ******************************************************************************/
	public void showLockScreen(boolean show) {
		// Handle each case separately
		if (firstLockscreenShow && show) {
			// Launch the lock screen activity
			startLockScreenActivity();
			// Once this is cleared, later show requests go through the foreground check below.
			this.firstLockscreenShow = false;
		}

		else if (show) {
			// Help debugging
			ROXLog.i("Show lockscreen");

			// Tell the lock screen that it should be shown when it next
			// resumes
			showLockScreenOnResume = true;

			// Get task params so we can see the current actvity
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is requested; the package of its top activity decides whether the
			// lock screen starts now or later.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

			// Get task name for logs
			ROXLog.syncd("Current Activity ::"
					+ taskInfo.get(0).topActivity.getClassName());
			ComponentName componentInfo = taskInfo.get(0).topActivity;

			if (componentInfo.getPackageName().equals(Consts.ELNOTEC_PACKAGE_STRING)) {
				// Already our app, show the lock screen now
				startLockScreenActivity();
			} else {
				// Not our app, wait for activity resume
				ROXLog.syncd("Will show lock screen when a ELNOTEC acitivty resumes");
				// Pending show: checkForLockscreen acts on this flag when it is called.
				this.showLockScreenOnResume = true;
			}
		}

		// Hide the lock screen activity
		else {
			// Logging for debugging
			ROXLog.i("Clear lockscreen");

			// Send broadcast to remove the lockscreen
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Consts.clearLockScreenIntentFilter));
			// Clearing the flag stops a later checkForLockscreen call from showing a lock screen
			// that has already been hidden.
			showLockScreenOnResume = false;
		}
	}

	private void startLockScreenActivity() {
		ROXLog.d("Starting lock screen activity");
		Intent i = new Intent(context, SyncActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK allows the start from this context; NO_USER_ACTION marks the launch as not
		// caused by the user, so the activity being left does not get onUserLeaveHint.
		i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(i);
	}

	/**
	 * While a show is pending, re-enters showLockScreen(true), which checks the foreground package
	 * again before starting the activity.
	 */
	public void checkForLockscreen() {
		if (showLockScreenOnResume) {
			showLockScreen(true);
		}
	}

	/*******************************************************************************
	 * 
	 * Methods for executing API requests and storing data which is returned
	 * 
	 ******************************************************************************/
	private void executeApiDealsRequest(final DealsRequest dealsRequest) {
		// Runs on the handler thread, and the subscriber is fetched again at run time for the
		// authorized request.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ROXLog.i("Executing sync request for deals");
				Subscriber subscriber = UserManager.getInstance()
						.getSubscriber(context);
				ApiTask.executeAuthorizedRequest(dealsRequest, context,
						ElnotecBroadcastActions.SYNC_DEALS, subscriber);
			}
		});
	}

	private void setDealsListWithResponse(JSONArray jsonArray) {
		try {
			// Clearing comes first, so a JSONException partway through leaves only the deals
			// parsed so far, and nothing is spoken or shown.
			currentDeals.clear();

			for (int elementNum = 0; elementNum < jsonArray.length(); elementNum++) {
				Deal d = ApiUtils.jsonObjectToDeal(context,
						jsonArray.getJSONObject(elementNum));
				currentDeals.add(d);
			}

			ROXLog.i("Processed " + jsonArray.length() + " deals");
			if (currentDeals.size() > 0) {
				// jsonArray.length() equals currentDeals.size() here, because every element was
				// added before this point.
				String message = "Elnotec found " + jsonArray.length()
						+ " deals nearby.";
				message += " You can say Read All to navigate through the deals using voice commands.";
				speakMessage(message);
				displayDeals();
			} else {
				String message = "Sorry, Elnotec couldn't find any deals nearby.";
				speakMessage(message);
				resetTextDisplay();
			}
		} catch (JSONException jse) {
			ROXLog.exception("Couldn't convert JSON Array to Deals", jse);
		}
	}
}
