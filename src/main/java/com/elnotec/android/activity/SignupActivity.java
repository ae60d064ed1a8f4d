/*
 * Creates a subscriber account from a four-field form. On a click the fields are checked in a
 * fixed order, then a Subscriber carrying the sign-up details is sent as a SignupRequest through
 * ApiTask tagged with the SIGNUP action. The reply reaches signupReceiver, which is registered
 * only between onResume and onPause. An error field in the reply becomes a toast and a log entry.
 * Otherwise the subscriber parsed from the reply, with the typed password attached, is stored
 * through UserManager and DealsActivity replaces this screen. The spinner is shown before sending
 * and cancelled in onResponseRecieved.
 */
package com.elnotec.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elnotec.android.R;
import com.elnotec.android.ElnotecActivity;
import com.elnotec.android.manager.UserManager;
import com.elnotec.android.sdk.ApiTask;
import com.elnotec.android.sdk.ElnotecApiBroadcastReceiver;
import com.elnotec.android.sdk.ElnotecBroadcastActions;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.sdk.request.SignupRequest;
import com.elnotec.android.sdk.util.JSONUtils;
import com.elnotec.android.util.Consts;
import com.elnotec.android.util.ROXLog;
import com.elnotec.android.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignupActivity extends ElnotecActivity implements View.OnClickListener {

    /**
     * Bound once in initializeUi and read by validation, by the request and, for the password,
     * again when the reply arrives.
     */
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailAddressField;
    private EditText passwordField;

    private ProgressDialog progressSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ROXLog.i("Creating signup activity");
        setContentView(R.layout.activity_signup);
        initializeUi();
    }

    private void initializeUi() {
        firstNameField = (EditText) findViewById(R.id.signup_edit_text_firstname);
        firstNameField.requestFocus();
        lastNameField = (EditText) findViewById(R.id.signup_edit_text_lastname);
        emailAddressField = (EditText) findViewById(R.id.signup_edit_text_emailaddress);
        passwordField = (EditText) findViewById(R.id.signup_edit_text_password);

        Button signupButton = (Button) findViewById(R.id.signup_button_signup);
        signupButton.setOnClickListener(this);

        // Same top offset as the sign-in form: 20% of display height, so a 1280 px display gives
        // 256 px, with the other margins kept.
        int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        LinearLayout signupLayout = (LinearLayout) findViewById(R.id.signup_linearlayout_signup);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) signupLayout.getLayoutParams();
        params.setMargins(
                params.leftMargin, (int) (displayHeight * 0.20), params.rightMargin, params.bottomMargin);

        signupLayout.setLayoutParams(params);

        // Built once and reused for every attempt; sendSignupRequest shows it and
        // onResponseRecieved cancels it.
        progressSpinner = new ProgressDialog(this);
        progressSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressSpinner.setMessage("Signin up...");
    }

    @Override
    public void onResume() {
        super.onResume();
        ROXLog.i("Showing signup activity");
        registerReceivers();
    }

    /**
     * This action string must match the one passed to ApiTask.executeRequest in sendSignupRequest.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(signupReceiver, new IntentFilter(ElnotecBroadcastActions.SIGNUP));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume, so the receiver is only active while this screen
        // is in front.
        unregisterReceivers();
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signupReceiver);
    }

    /**
     * Reached from the sign-up button in onClick; nothing is sent unless every check passes.
     */
    public void handleSignup() {
        if (validateSignupFields()) {
            sendSignupRequest();
        }
    }

    private boolean validateSignupFields() {

        // Clearing old errors first keeps a message from a previous attempt off a field that now
        // passes.
        firstNameField.setError(null);
        lastNameField.setError(null);
        emailAddressField.setError(null);
        passwordField.setError(null);

        // Checks run top to bottom and stop at the first failure, so only one field shows an
        // error; for example first name "Ann" with an empty last name flags the last name and
        // skips the email checks.
        if (firstNameField.getText().toString().length() == 0) {
            firstNameField.setError("First name is required");
            firstNameField.requestFocus();
        } else if (!StringUtils.validateName(firstNameField.getText().toString())) {
            firstNameField.setError("Must enter a valid first name");
            firstNameField.requestFocus();
        } else if (lastNameField.getText().toString().length() == 0) {
            lastNameField.setError("Last name is required");
            lastNameField.requestFocus();
        } else if (!StringUtils.validateName(lastNameField.getText().toString())) {
            lastNameField.setError("Must enter a valid last name");
            lastNameField.requestFocus();
        } else if (emailAddressField.getText().toString().length() == 0) {
            emailAddressField.setError("Email address is required");
            emailAddressField.requestFocus();
        } else if (!StringUtils.validateEmail(emailAddressField.getText().toString())) {
            emailAddressField.setError("Must enter a valid email address");
            emailAddressField.requestFocus();
        } else if (passwordField.getText().toString().length() == 0) {
            passwordField.setError("Password is required");
            passwordField.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    private void sendSignupRequest() {
        // The raw field text, untrimmed, goes into the request; the same checks in
        // validateSignupFields guard what is sent.
        Subscriber signupSubscriber = new Subscriber();
        signupSubscriber.setSignupDetails(
                firstNameField.getText().toString(), lastNameField.getText().toString(), emailAddressField.getText()
                .toString(), passwordField.getText().toString());
        SignupRequest signupRequest = new SignupRequest(signupSubscriber);
        // Shown before the request is sent; only onResponseRecieved in signupReceiver takes it
        // down.
        progressSpinner.show();
        ROXLog.i("Attempting subscriber creation");
        // This action must match the filter registered in registerReceivers, or the reply never
        // arrives.
        ApiTask.executeRequest(signupRequest, this, ElnotecBroadcastActions.SIGNUP);
    }

    private void startDealsActivity() {
        Intent intent = new Intent(this, DealsActivity.class);
        startActivity(intent);
        // Finishing removes sign-up from the back stack, so back from the deals screen does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the sign-up button is wired to this listener; other ids fall through.
        switch (v.getId()) {
            case R.id.signup_button_signup:

                FlurryAgent.logEvent(Consts.FLURRY_EVENT_SIGNUP);
                handleSignup();
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver signupReceiver = new ElnotecApiBroadcastReceiver() {

        @Override
        public void handleValidResponse(JSONObject jsonResponse, String action) {
            // An error field in the reply takes precedence: it is shown and logged, and nothing is
            // stored.
            String error = JSONUtils.getError(jsonResponse);
            if (error != null) {
                Toast.makeText(SignupActivity.this, "Error: " + error, Toast.LENGTH_LONG).show();
                ROXLog.e("Error returned for user signup: " + error);
            } else {
                Subscriber subscriber = new Subscriber(jsonResponse);
                // The typed password is attached to the parsed subscriber before it is stored.
                subscriber.setPassword(passwordField.getText().toString());
                boolean storeSubscriberResult = UserManager.getInstance().storeSubscriber(subscriber, SignupActivity.this);
                if (storeSubscriberResult) {
                    ROXLog.i("Subscriber created and stored successfully");
                    startDealsActivity();
                } else {
                    ROXLog.e("There was a problem storing the subscriber");
                }
            }
        }

        @Override
        public void handleException(Exception exception, String action) {
            // The exception message is shown to the user and also logged with the stack trace.
            Toast.makeText(SignupActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
            ROXLog.exception(exception.getMessage(), exception);
        }

        @Override
        public void onResponseRecieved() {
            // Cancels the spinner shown by sendSignupRequest.
            progressSpinner.cancel();
        }

        @Override
        public void handleValidResponse(JSONArray jsonArray, String action) {
            // Do nothing
        }
        
    };
}
