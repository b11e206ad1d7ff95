/*
 * Part of the host stand-in: Robolectric records startActivity, startService and bindService but
 * runs none of them. Host does the system's part for the start command and the tests: it builds the
 * activities and services the app asks for, hands GapService's binders to bindService, and idles
 * the main looper where Retrofit, UIL and AsyncTask deliver their results.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.service.GapService;

public final class Host {
    /** The actions under which activities bind to GapService. */
    private static final String[] BIND_ACTIONS = {"uz.muloqot.gap.XMPPSERVICE", "uz.muloqot.gap.data.service.XMPPService"};

    private static Application app;
    private static final Map<Class<?>, ServiceController<?>> services = new HashMap<Class<?>, ServiceController<?>>();
    private static int startId;

    private Host() {
    }

    public static void servers() {
        stubs.server.Servers.start();
    }

    /** The running application; a new one (a new test) forgets the services of the last. */
    public static Application app() {
        Application current = RuntimeEnvironment.getApplication();
        if (current != app) {
            app = current;
            services.clear();
            foreground(true);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GapService.class), new LazyBinder());
            // The system creates the app's providers on the main thread when the process starts: new
            // ones, even where a thread left over from the last app has already had one made for it.
            try {
                for (ProviderInfo provider : app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.buildContentProvider(classOf(provider.name).asSubclass(ContentProvider.class)).create(provider);
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return app;
    }

    /** Whether the app's task is the top one, as BaseService.isAppInForeground reads it. */
    public static void foreground(boolean inForeground) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(inForeground ? app.getPackageName() : "com.android.launcher", "Top");
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    public static Settings settings() {
        return new Settings(PreferenceManager.getDefaultSharedPreferences(app()));
    }

    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        app();
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        pump();
        return activity;
    }

    /** Builds the activity that from asked to start last, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        Intent intent = shadow.getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands child's result to parent, as the system does when a child started for result finishes. */
    public static void finishTo(Activity child, Activity parent) {
        ShadowActivity shadowChild = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadowChild.getResultCode(), shadowChild.getResultIntent());
        pump();
    }

    /** One round of the system's part: the looper, then every service the app asked to start or stop. */
    public static void pump() {
        app();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BIND_ACTIONS[0].equals(intent.getAction())) {
                // Robolectric records each bindService as a start too; the chat window only binds
                // with this action. The list starts GapService with the intent it binds with.
                continue;
            }
            ServiceController<?> controller = controller(intent.getComponent().getClassName(), intent);
            controller.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> controller = services.remove(classOf(intent.getComponent().getClassName()));
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    /**
     * The end of the app's process, after each test: the services it started stop (GapService logs
     * out), and the REST calls, intent services and XMPP connections still running end here rather
     * than in the next test's app. Waits 10 seconds at most.
     */
    public static void settle() throws InterruptedException {
        if (app != RuntimeEnvironment.getApplication()) {
            return;
        }
        for (ServiceController<?> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (busy() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("IntentService[") || name.startsWith("Smack Packet Reader")
                    || name.startsWith("Retrofit-") && !name.equals("Retrofit-Idle")) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> serviceClass) {
        ServiceController<?> controller = services.get(serviceClass);
        return controller == null ? null : (T) controller.get();
    }

    /** Idles the main looper until condition holds; fails after 20 seconds. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
                pump();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs phone up on the replacement server through its plain HTTP API and stores the session in
     * the app's settings, as sign-in would; returns the profile id.
     */
    public static long signIn(String phone, String firstName, String lastName) {
        servers();
        post("/mobile/account/code", "{\"phone_number\":\"" + phone + "\"}", null);
        String code = stubs.server.Servers.lastCode(phone);
        String auth = post("/mobile/account/auth", "{\"phone_number\":\"" + phone + "\",\"code\":\"" + code + "\"}", null);
        String token = field(auth, "access_token");
        long id = Long.parseLong(field(auth, "profile_id"));
        post("/api/profile/update", "{\"first_name\":\"" + firstName + "\",\"last_name\":\"" + lastName + "\"}", token);
        Settings settings = settings();
        settings.saveToken(token, Long.parseLong(field(auth, "expires_in")));
        settings.saveMuloqotId(id);
        settings.savePhone(phone);
        settings.saveName(firstName + " " + lastName);
        settings.saveLanguage("uz");
        return id;
    }

    /** Posts JSON to the replacement REST server and returns the reply's text. */
    public static String post(String path, String json, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://chat-backend.example" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            return reply;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The value of a plain field in a JSON reply, without its quotes. */
    private static String field(String json, String name) {
        int start = json.indexOf(':', json.indexOf("\"" + name + "\"")) + 1;
        int end = start;
        while (end < json.length() && ",}".indexOf(json.charAt(end)) < 0) {
            end++;
        }
        return json.substring(start, end).trim().replace("\"", "");
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ServiceController<?> controller(String className, Intent intent) {
        Class serviceClass = classOf(className);
        ServiceController<?> controller = services.get(serviceClass);
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass, intent).create();
            services.put(serviceClass, controller);
        }
        return controller;
    }

    /**
     * GapService's binders, whichever interface the caller asks for, creating the service when
     * first asked (BIND_AUTO_CREATE).
     */
    private static class LazyBinder extends Binder {
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            for (String action : BIND_ACTIONS) {
                Intent intent = new Intent(app, GapService.class).setAction(action);
                IInterface found = controller(GapService.class.getName(), intent).get().onBind(intent).queryLocalInterface(descriptor);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }
}
