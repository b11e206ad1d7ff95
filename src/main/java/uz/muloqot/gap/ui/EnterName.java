/*
 * Activity that asks for the user's name, prefilled from the device owner's profile contact when
 * one is found. On save it splits the text into first and last name, sends them as a profile
 * update through AuthService, and closes with RESULT_OK whatever the outcome; only a successful
 * update stores the full text in Settings.
 */
package uz.muloqot.gap.ui;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import javax.inject.Inject;

import uz.muloqot.gap.R;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.Profile;
import uz.muloqot.gap.data.service.AuthService;
import uz.muloqot.gap.data.service.support.ApiCallback;
import uz.muloqot.gap.util.GapLog;

public class EnterName extends BaseActivity {

    private final String TAG = "EnterName";

    @InjectView(R.id.name_field)
    EditText nameField;

    @InjectView(R.id.saveButton)
    Button saveButton;

    @Inject
    Settings settings;

    @Inject
    AuthService authService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.enter_name);
        setContentView(R.layout.enter_name_form);
        // getPhoneOwnerName may return null, and then the field starts empty.
        nameField.setText(getPhoneOwnerName());
    }

    @OnClick(R.id.saveButton)
    public void onClick(Button b) {

        final String name = nameField.getText().toString();
        String firstName, lastName;
        if (name != null) {
            // Splits only at a space after the first character: "Ali  Valiyev" gives first "Ali"
            // and last "Valiyev" after the trim, while "Ali" or " Ali" (leading space) keeps the
            // whole text as the first name with an empty last name.
            if (name.indexOf(" ") > 0) {
                String[] names = name.split(" ", 2);
                firstName = names[0];
                lastName = names[1].trim();
            } else {
                firstName = name;
                lastName = "";
            }

            Profile profile = new Profile(firstName, lastName, null);

            GapLog.d(TAG, "Saving name: " + firstName + lastName);
            authService.update(profile, new ApiCallback<Profile>() {
                @Override
                protected void success(Profile data) {
                    // The full untrimmed text is stored, not the split parts.
                    settings.saveName(name);
                    setOkResult();
                }
                @Override
                protected void fail() {
                    // Failure and error also finish with RESULT_OK, so the caller continues even
                    // though no name was saved.
                    setOkResult();
                }
                @Override
                protected void error() {
                    setOkResult();
                }
            });
        }
    }

    private String getPhoneOwnerName(){

        String retVal = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String displayNameField = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    ? ContactsContract.Data.DISPLAY_NAME
                    : ContactsContract.Contacts.DISPLAY_NAME;
            Cursor c = getContentResolver().query(ContactsContract.Profile.CONTENT_URI, null, null, null, null);
            // A null cursor returns null straight away; the close below is reached only for a
            // non-null cursor.
            if (c == null) {
                return retVal;
            }
            int count = c.getCount();
            c.moveToFirst();
            int position = c.getPosition();
            // The name is read only when exactly one profile row exists and the cursor sits on it;
            // otherwise null is returned.
            if (count == 1 && position == 0) {
                retVal = c.getString(c.getColumnIndex(displayNameField));
            }
            c.close();
        }
        return retVal;
    }

    private void setOkResult(){
        setResult(RESULT_OK);
        finish();
    }
}
