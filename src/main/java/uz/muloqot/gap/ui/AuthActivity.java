/*
 * Runs phone-number sign-in. onCreate first opens a language chooser when no language is stored
 * (request 1), then shows a form with an operator-prefix spinner and a phone field. Submitting by
 * button, Enter key or IME Done checks the network and the number, asks AuthService to send a
 * verification code, stores the full phone in Settings and opens the code-entry screen (request
 * 2). The activity finishes with RESULT_OK after request 2 succeeds, or in onResume whenever
 * Settings already has a token.
 */
package uz.muloqot.gap.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import javax.inject.Inject;

import uz.muloqot.gap.R;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.PhoneLoginInfo;
import uz.muloqot.gap.data.service.AuthService;
import uz.muloqot.gap.data.service.support.ToastCallback;
import uz.muloqot.gap.util.GapLog;

public class AuthActivity extends BaseActivity {

    private static final String TAG = "gap.AuthActivity";

    @InjectView(R.id.phoneField)
    EditText phoneField;
    @InjectView(R.id.registerButton)
    Button registerButton;
    @InjectView(R.id.phone_prefix_spinner)
    Spinner phone_prefix_spinner;

    /**
     * Both stay null until BaseActivity.onCreate has the application inject this activity.
     */
    @Inject Settings settings;
    @Inject AuthService authService;

    @Override
    public void onCreate(Bundle savedInstance) {
        // Must come first, because this call injects settings and authService; reading settings
        // before it would throw NullPointerException.
        super.onCreate(savedInstance);

        if (settings.getLanguage() == null) {
            startActivityForResult(new Intent(AuthActivity.this, ChooseLanguageActivity.class), 1);
        }

        // The form is built even when the chooser was just started, so it sits beneath it; a
        // successful chooser result calls showPhoneForm again, which sets the layout anew.
        showPhoneForm();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored token means sign-in is already done, so the activity reports success to its
        // caller and closes.
        if (settings.getToken() != null) {
            // stop activity
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showPhoneForm() {
        getSupportActionBar().hide();
        // BaseActivity's setContentView override binds the annotated views, so the spinner and
        // phone field used below are set once this returns.
        setContentView(R.layout.authentication_start);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.mobile_operator_prefixes, R.layout.spinner_style);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_style);
        phone_prefix_spinner.setAdapter(adapter);

        phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // submitRequested is true for a hardware Enter key press (not its release) or an
                // IME Done action. The event is null for IME actions.
                boolean submitRequested = (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                              && event.getAction() == KeyEvent.ACTION_DOWN) ||
                                              (actionId == EditorInfo.IME_ACTION_DONE);

                if (submitRequested) {
                    submitForm();
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs after submitForm.
                return false;
            }
        });
    }

    private void submitForm() {
        if (!isNetworkConnected()) {
            Toast.makeText(this, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
        } else {
            String prefix = phone_prefix_spinner.getSelectedItem().toString();
            // Dashes and spaces are stripped before validation, e.g. "123-45 67" becomes
            // "1234567".
            String phoneNumber = phoneField.getText().toString().replace("-","").replace(" ","");

            // Needs exactly seven digits and a two-character prefix; with prefix "90" and
            // "1234567" the phone becomes "+998901234567".
            if (phoneNumber.matches("^[0-9]{7}$") && prefix.length() == 2) {
                String phone = "+998" + prefix + phoneNumber;

                // The success, error and fail overrides are empty and nothing below waits for
                // them, so the phone is saved and the next screen opened right after this call
                // returns.
                authService.sendVerificationCode(new PhoneLoginInfo(phone), new ToastCallback<String>(getApplicationContext(), R.string.request_error) {
                    @Override protected void success(String result) {/* NOOP */}
                    @Override protected void error() {/* NOOP */}
                    @Override protected void fail() {/* NOOP */}
                });

                settings.savePhone(phone);

                // Request code 2 is matched in onActivityResult below.
                startActivityForResult(new Intent(getApplicationContext(), EnterPhoneVerificationCode.class), 2);
            } else {
                Toast.makeText(getApplicationContext(), R.string.invalid_phone, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.registerButton) public void onClick() {
        submitForm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GapLog.d(TAG, "Got activity result code: " + resultCode + " requestCode: " + requestCode);

        // A non-OK result from either child, including back or cancel, ends authentication without
        // calling setResult, so the caller receives the default RESULT_CANCELED.
        if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
            GapLog.d("***", "Cancel pressed! Exiting!");
            finish(); // cancel authentication progress
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The language is now stored, so the form is rebuilt and onResume applies the new
            // locale.
            showPhoneForm(); // let's continue authentication
        } else if (requestCode == 2 && resultCode != Activity.RESULT_OK) {
            GapLog.d("***", "Cancel pressed! Exiting!");
            finish(); // cancel authentication progress
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            GapLog.d(TAG, "finish activity!");
            // Passes success on to whoever started this activity; any other request code falls
            // through all branches and does nothing.
            setResult(RESULT_OK);
            finish();
        }
    }
}
