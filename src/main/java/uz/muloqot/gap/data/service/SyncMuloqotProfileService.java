/*
 * Runs as an IntentService that, for every intent, broadcasts NOTIFICATION with RESULT_OK and the
 * reason held in mReason; its dependencies are injected in onCreate before any intent is handled.
 */
package uz.muloqot.gap.data.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;

import javax.inject.Inject;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.util.GapLog;

public class SyncMuloqotProfileService extends IntentService {
    public static final String NOTIFICATION = "uz.gap.muloqot.service.sync_profiles_service_receiver";

    @Inject
    ProfileService profileService;

    @Inject
    Addressbook addressbook;

    @Inject
    Settings settings;

    private final String TAG = "gap.service.SyncMuloqotProfileService";

    private String mReason;


    public SyncMuloqotProfileService() {
        super("SyncMuloqotProfileService");
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first, then the Gap application injects the three @Inject fields, so
        // they are set before onHandleIntent can be called.
        super.onCreate();
        Gap gapApp = (Gap) getApplication();
        gapApp.inject(this);
        GapLog.d(TAG, "Sync muloqot profiles service created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        sendResult();
    }

    private void sendResult() {
        GapLog.d(TAG, "Import sync muloqot profiles service finished for: " + mReason);
        Intent intentRoster =new Intent(NOTIFICATION);
        intentRoster.putExtra("result", Activity.RESULT_OK);
        intentRoster.putExtra("reason", mReason);
        sendBroadcast(intentRoster);
    }
}
