/*
 * Common base for the app's activities. onCreate has the application object inject the Settings
 * field, each setContentView variant binds annotated views right after the content is set, and
 * onResume sends a screen-view hit when Google Play services are available and applies the stored
 * language as the default locale. The other lifecycle overrides only wrap the superclass call in
 * before and after debug lines tagged with the class name and identity hash. Helpers check network
 * status and show long toasts.
 */
package uz.muloqot.gap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Views;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Locale;

import javax.inject.Inject;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.util.GapLog;

public class BaseActivity extends ActionBarActivity {

    private static final String TAG = "gap.BaseActivity";

    /**
     * Null until onCreate's inject call; onResume reads it, and the lifecycle always calls
     * onResume after onCreate.
     */
    @Inject
    Settings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tags each line as SimpleName@hex identity hash, e.g. AuthActivity@1a2b3c, so two
        // instances of one class can be told apart in the log.
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onCreate (before)");
        super.onCreate(savedInstanceState);
        // The application object injects this activity's fields after the superclass has run, so
        // subclasses reading injected fields in onCreate must call super.onCreate first.
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onCreate (after)");

        ((Gap) this.getApplication()).inject(this);
    }

    /**
     * Returns false when there is no active network and otherwise whether the active one reports
     * itself connected.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.isConnected() : false;
    }

    /**
     * Views are bound right after the content is set, so subclasses can use view fields as soon as
     * setContentView returns; binding earlier finds no views and throws for required ones.
     */
    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Views.inject(this);
    }

    /**
     * The same binding is repeated for each overload so that every way of setting content leaves
     * the view fields ready.
     */
    @Override public void setContentView(View view) {
        super.setContentView(view);
        Views.inject(this);
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        Views.inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AuthActivity's override does not call super, so these two lines are never logged for it.
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onActivityResult (before)");
        super.onActivityResult(requestCode, resultCode, data);
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onActivityResult (after)");
    }

    @Override
    public void onBackPressed() {
        // Every wrapper logs before and after the superclass call, so a missing "after" line marks
        // a callback that threw.
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onBackPressed (before)");
        super.onBackPressed();
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onBackPressed (after)");
    }

    @Override
    protected void onDestroy() {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onDestroy (before)");
        super.onDestroy();
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onDestroy (after)");
    }

    @Override
    protected void onPause() {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onPause (before)");
        super.onPause();
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onPause (after)");
    }

    @Override
    protected void onResume() {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onResume (before)");
        super.onResume();

        // Analytics is skipped entirely unless Play services report SUCCESS, so the tracker is
        // never touched otherwise.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            Tracker t = ((Gap) getApplication()).getTracker();
            // Uses the runtime subclass name, e.g. AuthActivity, not BaseActivity.
            t.setScreenName(this.getClass().getSimpleName());

            // The user id is set only once Settings holds one.
            if (settings.getMuloqotId() != null) {
                t.set("&uid", settings.getMuloqotId()); // uid tracking
            }

            // One screen-view hit is sent on each resume, not only on first creation.
            t.send(new HitBuilders.AppViewBuilder().build());
        }

        // Runs on every resume so a newly stored language takes effect the next time any activity
        // resumes; views already inflated are not reloaded here.
        if (settings.getLanguage() != null) {
            // The stored string is used as the language code, e.g. "uz" gives Locale("uz").
            Locale locale = new Locale(settings.getLanguage());
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Applied to the application context's resources, so strings loaded through that
            // context afterwards use the new locale.
            this.getApplicationContext().getResources().updateConfiguration(config, null);
        }

        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onResume (after)");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onNewIntent (before)");
        super.onNewIntent(intent);
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onNewIntent (after)");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onConfigurationChanged (before)");
        super.onConfigurationChanged(newConfig);
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onConfigurationChanged (after)");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onSaveInstanceState (before)");
        super.onSaveInstanceState(outState);
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onSaveInstanceState (after)");
    }

    @Override
    protected void onStart() {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onStart (before)");
        super.onStart();
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onStart (after)");
    }

    @Override
    protected void onStop() {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onStop (before)");
        super.onStop();
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onStop (after)");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onRestoreInstanceState (before)");
        super.onRestoreInstanceState(savedInstanceState);
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onRestoreInstanceState (after)");
    }

    @Override
    protected void onRestart() {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onRestart (before)");
        super.onRestart();
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onRestart (after)");
    }

    @Override
    public void onAttachedToWindow() {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onAttachToWindow (before)");
        super.onAttachedToWindow();
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onAttachToWindow (after)");
    }

    @Override
    public void onDetachedFromWindow() {
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onDetachedFromWindow (before)");
        super.onDetachedFromWindow();
        GapLog.d(TAG, getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ".onDetachedFromWindow (after)");
    }

    /**
     * Shows the toast on this activity's context; this overload takes a string resource id.
     */
    protected void displayLongToast(int resourceId) {
        Toast.makeText(BaseActivity.this, resourceId, Toast.LENGTH_LONG).show();
    }

    /**
     * Same as the overload above, but shows the given text as is.
     */
    protected void displayLongToast(String message) {
        Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
    }
}
