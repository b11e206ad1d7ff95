package uz.muloqot.gap.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import uz.muloqot.gap.R;

/**
 * The notification choices Settings reads (vibrate_notification, sound_notification,
 * led_notification), kept in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
