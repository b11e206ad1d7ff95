/*
 * Turns system broadcasts into commands for GapService. Shutdown stops it and boot starts it.
 * Connectivity changes first refresh the DNS resolver settings in the background, then send
 * disconnect, reconnect or ping. The static networkType remembers the last connected network type,
 * or -1 when offline; initNetworkStatus seeds it and onReceive compares and updates it.
 */
package uz.muloqot.gap.data.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.ResolverConfig;

import uz.muloqot.gap.util.GapLog;

public class GapBroadcastReceiver extends BroadcastReceiver
{
	static final String TAG = "GapBroadcastReceiver";
	/**
	 * -1 means no connected network; otherwise it holds a ConnectivityManager type constant. Being
	 * static, it lasts only as long as the process.
	 */
	private static int networkType = -1;

	/**
	 * Seeds networkType from the current active network, so the first connectivity broadcast is
	 * compared with the real state; a missing or unconnected network leaves -1.
	 */
	public static void initNetworkStatus(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		networkType = -1;
		if (networkInfo != null) {
			GapLog.d(TAG, "Init: ACTIVE NetworkInfo: "
					+ networkInfo.toString());
			if (networkInfo.isConnected()) {
				networkType = networkInfo.getType();
			}
		}
		GapLog.d(TAG, "initNetworkStatus -> " + networkType);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		GapLog.d(TAG, "onReceive "+intent.getAction());

		// Guards the equals calls below, which would throw on a null action.
		if (intent.getAction() == null)
		{
			return;
		}
		else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN"))
		{
			GapLog.d(TAG, "System shutdown, stopping gap.");
			Intent xmppServiceIntent = new Intent(context, GapService.class);
			context.stopService(xmppServiceIntent);
		}
		else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
		{
			// Refreshes resolver config and the default lookup off the main thread, since the
			// change may bring different DNS servers.
			new UpdateDNSTask().execute();
			Intent xmppServiceIntent = new Intent(context, GapService.class);
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();

			boolean isConnected = false;
			
			if (info != null && info.isConnected())
				isConnected = true;
			
			boolean isLastStateInternetAvaliable = false;
			
			if (networkType != -1)
				isLastStateInternetAvaliable = true;

			// Worked cases: was wifi, now nothing gives disconnect; was -1, now mobile gives
			// reconnect; was wifi, now mobile gives reconnect; was wifi, still wifi gives ping;
			// was -1, still nothing sends no command.
			if (isLastStateInternetAvaliable && !isConnected)
			{
				GapLog.d(TAG, "we got disconnected");
				networkType = -1;
				xmppServiceIntent.setAction("disconnect");
			}
			else if (isConnected && info.getType() != networkType)
			{
				GapLog.d(TAG, "we got (re)connected: " + info.toString());
				networkType = info.getType();
				xmppServiceIntent.setAction("reconnect");
			}
            else if (isConnected && info.getType() == networkType)
            {
                GapLog.d(TAG, "we stay connected, sending a ping");
                xmppServiceIntent.setAction("ping");
            }
            else
            {
                // Offline both before and after, so the service is not started at all.
                return;
            }
			context.startService(xmppServiceIntent);
		}
		else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			GapLog.d(TAG, "Start application on boot");
			Intent xmppServiceIntent = new Intent(context, GapService.class);
			context.startService(xmppServiceIntent);
		}
	}

	private class UpdateDNSTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strings) {
			ResolverConfig.refresh();
			Lookup.refreshDefault();
			return null;
		}
	}
}
