/*
 * On search, reads the typed phone number and asks ProfileService to look it up asynchronously,
 * handling the envelope through an ApiCallback. On success the contact row keyed by the full JID
 * is updated, or inserted if absent, and the activity finishes with RESULT_OK. Fail and error both
 * show the same not-found toast and leave the screen open for another try.
 */
package uz.muloqot.gap.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import javax.inject.Inject;

import uz.muloqot.gap.R;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.model.Profile;
import uz.muloqot.gap.data.service.ProfileService;
import uz.muloqot.gap.data.service.support.ApiCallback;

/**
 * Finds a user by phone number, saves them as a muloqot contact and returns "muloqotId" (the bare
 * id) and "name" to the caller, as ContactListActivity does.
 */
public class AddContactByPhoneNumberActivity extends BaseActivity {

    @Inject
    ProfileService profileService;

    private EditText phoneNumberField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contact_by_phone_number);
        phoneNumberField = (EditText) findViewById(R.id.phone_number_field);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimmed, so input made only of spaces counts as empty and never reaches the server.
        final String phone = phoneNumberField.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(this, R.string.enter_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        profileService.searchByPhone(phone, new ApiCallback<Profile>() {
            @Override
            protected void success(Profile profile) {
                // The stored key is the full JID: id 42 on server "s" gives "42@s", while the
                // result extra below carries just "42".
                String muloqotId = profile.id + "@" + settings.getXMPPServer();
                ContentValues values = new ContentValues();
                values.put("name", profile.toString());
                values.put("phone", phone);
                values.put("is_muloqot_user", 1);
                // Update first and insert only when no row matched, so repeating a search does not
                // add a second row for the same JID; muloqot_id goes into values only for the
                // insert.
                if (getContentResolver().update(ContactProvider.CONTENT_URI, values, "muloqot_id=?", new String[]{muloqotId}) == 0) {
                    values.put("muloqot_id", muloqotId);
                    getContentResolver().insert(ContactProvider.CONTENT_URI, values);
                }

                Intent intent = new Intent();
                intent.putExtra("muloqotId", String.valueOf(profile.id));
                intent.putExtra("name", profile.toString());
                // A result is set only on success; leaving by back gives the caller the default
                // RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected void fail() {
                notFound();
            }

            @Override
            protected void error() {
                notFound();
            }
        });
    }

    private void notFound() {
        Toast.makeText(this, R.string.contact_not_found, Toast.LENGTH_SHORT).show();
    }
}
