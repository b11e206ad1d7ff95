/*
 * Forwards connection queries and callback registration to an IRosterService binder. Each method
 * catches RemoteException and logs it. The two queries then answer as if offline: false from
 * isAuthenticated, and 0 from getConnectionState, which IRosterService defines as offline.
 */
package uz.muloqot.gap;

import android.os.RemoteException;

import uz.muloqot.gap.data.service.IRosterCallback;
import uz.muloqot.gap.data.service.IRosterService;
import uz.muloqot.gap.util.GapLog;

/**
 * Wraps the roster binder for the activities; a RemoteException is logged and the call gives the
 * offline answer.
 */
public class XMPPRosterServiceAdapter {
    private static final String TAG = "gap.XMPPRosterServiceAdapter";
    private IRosterService xmppServiceStub;

    public XMPPRosterServiceAdapter(IRosterService xmppServiceStub) {
        this.xmppServiceStub = xmppServiceStub;
    }

    /**
     * GapService's implementation calls the callback once at once with the current state and then
     * on every connection change, so unregister the same object when the screen goes away.
     */
    public void registerUICallback(IRosterCallback uiCallback) {
        try {
            xmppServiceStub.registerUICallback(uiCallback);
        } catch (RemoteException e) {
            GapLog.e(TAG, "caught RemoteException: " + e.getMessage());
        }
    }

    public void unregisterUICallback(IRosterCallback uiCallback) {
        try {
            xmppServiceStub.unregisterUICallback(uiCallback);
        } catch (RemoteException e) {
            GapLog.e(TAG, "caught RemoteException: " + e.getMessage());
        }
    }

    public boolean isAuthenticated() {
        try {
            return xmppServiceStub.isAuthenticated();
        } catch (RemoteException e) {
            GapLog.e(TAG, "caught RemoteException: " + e.getMessage());
            return false;
        }
    }

    public int getConnectionState() {
        try {
            return xmppServiceStub.getConnectionState();
        } catch (RemoteException e) {
            GapLog.e(TAG, "caught RemoteException: " + e.getMessage());
            return 0;
        }
    }
}
