/*
 * Sends the system's connectivity, shutdown and boot broadcasts and reads which start command
 * reached GapService. The sequence is a Wi-Fi network with the service already running, which
 * gives "ping"; no network, which gives "disconnect"; a mobile network, which gives "reconnect";
 * shutdown, which stops the service without a command; and boot, which starts it with a plain
 * explicit intent. network sets the shadow ConnectivityManager's active network before each
 * broadcast.
 */
package uz.muloqot.gap.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.host.GapTestRunner;
import stubs.host.Host;

/** The system's connectivity, shutdown and boot broadcasts become GapService's commands. */
@RunWith(GapTestRunner.class)
public class GapBroadcastReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.app();
    }

    /** The active network: a connected one of that type, or none for -1. */
    private void network(int type) {
        // A negative type clears the active network; otherwise a CONNECTED NetworkInfo of that
        // type with subtype 0 and available true is installed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Sends the broadcast as the system does; returns the start command it gave GapService, which then runs. */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper runs the receiver's onReceive before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent command = shadowOf(app).peekNextStartedService();
        Host.pump();
        return command;
    }

    @Test
    public void connectivityShutdownAndBootGiveTheirCommands() {
        network(ConnectivityManager.TYPE_WIFI);
        // The service runs before the first broadcast, and that broadcast, with the network
        // unchanged, must give "ping".
        app.startService(new Intent(app, GapService.class));
        Host.pump();

        assertEquals("ping", broadcast(ConnectivityManager.CONNECTIVITY_ACTION).getAction());
        network(-1);
        assertEquals("disconnect", broadcast(ConnectivityManager.CONNECTIVITY_ACTION).getAction());
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("reconnect", broadcast(ConnectivityManager.CONNECTIVITY_ACTION).getAction());

        // Shutdown gives no start command, and afterwards no GapService instance exists.
        assertNull(broadcast(Intent.ACTION_SHUTDOWN));
        assertNull(Host.service(GapService.class));
        // Boot starts GapService by its class name with no action.
        Intent boot = broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(GapService.class.getName(), boot.getComponent().getClassName());
        assertNull(boot.getAction());
        assertNotNull(Host.service(GapService.class));
    }
}
