/*
 * Application class that sets up the app's process-wide services in onCreate. It starts
 * Crashlytics, builds the Dagger ObjectGraph from getModules, creates the certificate trust
 * manager, starts ACRA, and then applies any saved Russian or Uzbek language on newer Android
 * versions. inject and getApp let activities and other components reach this graph, so inject only
 * works after onCreate has built it.
 */
package uz.muloqot.gap;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.ObjectGraph;

import de.duenndns.ssl.MemorizingTrustManager;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.util.GapLog;

/**
 * The access_token preference is excluded from the crash reports that ACRA sends.
 */
@ReportsCrashes(
        formKey = "",
        excludeMatchingSharedPreferencesKeys = {"access_token"},
        formUri = "http://developer.example/crash_report.php")
public class Gap extends Application {

    private static final String TAG = "gap.Gap";
    private ObjectGraph graph;
    public MemorizingTrustManager mMTM;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        graph = ObjectGraph.create(getModules().toArray());

        mMTM = new MemorizingTrustManager(this);

        ACRA.init(this);

        rewriteLocaleSettingsOnLollipop();
    }

    // Protected so that a subclass can supply a different module list; onCreate turns the list
    // into the array that ObjectGraph.create takes.
    protected List<GapModule> getModules() {
        return Arrays.asList(
                new GapModule(this)
        );
    }

    private void rewriteLocaleSettingsOnLollipop() {

        // A separate Settings is built here straight from the default shared preferences instead
        // of coming from the graph.
        Settings settings = new Settings(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        // This applies only above KITKAT and only when a language is stored. Values are matched
        // ignoring case, so a stored "RU_ru" lowercases to "ru_ru" and becomes Locale("ru","RU").
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && (settings.getLanguage() != null)) {
            Locale locale = null;
            if (settings.getLanguage().toLowerCase().equals("ru_ru")) {
                locale = new Locale("ru", "RU");
            }
            if (settings.getLanguage().toLowerCase().equals("uz_uz")) {
                locale = new Locale("uz", "UZ");
            }
            if (locale != null) {
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Only the language code is passed on, e.g. "ru", which differs from the "ru_ru"
                // form that the checks above compare against.
                settings.saveLanguage(locale.getLanguage());
                getApplicationContext().getResources().updateConfiguration(config, null);
            }
        }
    }


    public void inject(Object object) {
        GapLog.d(TAG, object.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) + " started injecting");
        graph.inject(object);
    }

    public static Gap getApp(Context ctx) {
        return (Gap) ctx.getApplicationContext();
    }

    // Each call creates a new Tracker from the R.xml.analytics configuration rather than reusing
    // one.
    public Tracker getTracker() {
        return GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
    }
}
