package uz.muloqot.gap.data.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import uz.muloqot.gap.GapXMPPException;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.util.GapLog;

/**
 * Puts every muloqot user of ContactProvider into the roster of the running GapService's XMPP
 * connection, so their presence reaches the app. Does nothing while GapService is not logged in.
 */
public class SyncProfilesToRosterService extends IntentService {
    private final String TAG = "gap.SyncProfilesToRosterService";

    public SyncProfilesToRosterService() {
        super("SyncProfilesToRosterService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SmackProxy smackProxy = GapService.getSmackProxy();
        if (smackProxy == null || !smackProxy.isAuthenticated()) {
            GapLog.d(TAG, "not connected");
            return;
        }

        Cursor cursor = getContentResolver().query(ContactProvider.CONTENT_URI, new String[]{"muloqot_id", "name"},
                "is_muloqot_user=1 AND muloqot_id IS NOT NULL", null, null);
        try {
            while (cursor.moveToNext()) {
                try {
                    smackProxy.addRosterEntry(cursor.getString(0), cursor.getString(1));
                } catch (GapXMPPException e) {
                    GapLog.e(TAG, e.getMessage());
                }
            }
        } finally {
            cursor.close();
        }
    }
}
