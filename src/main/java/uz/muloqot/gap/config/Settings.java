/*
 * Wraps an injected SharedPreferences with typed getters and savers for the access token and its
 * expiry, profile name, id, phone, language, the contact-import markers, notification toggles and
 * the wallpaper index. Server names, port and resource are held in fields rather than preferences.
 * Every save method ends with edit().apply(), which updates the in-memory values at once and
 * writes to disk in the background. Getters fall back to null, 0, false or true when a key is
 * absent.
 */
package uz.muloqot.gap.config;

import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Settings {
    /**
     * Static so that callers such as MessageHelper can build JIDs without a Settings instance.
     */
    public static final String xmppServer = "chat.messenger.example";
    public final int xmppPort = 5222;
    public final String imageTag = "image:http://";
    private String resource = "Gap";
    private final SharedPreferences preferences;
    private String fileServer = "files.messenger.example";


    @Inject
    public Settings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The expiration is compared against the current time in seconds by getToken, so it must be
     * given as epoch seconds, not milliseconds.
     */
    public void saveToken(String token, long expiration) {
        preferences.edit()
                .putString("access_token", token)
                .putLong("access_token_expiration", expiration)
                .apply();
    }

    public String getToken() {
        String token = preferences.getString("access_token", null);
        long expiration = preferences.getLong("access_token_expiration", 0);
        // Converts milliseconds to seconds to match the stored expiration; for example, an
        // expiration of 1000 read at 1001 seconds makes getToken return null.
        long time = System.currentTimeMillis() / 1000;

        // A token stored without an expiration reads the default 0, which is below any current
        // time, so it is treated as expired.
        if (token == null || expiration < time) {
            token = null;
        }

        return token;
    }

    public long getTokenExpiration() {
        return preferences.getLong("access_token_expiration", 0);
    }

    public void setFirstImport(boolean is_imported) {
        preferences.edit()
                .putBoolean("first_import", is_imported)
                .apply();
    }

    public boolean getFirstImport() {
        return preferences.getBoolean("first_import", false);
    }

    public String getResource() {
        return resource;
    }

    public void savePhone(String phone) {
        preferences.edit().putString("phone", phone).apply();
    }

    public String getPhone() {
        return preferences.getString("phone", null);
    }

    public void saveLanguage(String language) {
        preferences.edit().putString("language", language).apply();
    }

    public String getLanguage() {
        return preferences.getString("language", null);
    }

    public String getXMPPServer() {
        return xmppServer;
    }

    public int getXMPPPort() {
        return xmppPort;
    }

    public String getMuloqotId() {
        // An unset id reads as 0 and comes back as the string "0".
        return preferences.getLong("muloqot_id", 0) + "";
    }

    public void saveMuloqotId(long muloqotId) {
        preferences.edit().putLong("muloqot_id", muloqotId).apply();
    }

    public String getName() {
        return preferences.getString("profile_name", null);
    }

    public void saveName(String name) {
        preferences.edit().putString("profile_name", name).apply();
    }

    public long getLastContactsUpdate() {
        return preferences.getLong("last_contact_update", 0);
    }

    public void setLastContactImport() {
        // Stored in milliseconds, unlike the token expiration, which is in seconds.
        long time = System.currentTimeMillis();
        preferences
                .edit().putLong("last_contact_import", time)
                .apply();
    }

    /**
     * Returns the toggle for the given key; an absent key yields true through the getBoolean
     * default.
     */
    private boolean getNotificationPreferences(String key) {
        if (!preferences.contains(key)) {
            preferences.edit().putBoolean(key, true);
        }
        return preferences.getBoolean(key, true);
    }

    public boolean getVibrateNotification() {
        return getNotificationPreferences("vibrate_notification");
    }

    public boolean getSoundNotification() {
        return getNotificationPreferences("sound_notification");
    }

    public boolean getLEDNotification() {
        return getNotificationPreferences("led_notification");
    }

    public void saveWallpaper(int position) {
        preferences.edit().putInt("wallpaper", position).apply();
    }

    /**
     * With no saved value this returns 0, the first entry in WallpaperHelper's arrays.
     */
    public int getWallpaper() {
        return preferences.getInt("wallpaper", 0);
    }

    public String getFileServer() {
        return fileServer;
    }
}
