/*
 * Signs a subscriber in, or skips straight to DealsActivity when UserManager already holds a
 * stored subscriber. Otherwise it lays out the form, checks that both fields are filled on a
 * sign-in click, shows a spinner and sends a LoginRequest through ApiTask tagged with the LOGIN
 * action. The reply arrives as a local broadcast to loginReciever, which is registered only
 * between onResume and onPause. On success the subscriber built from the response, plus the typed
 * password, is stored and the deals screen replaces this one; server errors, exceptions and
 * storage failures show as toasts.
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
import com.elnotec.android.sdk.request.LoginRequest;
import com.elnotec.android.sdk.util.JSONUtils;
import com.elnotec.android.util.Consts;
import com.elnotec.android.util.ROXLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInActivity extends ElnotecActivity implements View.OnClickListener {

    protected static final int HANDLER_SIGNIN_RESPONSE = 50500;
    
    private EditText usernamePhoneField;
    private EditText passwordField;

    private Button signinButton;
    private Button signupButton;
    
    private ProgressDialog progressSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a stored subscriber no layout is set and initializeUI never runs, so the view
        // fields stay null while the activity finishes at once.
        if (UserManager.getInstance().getSubscriber(this) != null) {
            ROXLog.i("Stored subscriber found. Starting deals activity.");
            startDealsActivity();
        } else {
            ROXLog.i("No subscriber stored, creating signin activity.");
            setContentView(R.layout.activity_signin);
            initializeUI();
        }
    }

    private void initializeUI() {
        // The form's top margin becomes 20% of the display height while the other margins keep
        // their layout values; for example an 800 px display gives 160 px.
        int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        LinearLayout signinLayout = (LinearLayout) findViewById(R.id.signin_linearlayout_signin);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) signinLayout.getLayoutParams();
        params.setMargins(
                params.leftMargin, (int) (displayHeight * 0.20), params.rightMargin, params.bottomMargin);

        signinLayout.setLayoutParams(params);

        signinButton = (Button) findViewById(R.id.signin_button_signin);
        signinButton.setOnClickListener(this);
        signupButton = (Button) findViewById(R.id.signin_button_signup);
        signupButton.setOnClickListener(this);

        usernamePhoneField = (EditText) findViewById(R.id.signin_edit_text_username);
        usernamePhoneField.requestFocus();

        passwordField = (EditText) findViewById(R.id.signin_edit_text_password);

        // Built once and reused for every attempt; handleSignInAction shows it and
        // onResponseRecieved cancels it.
        progressSpinner = new ProgressDialog(this);
        progressSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressSpinner.setMessage("Logging in...");
    }

    @Override
    public void onResume() {
        super.onResume();
        ROXLog.i("Showing signin activity");
        // Registering here and unregistering in onPause means a login reply sent while this screen
        // is paused does not reach loginReciever.
        registerRecievers();
    }

    private void registerRecievers() {
        // The filter action must match the action passed to ApiTask.executeRequest in
        // handleSignInAction, or the reply never reaches this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReciever, new IntentFilter(ElnotecBroadcastActions.LOGIN));
    }

    private void startDealsActivity() {
        Intent intent = new Intent(this, DealsActivity.class);
        startActivity(intent);
        // Finishing removes sign-in from the back stack, so back from the deals screen does not
        // return here.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReciever);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; other ids are ignored.
        switch (v.getId()) {
            case R.id.signin_button_signin:

                FlurryAgent.logEvent(Consts.FLURRY_EVENT_LOGIN);

                handleSignInAction();
                break;
            case R.id.signin_button_signup:
                // The sign-in screen is not finished here, so back from sign-up returns to it.
                Intent intent = new Intent(this, SignupActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void handleSignInAction() {
        if (validateFields()) {
            ROXLog.i("Attempting subscriber signin");
            // Shown before the request is sent; only onResponseRecieved in loginReciever takes it
            // down.
            progressSpinner.show();
            LoginRequest request = new LoginRequest(usernamePhoneField.getText().toString(),
                    passwordField.getText().toString());
            ApiTask.executeRequest(request, this, ElnotecBroadcastActions.LOGIN);
        }
    }

    /**
     * Checks in order and stops at the first empty field, which gets the error and focus; for
     * example "a" with an empty password flags only the password. Only emptiness is checked, not
     * format.
     */
    private boolean validateFields() {
        if (usernamePhoneField.getText().length() == 0) {
            usernamePhoneField.setError("Must enter an email address or phone number");
            usernamePhoneField.requestFocus();
        } else if (passwordField.getText().length() == 0) {
            passwordField.setError("Password required");
            passwordField.requestFocus();
        } else {
            return true;
        }
        return false;
    }
    
    private BroadcastReceiver loginReciever = new ElnotecApiBroadcastReceiver() {

        @Override
        public void handleValidResponse(JSONObject jsonResponse, String action) {
            // An error field in the response takes precedence: it is shown as a toast and nothing
            // is stored.
            String error = JSONUtils.getError(jsonResponse);
            if (error != null) {
                Toast.makeText(SignInActivity.this, "Error: " + error, Toast.LENGTH_LONG).show();
            } else {
                Subscriber subscriber = new Subscriber(jsonResponse);
                // The password is read from the field when the reply arrives and attached before
                // storing.
                subscriber.setPassword(passwordField.getText().toString());
                // Only a true result moves on to the deals screen; false keeps the user here with
                // a toast.
                boolean storeSubscriberResult = UserManager.getInstance().storeSubscriber(subscriber, SignInActivity.this);
                if (storeSubscriberResult) {
                    ROXLog.i("Subscriber stored");
                    startDealsActivity();
                } else {
                    ROXLog.e("There was a problem storing the subscriber");
                    Toast.makeText(
                            SignInActivity.this,
                            "Problem signing in. Please try again later. If problem persists please contact android@support.example",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void handleException(Exception exception, String action) {
            Toast.makeText(SignInActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResponseRecieved() {
            // Cancels the spinner shown by handleSignInAction.
            progressSpinner.cancel();
        }

        @Override
        public void handleValidResponse(JSONArray jsonArray, String action) {
            // Do nothing
        }
        
    };

}
