/*
 * Runs on the IntentService worker thread, one intent at a time. The "muloqot_id" extra is reduced
 * to its number by XMPPUtils, and that number is sent to ProfileService.profile as a string. A
 * successful envelope's data is saved to the contact table through a freshly injected
 * ContactHelper. The injected profileService is only set in onCreate, so onHandleIntent depends on
 * onCreate running first.
 */
package uz.muloqot.gap.data.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;

import javax.inject.Inject;

import retrofit.RetrofitError;
import uz.muloqot.gap.Gap;
import uz.muloqot.gap.data.helper.ContactHelper;
import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.model.OtherProfile;
import uz.muloqot.gap.util.GapLog;
import uz.muloqot.gap.util.XMPPUtils;

/**
 * Reads one profile (extra "muloqot_id": a JID or a bare id), saves it to the contact table and
 * broadcasts NOTIFICATION with "result" RESULT_OK, or RESULT_CANCELED when there is no id or no
 * profile.
 */
public class SyncOneProfileService extends IntentService {
    /**
     * Action of the result broadcast; receivers must filter on this exact string.
     */
    public static final String NOTIFICATION = "uz.gap.muloqot.service.sync_profile_service_receiver";

    @Inject
    ProfileService profileService;

    private final String TAG = "gap.service.SyncOneProfileService";

    public SyncOneProfileService() {
        super("SyncOneProfileService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection fills profileService, which onHandleIntent uses without a null check.
        Gap gapApp = (Gap) getApplication();
        gapApp.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String muloqotId = intent != null ? intent.getStringExtra("muloqot_id") : null;
        if (muloqotId == null) {
            sendResult(Activity.RESULT_CANCELED);
            return;
        }

        try {
            // A JID such as "42@host/res" and a bare "42" both send "42" to the server.
            JSend<OtherProfile> jSend = profileService.profile(String.valueOf(XMPPUtils.getMuloqotIdFromJID(muloqotId)));
            // A null envelope, a non-success status or missing data all fall through to the
            // RESULT_CANCELED broadcast below.
            if (jSend != null && jSend.isSuccess() && jSend.data != null) {
                // A new helper is built for each profile and injected by the application before
                // saveContact uses it.
                ContactHelper contactHelper = new ContactHelper(getContentResolver());
                ((Gap) getApplication()).inject(contactHelper);
                contactHelper.saveContact(jSend.data);
                sendResult(Activity.RESULT_OK);
                return;
            }
        } catch (RetrofitError e) {
            // Network or HTTP failures are only logged at debug level, then reported as
            // RESULT_CANCELED.
            GapLog.d(TAG, "Profile " + muloqotId + " not read: " + e.getMessage());
        }
        sendResult(Activity.RESULT_CANCELED);
    }

    private void sendResult(int result) {
        Intent intent = new Intent(NOTIFICATION);
        intent.putExtra("result", result);
        sendBroadcast(intent);
    }
}
