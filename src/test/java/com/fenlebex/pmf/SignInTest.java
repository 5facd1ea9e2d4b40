/*
 * Robolectric tests of signing in, signing out and signing in again from the splash screen with a
 * stored token. Each test checks both the local Couchbase Lite database and the documents held by
 * a gateway started on port 4984 before each test. The app pushes to that gateway in the
 * background, so server-side checks poll through waitForServer until the expected number of
 * place-list documents owned by a profile id such as "p:1001" is reached. The splash-screen tests
 * first call signInAndLetTheFirstSyncSettle, so that activity starts left over from the first
 * sign-in are not mistaken for the splash screen's.
 */
package com.fenlebex.pmf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.RestStandIn;
import standin.SyncGatewayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A new gateway is made in every setUp. serverDocs and waitForServer read from it, and tests
     * seed it through putDocument.
     */
    private SyncGatewayStandIn gateway;

    @Before
    public void setUp() {
        // AppDriver is reset before the gateway starts, so no test sees the previous test's driver
        // state.
        AppDriver.reset();
        gateway = SyncGatewayStandIn.start(4984);
    }

    private PMFApplication app() {
        return (PMFApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Keeps only documents whose owner field equals owner exactly. A document with no owner is
     * skipped, because owner.equals(null) is false, so owner itself must not be null.
     */
    private List<Map<String, Object>> serverDocs(String type, String owner) {
        List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> doc : gateway.documentsOfType(type)) {
            if (owner.equals(doc.get("owner"))) {
                docs.add(doc);
            }
        }
        return docs;
    }

    private void waitForServer(final String type, final String owner, final int count) {
        // The description reads like "4 place-list of p:1001 on the server". The condition needs
        // exactly count matches, so a count that overshoots keeps the wait going rather than
        // passing.
        AppDriver.waitFor(count + " " + type + " of " + owner + " on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverDocs(type, owner).size() == count;
            }
        });
    }

    @Test
    public void newUserGetsProfileFriendsDefaultListsAndGuestData() throws Exception {
        AppDriver.startAsGuest();
        // The list is made while still a guest, so the login below has to carry it over to the new
        // account.
        app().createNewList("Guest picks");

        HomeActivity home = AppDriver.logIn("1001");

        assertEquals("MyList", home.getIntent().getStringExtra("from"));
        assertEquals("1001", SharedPreferenceUtility.getUserID());
        Database db = AppDriver.database();
        assertEquals("profile", db.getExistingDocument("p:1001").getProperty("type"));
        // The friends document for the same user id must hold exactly two entries right after
        // login.
        assertEquals(2, ((List<?>) db.getExistingDocument("f:1001").getProperty("friends")).size());
        // Four is the guest's "Guest picks" plus the three default lists asserted below.
        waitForServer("place-list", "p:1001", 4);
        List<String> titles = new ArrayList<String>();
        for (Map<String, Object> list : serverDocs("place-list", "p:1001")) {
            titles.add((String) list.get("title"));
        }
        assertTrue(titles.contains("Guest picks"));
        assertTrue(titles.contains("My birthday Wish List"));
        assertTrue(titles.contains("Perfect Date Night"));
        assertTrue(titles.contains("Awesome Hangout"));
        assertNotNull(gateway.getDocument("p:1001"));
    }

    @Test
    public void returningUserGetsNoDefaultLists() throws Exception {
        AppDriver.friendsUseTheApp();

        HomeActivity home = AppDriver.signIn("1002");

        assertEquals("MyList", home.getIntent().getStringExtra("from"));
        assertNotNull(AppDriver.database().getExistingDocument("p:1002"));
        // Checked right after sign-in without waiting, so this only shows that no default lists
        // had reached the server by then.
        assertTrue(serverDocs("place-list", "p:1002").isEmpty());
    }

    @Test
    public void storedTokenSignsInAgainFromTheSplashScreen() throws Exception {
        signInAndLetTheFirstSyncSettle();
        Document profile = AppDriver.database().getExistingDocument("p:1001");
        String firstLogin = (String) profile.getProperty("last_login_at");
        // A short pause so that a second login time can differ from firstLogin.
        Thread.sleep(5);

        AppDriver.launch(SplashScreenActivity.class);
        AppDriver.waitFor("the home screen from the splash screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Consumes every started intent until one carries from="home". Intents with other
                // extras are drained and lost.
                for (android.content.Intent next; (next = AppDriver.nextStarted()) != null; ) {
                    if ("home".equals(next.getStringExtra("from"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The same Document object is read again, so the new last_login_at must show through it.
        assertNotEquals(firstLogin, profile.getProperty("last_login_at"));
        // Still three lists, so signing in again from the splash screen creates no further
        // defaults.
        assertEquals(3, serverDocs("place-list", "p:1001").size());
    }

    /**
     * Sync events after the first sync would ask for the home screen again once the splash screen
     * clears the "sync completed" flag; the first sync is let settle before the splash screen runs.
     */
    private void signInAndLetTheFirstSyncSettle() throws InterruptedException {
        AppDriver.signIn("1001");
        // A plain first sign-in of 1001 gives three lists on the server.
        waitForServer("place-list", "p:1001", 3);
        // The sleep and idle let the remaining sync callbacks run on the main looper. The loop
        // after them empties the started-intent queue, so later reads see only what comes next.
        Thread.sleep(1000);
        AppDriver.idle();
        while (AppDriver.nextStarted() != null) {
            // dropped
        }
    }

    @Test
    public void storedTokenOfflineOpensHomeDirectly() throws Exception {
        signInAndLetTheFirstSyncSettle();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        AppDriver.launch(SplashScreenActivity.class);

        android.content.Intent next = AppDriver.nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Offline, home is started at once with from="3" rather than going through a sign-in.
        assertEquals("3", next.getStringExtra("from"));
    }

    @Test
    public void friendsDocumentsArriveAndMyListsLeave() throws Exception {
        AppDriver.friendsUseTheApp();
        // A public list owned by the friend p:1002 is seeded on the gateway before 1001 signs in.
        gateway.putDocument("bo-brunch", AppDriver.map("type", "place-list", "title", "Bo's brunch spots", "owner", "p:1002", "isPrivate", false));

        AppDriver.signIn("1001");

        // The friend's document has to arrive in the local database.
        AppDriver.waitForDocuments("bo-brunch", "p:1002");
        app().createNewList("Weekend");
        // Four owned lists on the server count "Weekend" among them, so this step checks that a
        // new local list reaches the gateway.
        waitForServer("place-list", "p:1001", 4);
    }

    @Test
    public void signOutLeavesAGuestWhoseListGoesToTheNextAccount() throws Exception {
        AppDriver.friendsUseTheApp();
        HomeActivity home = AppDriver.signOut(AppDriver.signIn("1001"));
        // After sign-out there is no current user id, yet home stays usable as a guest.
        assertNull(app().getCurrentUserId());

        AppDriver.tap(home.findViewById(R.id.rl_my_list));
        View myList = AppDriver.shown(home).getView();
        AppDriver.tap(myList.findViewById(R.id.iv_create_new_list));
        android.app.Dialog create = AppDriver.showingDialog(android.app.Dialog.class);
        ((android.widget.EditText) create.findViewById(R.id.et_title)).setText("After hours");
        AppDriver.tap(create.findViewById(R.id.tv_create));
        // A list made by the guest is owned by the bare "p:" prefix with no user id.
        assertEquals("p:", AppDriver.documents("place-list").get(0).get("owner"));
        AppDriver.waitForText(myList.findViewById(R.id.rv_my_list), "After hours");

        AppDriver.logIn("1002");
        waitForServer("place-list", "p:1002", 1);
        // Exactly one list reaches the server for 1002 and it keeps its title, so the guest list
        // moved to the account and no defaults were added.
        assertEquals("After hours", serverDocs("place-list", "p:1002").get(0).get("title"));
    }

    @Test
    public void serverDownClosesTheBusyDialogAndStaysOnLogin() {
        AppDriver.startAsGuest();
        // The endpoint is started and stopped at once, so the Facebook login below finds nothing
        // listening.
        RestStandIn.start(gateway).stop();

        LoginActivity login = AppDriver.logInWithFacebook("1003");
        AppDriver.waitFor("the busy dialog to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null latest dialog means none has been shown yet, so the wait goes on until
                // one appears and is then dismissed.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        // Nothing is started, login stays open and no profile is written, so a failed login leaves
        // no local trace.
        assertNull(AppDriver.nextStarted());
        assertFalse(login.isFinishing());
        assertNull(AppDriver.database().getExistingDocument("p:1003"));
    }
}
