package com.fenlebex.pmf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric the way a user and the system would: starts activities that
 * the app asked for, runs the main looper and reads what a screen shows.
 */
final class AppDriver {

    private static com.fenlebex.pmf.common.PMFApplication lastApplication;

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

    static <T extends Activity> T launch(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        idle();
        return activity;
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
        com.fenlebex.pmf.common.ActivityChooser.goToActivity(2, "MyList");
        LoginActivity login = (LoginActivity) followStartedActivity();
        System.setProperty("facebook.standin.account", facebookAccountId);
        login.findViewById(R.id.ll_facebook_login).performClick();
        idle();
        Activity facebook = followStartedActivity();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        final org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] home = new Intent[1];
        waitFor("the home screen after sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = app.getNextStartedActivity();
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
        while (app.getNextStartedActivity() != null) {
            // dropped
        }
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the app asked for last, as the system would. */
    static Activity followStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(target, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
}
