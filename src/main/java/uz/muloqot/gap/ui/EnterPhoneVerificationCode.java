/*
 * Activity where the user enters the SMS verification code for the phone number held in Settings,
 * either typed or filled in by a broadcast carrying a confirmationCode extra. Every path ends in
 * submitForm, which sends phone and code to AuthService.auth; an accepted token is stored and the
 * profile fetched, which may delete messages of a previous account and may first collect a name in
 * ProfileActivity. Once a token is accepted, each profile outcome ends in setOkResult, directly or
 * after ProfileActivity returns RESULT_OK.
 */
package uz.muloqot.gap.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import javax.inject.Inject;

import uz.muloqot.gap.ContactsImporter;
import uz.muloqot.gap.R;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.AccessToken;
import uz.muloqot.gap.data.model.MessageProvider;
import uz.muloqot.gap.data.model.PhoneLoginInfo;
import uz.muloqot.gap.data.model.PhoneVerificationData;
import uz.muloqot.gap.data.model.Profile;
import uz.muloqot.gap.data.service.AuthService;
import uz.muloqot.gap.data.service.SyncAddressBookService;
import uz.muloqot.gap.data.service.support.ApiCallback;
import uz.muloqot.gap.data.service.support.ToastCallback;
import uz.muloqot.gap.ui.fragment.ProgressFragment;
import uz.muloqot.gap.util.GapLog;

public class EnterPhoneVerificationCode extends BaseActivity {

    private final String TAG = "EnterPhoneVerificationCode";

    @InjectView(R.id.phoneVerificationCodeField)
    EditText phoneVerificationCodeField;

    /**
     * Holds the progress dialog of the latest submitForm call so onPause can dismiss it;
     * sendCode's dialog is not stored here.
     */
    private ProgressFragment dialog;

    @Inject
    Settings settings;

    @Inject
    AuthService authService;

    @Inject
    ContactsImporter contactsImporter;

    /**
     * One receiver instance per activity, so the same object is registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver confirmationCodeReceiver = new ConfirmationCodeSmsReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.phone_verification_code_form);

        phoneVerificationCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on a hardware Enter key-down or the keyboard's Done action; returning
                // false leaves the event unconsumed, so default editor handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitForm();
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only while resumed, so an auto-filled code is never submitted while the activity
        // is in the background.
        registerReceiver(confirmationCodeReceiver,
                new IntentFilter("uz.gap.muloqot.service.confirmation_code_sms_receiver"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exceptions from unregistering or dismissing are swallowed so onPause always completes.
        try {
            unregisterReceiver(confirmationCodeReceiver);
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {}
    }

    private void submitForm(){

        // Each request's callbacks dismiss its own dialog; the field keeps the newest for onPause.
        final ProgressFragment dialog = this.dialog = new ProgressFragment();
        dialog.show(getSupportFragmentManager(), "progressDialog");

        // Sends the raw field text, untrimmed, together with the stored phone number.
        authService.auth(new PhoneVerificationData(settings.getPhone(), phoneVerificationCodeField.getText().toString()),
                new ToastCallback<AccessToken>(getApplicationContext(), R.string.wrong_phone_verification_code) {
                    @Override
                    protected void success(AccessToken token) {
                        dialog.dismiss();
                        // A response without a token, or whose token string is null, is handled as
                        // a failure.
                        if (token != null && token.token != null) {
                            handleNewToken(token);
                        } else {
                            fail();
                        }
                    }

                    @Override
                    protected void error() {
                        dialog.dismiss();
                        // Without a network a connection hint replaces ToastCallback's default
                        // handling, which was given the wrong-code message.
                        if(isNetworkConnected())
                            super.error();
                        else
                            Toast.makeText(EnterPhoneVerificationCode.this, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void fail() {
                        dialog.dismiss();
                        if(isNetworkConnected())
                            super.fail();
                        else
                            Toast.makeText(EnterPhoneVerificationCode.this, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @OnClick(R.id.phoneVerificationCodeFormSubmit)
    public void onClick(Button b) {
        submitForm();
    }

    @OnClick(R.id.send_verification_code)
    public void sendCode() {
        String phone = settings.getPhone();

        final ProgressFragment dialog = new ProgressFragment();
        dialog.show(getSupportFragmentManager(), "progressDialog");
        // All three outcomes only dismiss the dialog; error and fail do not call super, so
        // ToastCallback's own handling is skipped here.
        authService.sendVerificationCode(new PhoneLoginInfo(phone),
                new ToastCallback<String>(this.getApplicationContext(), R.string.request_error) {
                    @Override
                    protected void success(String string) {
                        dialog.dismiss();
                    }

                    @Override
                    protected void error() {
                        dialog.dismiss();
                    }

                    @Override
                    protected void fail() {
                        dialog.dismiss();
                    }
                }
        );
    }

    private void handleNewToken(AccessToken token){
        settings.saveToken(token.token, token.expiresIn);
        authService.profile(new ApiCallback<Profile>() {
            @Override
            protected void success(Profile data) {
                // if user id changed for this account
                if(settings.getMuloqotId() != null && data.id != Long.parseLong(settings.getMuloqotId())){ // and old user data exists
                    // delete old messages
                    clearOldData();
                }
                // Saved after the comparison above, which needs the previous id: a stored "42" and
                // profile id 57 deletes all messages before 57 is saved, while no stored id
                // deletes nothing.
                settings.saveMuloqotId(data.id);
                GapLog.i(TAG, "Profile id saved:" + data.id);
                // A profile without a first name goes to ProfileActivity; this activity then
                // finishes only if that returns RESULT_OK.
                if (data.firstName == null)
                {
                    saveName();
                }
                else {
                    settings.saveName(data.toString());
                    setOkResult();
                }
            }

            @Override
            protected void fail() {
                // A failed profile request sets the stored id to 0 before finishing; error leaves
                // the stored id as it was.
                settings.saveMuloqotId(0L);
                setOkResult();
            }

            @Override
            protected void error() {
                setOkResult();
            }
        });
    }

    private void setOkResult() {

        // The sync service is started with force_import true before the result is set and the
        // activity finishes.
        Intent i = new Intent(this, SyncAddressBookService.class);
        i.putExtra("force_import", true);
        startService(i);
        setResult(RESULT_OK);
        finish();
    }

    private void saveName() {
        Intent i = new Intent(this, ProfileActivity.class);
        i.putExtra("is_new", 1);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from saveName; a cancelled or other result leaves this activity
        // open on the code form.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setOkResult();
        }
    }

    private void clearOldData() {
        // No selection or arguments are passed, so the delete is not narrowed to any account.
        getContentResolver().delete(MessageProvider.CONTENT_URI, null, null);
    }

    private class ConfirmationCodeSmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String confirmationCode = intent.getStringExtra("confirmationCode");
            // The field check covers a broadcast arriving after the view bindings were reset; a
            // received code is filled in and submitted at once, without user action.
            if (confirmationCode != null && phoneVerificationCodeField != null){
                phoneVerificationCodeField.setText(confirmationCode);
                submitForm();
            }
        }
    }

}
