package com.fenlebex.pmf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.QueryRow;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.SyncGatewayStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric the way a user and the system would: starts activities that
 * the app asked for, runs the main looper and reads what a screen shows.
 */
final class AppDriver {

    private static com.fenlebex.pmf.common.PMFApplication lastApplication;
    private static final java.util.TimeZone MACHINE_ZONE = java.util.TimeZone.getDefault();

    /** Whether the user allows what the system's permission dialogs ask for; otherwise they refuse. */
    static boolean allowsPermissions;

    private AppDriver() {
    }

    /**
     * Clears what the app keeps in static fields, so that each test starts like a fresh install
     * (Robolectric gives each test a new application but keeps the class loader).
     */
    static void reset() {
        // The previous test's application may still be syncing in the background.
        if (lastApplication != null) {
            stopSync(lastApplication);
        }
        lastApplication = (com.fenlebex.pmf.common.PMFApplication) RuntimeEnvironment.getApplication();
        System.clearProperty("facebook.standin.account");
        allowsPermissions = false;
        java.util.TimeZone.setDefault(MACHINE_ZONE);
        com.facebook.accountkit.AccountKitStandIn.setVerifiedAccount(null, null, null);
        standin.StandIns.startFresh();
        keepImagesOnThisMachine();
        try {
            java.lang.reflect.Field preferences = com.fenlebex.pmf.common.SharedPreferenceUtility.class.getDeclaredField("sharedPreferences");
            preferences.setAccessible(true);
            preferences.set(null, null);
            // ButterKnife re-enables clicks from a posted task that a finished test never runs.
            java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        HomeActivity.instance = null;
        // What one screen hands the next through PMFApplication starts empty.
        com.fenlebex.pmf.common.PMFApplication.setPlacesResults(null);
        com.fenlebex.pmf.common.PMFApplication.setCbGooglePlaceModel(null);
        com.fenlebex.pmf.common.PMFApplication.setCbPlacelistModel(null);
        com.fenlebex.pmf.common.PMFApplication.setLetsGoModelForData(null);
        com.fenlebex.pmf.common.PMFApplication.setMyListModelForShare(null);
        com.fenlebex.pmf.common.PMFApplication.setCbGooglePlaceModelListForSinglePlaces(null);
        com.fenlebex.pmf.common.PMFApplication.setContactVOList(new ArrayList<com.fenlebex.pmf.models.ContactVO>());
        com.fenlebex.pmf.common.PMFApplication.setFrienduserid("");
        com.fenlebex.pmf.common.PMFApplication.setFriendsName("");
        com.fenlebex.pmf.common.PMFApplication.setIsMyAccount(true);
        com.fenlebex.pmf.common.PMFApplication.setIsClickOnFBLogin(false);
        com.fenlebex.pmf.common.PMFApplication.setCurrentLatitude(0.0);
        com.fenlebex.pmf.common.PMFApplication.setCurrentLongitude(0.0);
        startProviders();
    }

    /** Opening hours for weekday_text: the same hours every day. */
    static List<String> everyDay(String hours) {
        List<String> days = new ArrayList<String>();
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            days.add(day + ": " + hours);
        }
        return days;
    }

    /** Moves the phone to a time zone where it is now between 3 and 4 PM, for opening hours read against the clock. */
    static void itIsThreePm() {
        long hour = System.currentTimeMillis() / 3600000 % 24;
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) ((15 - hour + 36) % 24 - 12) * 3600000, "three-pm"));
    }

    /** Creates the content providers that the manifest declares, as Android does when the app's process starts (Robolectric does not). */
    static void startProviders() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            for (android.content.pm.ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Addresses Picasso was asked for since the test began. */
    static final List<String> imageRequests = java.util.Collections.synchronizedList(new ArrayList<String>());

    /** Picasso fetches only from the stand-ins on 127.0.0.1: the app also names Facebook's picture host. */
    private static void keepImagesOnThisMachine() {
        imageRequests.clear();
        try {
            java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication())
                .downloader(new com.squareup.picasso.Downloader() {
                    @Override
                    public Response load(android.net.Uri uri, int networkPolicy) throws java.io.IOException {
                        imageRequests.add(uri.toString());
                        if (!"127.0.0.1".equals(uri.getHost())) {
                            throw new java.io.IOException("not fetched in tests: " + uri);
                        }
                        return new Response(new java.net.URL(uri.toString()).openStream(), false);
                    }

                    @Override
                    public void shutdown() {
                    }
                }).build());
    }

    /** Stops an application's replications and waits until they have stopped and told their listeners. */
    private static void stopSync(com.fenlebex.pmf.common.PMFApplication app) {
        List<com.couchbase.lite.replicator.Replication> replications = new ArrayList<com.couchbase.lite.replicator.Replication>();
        try {
            for (String name : new String[]{"mPull", "mPush"}) {
                java.lang.reflect.Field field = com.fenlebex.pmf.common.PMFApplication.class.getDeclaredField(name);
                field.setAccessible(true);
                if (field.get(app) != null) {
                    replications.add((com.couchbase.lite.replicator.Replication) field.get(app));
                }
            }
            // The previous test's screens still run their live queries: they stop, and what they
            // posted meanwhile runs, before the database closes.
            if (app.getDatabase() != null) {
                java.lang.reflect.Field listeners = Database.class.getDeclaredField("changeListeners");
                listeners.setAccessible(true);
                for (Object listener : new ArrayList<Object>((java.util.Set<?>) listeners.get(app.getDatabase()))) {
                    if (listener instanceof com.couchbase.lite.LiveQuery) {
                        ((com.couchbase.lite.LiveQuery) listener).stop();
                    }
                }
                Thread.sleep(100);
                idle();
            }
            app.stopReplication();
            long end = System.currentTimeMillis() + 5000;
            for (com.couchbase.lite.replicator.Replication replication : replications) {
                while (replication.getStatus() != com.couchbase.lite.replicator.Replication.ReplicationStatus.REPLICATION_STOPPED
                        && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
            }
            Thread.sleep(100);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Where the device is, as the location service reports it, with the app allowed to ask (set before the app starts). */
    static void standAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locatedAt(lat, lng);
    }

    /** Where the device is, as the location service reports it to an app allowed to ask. */
    static void locatedAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Bo (1002) and Cy (1003), Ann's (1001) Facebook friends, use the app: their profiles are on the Sync Gateway. */
    static void friendsUseTheApp() {
        SyncGatewayStandIn gateway = SyncGatewayStandIn.start(4984);
        gateway.putDocument("p:1002", map("type", "profile", "user_id", "1002", "name", "Bo Chen"));
        gateway.putDocument("p:1003", map("type", "profile", "user_id", "1003", "name", "Cy Diaz"));
    }

    /** Sends a push notification through the REST server as a friend's app does (sendFcmNotification). */
    static void sendAsFriend(Object notification) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:4747/sendFcmNotification").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(new com.google.gson.Gson().toJson(notification).getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        post.disconnect();
    }

    static <T extends Activity> T launch(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        idle();
        answerPermissionDialog(activity);
        return activity;
    }

    /**
     * The user answers the system's permission dialog that a screen opened at its start, as the
     * dialog is modal: what the test granted (or, with {@link #allowsPermissions}, all it asks) is
     * granted, the rest refused.
     */
    static void answerPermissionDialog(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null) {
            return;
        }
        if (allowsPermissions) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(asked.requestedPermissions[i]);
        }
        Intent dialog = activity.getPackageManager().buildRequestPermissionsIntent(asked.requestedPermissions);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** Starts the app from its launcher on a first run, declines the tutorial and lands on home as a guest. */
    static HomeActivity startAsGuest() {
        launch(SplashScreenActivity.class);
        showingDialog(android.support.v7.app.AlertDialog.class).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return (HomeActivity) followStartedActivity();
    }

    /**
     * Signs in with Facebook from a guest start, the way the app's "log in" prompts do
     * (ActivityChooser code 2, then the Facebook row), and returns the home screen that the app
     * opens once the first sync has finished. The stand-in servers must be running.
     */
    static HomeActivity signIn(String facebookAccountId) {
        startAsGuest();
        return logIn(facebookAccountId);
    }

    /** The sign-in of {@link #signIn} from whichever screen is current. */
    static HomeActivity logIn(String facebookAccountId) {
        logInWithFacebook(facebookAccountId);
        final Intent[] home = new Intent[1];
        waitFor("the home screen after sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = nextStarted();
                if (next != null && next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                    home[0] = next;
                }
                return home[0] != null;
            }
        });
        // The app's sync listener may ask for the home screen twice when two sync events race;
        // only the first is started.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
        while (nextStarted() != null) {
            // dropped
        }
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        idle();
        answerPermissionDialog(activity);
        return activity;
    }

    /** Signs out from the home screen's overflow menu; returns the guest's home screen that follows. */
    static HomeActivity signOut(HomeActivity home) {
        tap(home.findViewById(R.id.iv_menu));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_login_logout));
        return (HomeActivity) followStartedActivity();
    }

    /**
     * Opens the app's log-in screen (ActivityChooser code 2), taps its Facebook row and hands the
     * Facebook account's answer back to it; returns the log-in screen, which goes on from there.
     */
    static LoginActivity logInWithFacebook(String facebookAccountId) {
        com.fenlebex.pmf.common.ActivityChooser.goToActivity(2, "MyList");
        LoginActivity login = (LoginActivity) followStartedActivity();
        System.setProperty("facebook.standin.account", facebookAccountId);
        login.findViewById(R.id.ll_facebook_login).performClick();
        idle();
        Activity facebook = followStartedActivity();
        shadowOf(login).receiveResult(nextStartedForResult(login).intent,
                shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        return login;
    }

    /** Starts the activity that the app asked for last, as the system would. */
    static Activity followStartedActivity() {
        Intent intent = nextStarted();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(target, intent).setup().get();
            idle();
            answerPermissionDialog(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the app started, past the system's permission dialogs (the home screen asks at its start). */
    static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && isPermissionRequest(next));
        return next;
    }

    /** The next activity that the app started for a result, past the system's permission dialogs. */
    static ShadowActivity.IntentForResult nextStartedForResult(Activity activity) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && isPermissionRequest(next.intent));
        return next;
    }

    private static boolean isPermissionRequest(Intent intent) {
        return android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background work (network, sync) may take a while. */
    static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The screen (fragment) that the home screen shows. */
    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** A tap, and the main looper run until the next one (the app's click handlers ignore taps that come too fast). */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The last shown dialog of that type that is still showing. */
    static <T extends Dialog> T showingDialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " is showing");
    }

    /** The texts of the visible text views under a view, in layout order. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /** The laid-out row of a list (its child view) that shows the text. */
    static View row(ViewGroup list, String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + visibleTexts(list));
    }

    /** The text of the text view with that id under a view. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until a visible text view under a view shows the text. */
    static void waitForText(final View root, final String text) {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(root).contains(text);
            }
        });
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The app's database: the signed-in user's, or the guest's. */
    static Database database() {
        return ((com.fenlebex.pmf.common.PMFApplication) RuntimeEnvironment.getApplication()).getDatabase();
    }

    /** The keys and values, given in turn, as a map (a document's properties). */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The properties of the local documents of that type. */
    static List<Map<String, Object>> documents(String type) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        try {
            for (QueryRow row : database().createAllDocumentsQuery().run()) {
                if (type.equals(row.getDocument().getProperty("type"))) {
                    found.add(row.getDocument().getProperties());
                }
            }
        } catch (CouchbaseLiteException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** Runs the main looper until sync has brought these documents into the local database. */
    static void waitForDocuments(final String... ids) {
        waitFor("the documents from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String id : ids) {
                    if (database().getExistingDocument(id) == null) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** A picture in the device's Pictures folder, large enough for the photo picker to offer it. */
    static File picture(String name) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(pictures, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The photo picker that the activity opened: ticks the picture, presses Done and hands the result back as the system does. */
    static void pickPicture(Activity activity, File picture) {
        ShadowActivity.IntentForResult request = nextStartedForResult(activity);
        assertEquals(ImagesSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, request.intent).setup().get();
        ((CheckBox) picker.getWindow().getDecorView().findViewWithTag(picture.getAbsolutePath())).setChecked(true);
        picker.getWindow().getDecorView().findViewWithTag("done").performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }
}
