/*
 * Small replacement for MemorizingTrustManager (not served here): an X509TrustManager that trusts
 * what the JVM's trust store trusts. It asks no user, so the display activity is only kept.
 */
package de.duenndns.ssl;

import android.app.Activity;
import android.content.Context;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MemorizingTrustManager implements X509TrustManager {
    private final X509TrustManager defaultTrustManager;
    private Activity displayActivity;

    public MemorizingTrustManager(Context context) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            defaultTrustManager = found;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void bindDisplayActivity(Activity activity) {
        displayActivity = activity;
    }

    public void unbindDisplayActivity(Activity activity) {
        if (displayActivity == activity) {
            displayActivity = null;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Only the JVM's default trust store decides here, whereas the real MemorizingTrustManager
        // also accepts certificates the user approved earlier.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
