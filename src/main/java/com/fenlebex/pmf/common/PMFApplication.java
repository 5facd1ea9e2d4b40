/*
 * Boots the app's libraries at process start, keeps process-wide screen state in static fields,
 * and owns the local Couchbase Lite database of whoever is signed in, along with its two-way sync
 * with the app's server. A Facebook login opens a database named after a hash of the user ID and
 * writes the profile and friends-list documents. When the profile is new, it first waits for a
 * server status check. It then migrates guest data and starts continuous pull and push replication
 * on channels built from the user and their friends. The first time neither replicator is active,
 * the busy dialog is hidden, the app navigates on, and a user the server reports as new gets three
 * default lists. The view getters register map functions on the open database, and most of them
 * dereference mDatabase without a null check, so a login must have set it first.
 */
package com.fenlebex.pmf.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.view.Window;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseOptions;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.auth.Authenticator;
import com.couchbase.lite.auth.AuthenticatorFactory;
import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.util.Log;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.flurry.android.FlurryAgent;
import com.fenlebex.pmf.LoginActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBPlacelistModel;
import com.fenlebex.pmf.models.ContactVO;
import com.fenlebex.pmf.models.LetsGoModelForData;
import com.fenlebex.pmf.models.MyListModel;
import com.fenlebex.pmf.models.Results;
import com.fenlebex.pmf.models.StatusMessageModel;
import com.fenlebex.pmf.utils.AppUtils;
import com.fenlebex.pmf.utils.StringUtil;
import com.fenlebex.pmf.webservice.ApiClient;
import com.robotpajamas.stetho.couchbase.CouchbaseInspectorModulesProvider;
import com.splunk.mint.Mint;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes care of all initialization and core methods.
 */
public class PMFApplication extends MultiDexApplication implements Replication.ChangeListener {

    /**
     * Also registered with Manager.enableLogging, so the app's own Couchbase log lines appear
     * under this tag.
     */
    public static final String TAG = "default";
    /**
     * Storage engine name passed to DatabaseOptions for every database that getUserDatabase opens.
     */
    private static final String STORAGE_TYPE = "SQLite";
    /**
     * Hashed like any user ID to locate the guest database, which is used for guest sessions and
     * as the source when guest data is migrated at Facebook login.
     */
    private static final String GUEST_DATABASE_NAME = "guest";
    /**
     * While false, getUserDatabase passes a null encryption key, so databases open unencrypted and
     * ENCRYPTION_KEY is never read.
     */
    private static final boolean ENCRYPTION_ENABLED = false;
    /**
     * Compile-time switch checked by enableLogging; when false, no Couchbase tags are raised to
     * verbose.
     */
    private static final boolean LOGGING_ENABLED = true;
    private static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    /** Host of the app's own servers; the system property pmf.server.host names another one. */
    public static final String SERVER_HOST = System.getProperty("pmf.server.host", "203.0.113.10");
    /**
     * Ends in a question mark, so callers are expected to append the query parameters directly to
     * this string.
     */
    public static final String URL_FOR_GPINFO = "http://" + SERVER_HOST + ":5000/updateaccess?";

    /**
     * Parsed by getSyncUrl; both the pull and the push replicator point at the database path
     * default on port 4984 of SERVER_HOST.
     */
    public static final String SYNC_URL_HTTP = "http://" + SERVER_HOST + ":4984/default/";

    /** Base of Google's Places web service; the system property pmf.places.url names another one. */
    public static final String PLACES_URL = System.getProperty("pmf.places.url", "https://maps.googleapis.com/maps/api/place/");

    /**
     * Created lazily by getManager and reused for every database opened afterwards.
     */
    private Manager mManager;
    /**
     * Database of the current Facebook user or guest; null before any login, after logout, and
     * when getUserDatabase failed.
     */
    private Database mDatabase;
    /**
     * Holds the Facebook ID after login; null for guests and after logout. createNewList prefers
     * it over the stored user ID when setting a list's owner.
     */
    private String mCurrentUserId;
    /**
     * Pull and push replicators are built once by startReplication and kept until stopReplication
     * nulls them, so a non-null value means sync has been configured for this database.
     */
    private Replication mPull;
    private Replication mPush;
    /**
     * Last replication error already reported by changed(); errors are compared by reference, so
     * the same Throwable instance is reported only once.
     */
    private Throwable mReplError;
    /**
     * The p:<userId> profile document of the current Facebook user, loaded or created during login
     * and passed to guest-data migration.
     */
    private Document profile;
    /**
     * Created and dismissed only inside runnables posted to the main looper, so it is not touched
     * from the replication or network callback threads directly.
     */
    private Dialog progressDialog;

    /**
     * True for a returning user (profile already stored locally) or when the server reports status
     * true; read once after the first sync to choose navigation flags and whether to seed default
     * lists.
     */
    private boolean checkUserStatus=false;

    /**
     * Navigation argument saved at Facebook login and handed to ActivityChooser once the first
     * sync finishes.
     */
    private String from;
    /**
     * Static holders that let one screen hand models and IDs to the next; they live as long as the
     * process and are only read and written through the static accessors below.
     */
    private static Results placesResults;
    private static Context mContext;
    private static Activity mActivity;
    /**
     * Both coordinates stay 0.0 until a setter stores a real location.
     */
    private static double currentLatitude = 0.0;
    private static double currentLongitude = 0.0;
    private static CBGooglePlaceModel cbGooglePlaceModel;
    private static CBPlacelistModel cbPlacelistModel;
    private static LetsGoModelForData letsGoModelForData;
    private static String frienduserid = "";
    private static boolean isMyAccount = true;
    private static String FriendsName = "";
    private static MyListModel myListModel;
    private static List<ContactVO> contactVOList =new ArrayList<>();
    private static List<CBGooglePlaceModel> cbGooglePlaceModelList;
    /**
     * Static one-shot flag for the replication listener: once set, later idle events in this
     * process do nothing unless setIsReplicationCompleted resets it.
     */
    private static boolean isReplicationCompleted;
    private static boolean isClickOnFBLogin = false;


    /**
     * Fixed-width fields make these timestamps compare as strings in the same order as in time,
     * which is why getTasksView can use created_at as a sort key.
     */
    private static SimpleDateFormat mDateFormatter =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * The context is cast to Activity, so passing a non-activity context throws
     * ClassCastException. Facebook login shows its busy dialog on the activity stored here, so
     * this must be called before login.
     */
    public static void setCurrentContext(Context context) {
        mContext = context;
        mActivity = (Activity) context;
    }

    public static boolean isIsClickOnFBLogin() {
        return isClickOnFBLogin;
    }

    public static void setIsClickOnFBLogin(boolean isClickOnFBLogin) {
        PMFApplication.isClickOnFBLogin = isClickOnFBLogin;
    }




    public static Activity getCurrentActivity() {
        return mActivity;
    }

    public static Context getCurrentContext() {
        return mContext;
    }

    public static double getCurrentLatitude() {
        return currentLatitude;
    }

    public static void setCurrentLatitude(double currentLatitude) {
        PMFApplication.currentLatitude = currentLatitude;
    }

    public static double getCurrentLongitude() {
        return currentLongitude;
    }

    public static void setCurrentLongitude(double currentLongitude) {
        PMFApplication.currentLongitude = currentLongitude;
    }

    public static Results getPlacesResults() {
        return placesResults;
    }

    public static void setPlacesResults(Results placesResults) {
        PMFApplication.placesResults = placesResults;
    }

    public static CBGooglePlaceModel getCbGooglePlaceModel() {
        return cbGooglePlaceModel;
    }

    public static void setCbGooglePlaceModel(CBGooglePlaceModel cbGooglePlaceModel) {
        PMFApplication.cbGooglePlaceModel = cbGooglePlaceModel;
    }

    public static String getFrienduserid() {
        return frienduserid;
    }

    public static void setFrienduserid(String frienduserid) {
        PMFApplication.frienduserid = frienduserid;
    }

    public static boolean isIsMyAccount() {
        return isMyAccount;
    }

    public static void setIsMyAccount(boolean isMyAccount) {
        PMFApplication.isMyAccount = isMyAccount;
    }

    public static String getFriendsName() {
        return FriendsName;
    }

    public static void setFriendsName(String friendsName) {
        FriendsName = friendsName;
    }

    public static LetsGoModelForData getLetsGoModelForData() {
        return letsGoModelForData;
    }

    public static void setLetsGoModelForData(LetsGoModelForData letsGoModelForData) {
        PMFApplication.letsGoModelForData = letsGoModelForData;
    }



    public static List<CBGooglePlaceModel> getCbGooglePlaceModelListForSinglePlaces() {
        return cbGooglePlaceModelList;
    }

    public static void setCbGooglePlaceModelListForSinglePlaces(List<CBGooglePlaceModel> cbGooglePlaceModelList) {
        PMFApplication.cbGooglePlaceModelList = cbGooglePlaceModelList;
    }

    public static CBPlacelistModel getCbPlacelistModel() {
        return cbPlacelistModel;
    }

    public static void setCbPlacelistModel(CBPlacelistModel cbPlacelistModel) {
        PMFApplication.cbPlacelistModel = cbPlacelistModel;
    }



    public static MyListModel getMyListModelForShare() {
        return myListModel;
    }

    public static void setMyListModelForShare(MyListModel myListModel) {
        PMFApplication.myListModel = myListModel;
    }

    public static boolean isIsReplicationCompleted() {
        return isReplicationCompleted;
    }

    public static void setIsReplicationCompleted(boolean isReplicationCompleted) {
        PMFApplication.isReplicationCompleted = isReplicationCompleted;
    }

    public static List<ContactVO> getContactVOList() {
        return contactVOList;
    }

    public static void setContactVOList(List<ContactVO> contactVOList) {
        PMFApplication.contactVOList = contactVOList;
    }

    @Override
    public void onCreate() {
        // Library setup follows the framework's own onCreate; nothing here touches the database,
        // which opens only on login or on the first getListsViewDocument call.
        super.onCreate();


        // Fresco must be initialized before any of its image views are inflated, so it runs first
        // at application start.
        Fresco.initialize(getApplicationContext());



        // Log levels are raised before getManager creates the Manager, so the database open and
        // the first sync are logged in full.
        enableLogging();

        // Starts the analytics agent with its own logging turned on.
        new FlurryAgent.Builder().withLogEnabled(true).build(this, "FLURRY_API_KEY_PLACEHOLDER");

          // Starts a crash-reporting session for the whole process.
          Mint.initAndStartSession(this, "MINT_API_KEY_PLACEHOLDER");


        // Sets up Stetho with its dump plugins and a web inspector whose module provider also
        // exposes the Couchbase Lite databases, including document metadata.
        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                        .enableWebKitInspector(new CouchbaseInspectorModulesProvider.Builder(this)
                                .showMetadata(true)
                                .build())
                        .build());
    }



    // Enable logging for all level
    private void enableLogging() {
        // Covers the app tag plus the library's general, sync, async-task, query, view and
        // database tags, all at VERBOSE.
        if (LOGGING_ENABLED) {
            Manager.enableLogging(TAG, Log.VERBOSE);
            Manager.enableLogging(Log.TAG, Log.VERBOSE);
            Manager.enableLogging(Log.TAG_SYNC_ASYNC_TASK, Log.VERBOSE);
            Manager.enableLogging(Log.TAG_SYNC, Log.VERBOSE);
            Manager.enableLogging(Log.TAG_QUERY, Log.VERBOSE);
            Manager.enableLogging(Log.TAG_VIEW, Log.VERBOSE);
            Manager.enableLogging(Log.TAG_DATABASE, Log.VERBOSE);
        }
    }

    // Create or return the default Manager
    private Manager getManager() {
        // If construction throws, the error is logged and null is returned; mManager stays null,
        // so the next call tries again. getUserDatabase dereferences the result directly.
        if (mManager == null) {
            try {
                AndroidContext context = new AndroidContext(getApplicationContext());
                mManager = new Manager(context, Manager.DEFAULT_OPTIONS);
            } catch (Exception e) {
                Log.e(TAG, "Cannot create Manager object", e);
            }
        }
        return mManager;
    }

    // Get the database instance
    public Database getDatabase() {
        return mDatabase;
    }

    // Set up the database instance
    private void setDatabase(Database db) {
        mDatabase = db;
    }

    // Create a per user database
    private Database getUserDatabase(String name) {
        // Returns null when the database cannot be opened; callers pass that straight to
        // setDatabase.
        Database userDatabase = null;

        try {
            // The name given (a Facebook ID, the stored user ID, or guest) is run through
            // StringUtil.MD5 and prefixed with db, so the same ID always reopens the same local
            // database.
            String dbName = "db" + StringUtil.MD5(name);
            DatabaseOptions options = new DatabaseOptions();
            // Create mode opens the database if it exists and creates it otherwise, so first and
            // later logins take the same path.
            options.setCreate(true);
            options.setStorageType(STORAGE_TYPE);
            if(PMFApplication.ENCRYPTION_ENABLED) {
                options.setEncryptionKey(ENCRYPTION_KEY);
            } else {
                options.setEncryptionKey(null);
            }
            userDatabase = getManager().openDatabase(dbName, options);
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "Cannot create database for name: " + name, e);
        }

        return userDatabase;
    }

    // In case the app handles login for Facebook
    public void loginAsFacebookUser( final Activity activity,final String token, final String userId, final String name, final List<String> friendsList, final String from) {
        // Stored for the replication listener, which uses it for navigation after the first sync.
        this.from =from;
        setCurrentUserId(userId); // The userId is the Facebook ID
        // The user's database must be open before any document below is read or written, since
        // every later step goes through mDatabase.
        setDatabase(getUserDatabase(userId));



        // Profile IDs are p: plus the user ID, the same form that owner fields and
        // getFriendsNameFromProfile use.
        String docID = "p:" + userId;
        profile = mDatabase.getExistingDocument(docID);
        // Dismissed either by the replication listener after the first sync or by checkUserStatus
        // when no status can be obtained. In the second case the login stops there.
        showBusyAnimation(PMFApplication.getCurrentActivity());
        // New users wait for the server status check, and everything that follows runs inside its
        // callback. Returning users skip the check and continue synchronously in the else branch.
        if (profile == null) {



            checkUserStatus(userId, from, new UserStatusListener() {
                @Override
                public void onUserStatusObtained(boolean status) {
                    // A false status marks the user as new, so after the first sync the validation
                    // flag is set and the three default lists are created.
                    checkUserStatus = status;
                    try {
                        // One timestamp is used for both created_at and last_login_at, so a
                        // brand-new profile has them equal.
                        String currentDateTime = mDateFormatter.format(new Date());
                        Map<String, Object> profileProp = new HashMap<String, Object>();
                        profileProp.put("type", "profile");
                        profileProp.put("name", name);
                        profileProp.put("user_id", userId);
                        profileProp.put("token", token);
                        profileProp.put("created_at", currentDateTime);
                        profileProp.put("last_login_at", currentDateTime);
                        profileProp.put("device_id", SharedPreferenceUtility.getFCMToken());
                        profileProp.put("device_type", "android");
                        // getDocument returns the document with this ID, creating it if needed,
                        // and putProperties saves its first revision; a failure is logged and the
                        // login continues.
                        profile = mDatabase.getDocument(docID);
                        profile.putProperties(profileProp);
                    } catch (CouchbaseLiteException e) {
                        Log.e(TAG, "Cannot create a new user profile", e);
                    }


                    // Create or update the friends list document of this user
                    String friendsDocID = "f:" + userId;
                    // The friends document f:<userId> holds the Facebook friend IDs; here it is
                    // created with the given list or has its friends array overwritten.
                    Document friendsDoc = mDatabase.getExistingDocument(friendsDocID);
                    if (friendsDoc == null) {

                        Map<String, Object> friendProp = new HashMap<String, Object>();
                        friendProp.put("type", "friendslist");
                        friendProp.put("user_id", userId);
                        friendProp.put("friends", friendsList);
                        Document document = mDatabase.getDocument(friendsDocID);
                        try {
                            document.putProperties(friendProp);

                        } catch (CouchbaseLiteException e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Edits a copy of the current revision. If the friends property is
                        // missing, a fresh list is used instead. Either way the saved array ends
                        // up equal to friendsList: stored [a, b] with friendsList [b, c] is saved
                        // as [b, c].
                        UnsavedRevision unsavedRevision = friendsDoc.createRevision();
                        Map<String, Object> properties = unsavedRevision.getProperties();
                        List<String> members = (List<String>) properties.get("friends");
                        if (members == null) {
                            properties.put("friends", friendsList);
                            members = new ArrayList<String>();
                        }
                        // Removing a list's own elements from itself empties it, so after the next
                        // line it holds exactly friendsList.
                        members.removeAll(members);
                        members.addAll(friendsList);
                        properties.put("friends", members);
                        unsavedRevision.setProperties(properties);
                        try {
                            unsavedRevision.save();
                        } catch (CouchbaseLiteException e) {
                            Log.e(TAG, "Cannot create a new user profile", e);
                        }

                    }

                    // The guest data will be migrated to the account
                    UserProfile.migrateGuestData(getUserDatabase(PMFApplication.GUEST_DATABASE_NAME), profile);

                    // Replication starts only after the profile and friends documents are saved,
                    // so the continuous push sends them. The Facebook token authenticates both
                    // replicators.
                    startReplication(AuthenticatorFactory.createFacebookAuthenticator(token), friendsList, userId);

                    // Stores the Facebook ID and name locally.
                    SharedPreferenceUtility.saveFbUserLoginDetails(userId,name);




                }
            });

        } else {



            // A profile already stored locally counts as a known user. After sync, no default
            // lists are created and the validation flag is cleared.
            checkUserStatus = true;

            // Only the token, last_login_at, device_id and device_type change; name and created_at
            // keep their stored values.
            UnsavedRevision unsavedRevision = profile.createRevision();
            Map<String, Object> properties = unsavedRevision.getProperties();
            String currentDateTime = mDateFormatter.format(new Date());
            properties.put("token", token);
            properties.put("last_login_at", currentDateTime);
            properties.put("device_id", SharedPreferenceUtility.getFCMToken());
            properties.put("device_type", "android");
            unsavedRevision.setProperties(properties);
            try {
                unsavedRevision.save();
            } catch (CouchbaseLiteException e) {
                Log.e(TAG, "Cannot create a new user profile", e);
            }

            // Create or update the friends list document of this user
            String friendsDocID = "f:" + userId;
            // Same create-or-overwrite handling of the f:<userId> friends document as in the
            // new-user branch.
            Document friendsDoc = mDatabase.getExistingDocument(friendsDocID);
            if (friendsDoc == null) {

                Map<String, Object> friendProp = new HashMap<String, Object>();
                friendProp.put("type", "friendslist");
                friendProp.put("user_id", userId);
                friendProp.put("friends", friendsList);
                Document document = mDatabase.getDocument(friendsDocID);
                try {
                    document.putProperties(friendProp);

                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }

            } else {

                // As above, the saved friends array ends up equal to friendsList whether or not
                // the property existed.
                UnsavedRevision unsavedRevision1 = friendsDoc.createRevision();
                Map<String, Object> properties1 = unsavedRevision1.getProperties();
                List<String> members = (List<String>) properties1.get("friends");
                if (members == null) {
                    properties1.put("friends", friendsList);
                    members = new ArrayList<String>();
                }
                members.removeAll(members);
                members.addAll(friendsList);
                properties1.put("friends", members);
                unsavedRevision1.setProperties(properties1);
                try {
                    unsavedRevision1.save();
                } catch (CouchbaseLiteException e) {
                    Log.e(TAG, "Cannot create a new user profile", e);
                }

            }

            // The guest data will be migrated to the account
            UserProfile.migrateGuestData(getUserDatabase(PMFApplication.GUEST_DATABASE_NAME), profile);

            // For returning users this runs synchronously, without waiting on the server.
            startReplication(AuthenticatorFactory.createFacebookAuthenticator(token), friendsList, userId);
            SharedPreferenceUtility.saveFbUserLoginDetails(userId, name);


        }
    }

    /**
     * Guest sessions use the shared guest database, clear the user ID, start no replication, and
     * navigate at once; the busy dialog is not shown.
     */
    public void loginAsGuest( final Activity activity,final int id) {


        setDatabase(getUserDatabase(GUEST_DATABASE_NAME));
        setCurrentUserId(null);

        login(activity, id);
    }

    private void login(Activity activity,int id) {


        // The id is passed to ActivityChooser as a string together with the same selector value
        // the replication listener uses.
        ActivityChooser.goToActivity(1,"" + id);

    }

    /**
     * Order matters here. The user ID is cleared, then stopReplication tears down sync and deletes
     * the local database, and only then is LoginActivity started.
     */
    public void logout() {
        setCurrentUserId(null);
        stopReplication();
        setDatabase(null);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setAction("logout");
        // Starting a new task and clearing the old one leaves LoginActivity as the only screen,
        // and the logout action tells it why it was opened.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void setCurrentUserId(String userId) {
        mCurrentUserId = userId;
    }

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    /**
     * Returns null if SYNC_URL_HTTP does not parse; that null is then passed straight to the
     * replicator factories.
     */
    public URL getSyncUrl() {
        URL syncUrl = null;
        try {
            syncUrl = new URL(SYNC_URL_HTTP);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Invalid sync url", e);
        }
        return syncUrl;
    }

    private void startReplication(Authenticator authenticator, List<String> friendsList, String userid) {
        // The pull replicator and its channel list are configured only when none exists. A second
        // call before stopReplication keeps the old channels even if the friends list has changed.
        if (mPull == null) {
            mPull = mDatabase.createPullReplication(getSyncUrl());
            List<String> channels = new ArrayList<String>();

            // Twelve channels belong to the user. With userid 42 and friends [7, 9], the list
            // holds 12 + 4 team channels + 6 × 2 friend channels = 28.
            channels.add("profiles-" + userid);
            channels.add("place-" + userid);
            channels.add("list-" + userid);
            channels.add("google-place-" + userid);
            channels.add("friendslist-" + userid);
            channels.add("private-list-"+ userid);
            channels.add("private-place-"+ userid);
            channels.add("letsgo-"+ userid);
            channels.add("mutedlist-"+ userid);
            channels.add("sharedplace-"+ userid);
            channels.add("lovedplaceslist-"+ userid);
            channels.add("notifications-"+ userid);

            // Team channels are pulled for every user, whoever their friends are.
            channels.add("profiles-PMF_TEAM");
            channels.add("place-PMF_TEAM");
            channels.add("list-PMF_TEAM");
            channels.add("google-place-PMF_TEAM");
            // Each friend adds six channels, so the pulled data grows linearly with the friends
            // list.
            for (int l = 0; l < friendsList.size(); l++) {
                channels.add("profiles-" + friendsList.get(l));
                channels.add("place-" + friendsList.get(l));
                channels.add("list-" + friendsList.get(l));
                channels.add("google-place-" + friendsList.get(l));
                channels.add("shared-place-list-" + friendsList.get(l));
                channels.add("sharedplace-" + friendsList.get(l));
            }
            mPull.setChannels(channels);
            // A continuous replicator stays open and waits for new changes instead of stopping
            // after catching up, so the end of the first sync is detected by the status leaving
            // ACTIVE.
            mPull.setContinuous(true);
            mPull.setAuthenticator(authenticator);
            // Registers this application's changed() so replication errors are reported.
            mPull.addChangeListener(this);
        }
        if (mPush == null) {
            mPush = mDatabase.createPushReplication(getSyncUrl());
            mPush.setContinuous(true);
            mPush.setAuthenticator(authenticator);
            mPush.addChangeListener(this);
        }
        // Stopping before starting restarts both replicators, picking up the authenticator just
        // set even if they already existed.
        mPull.stop();
        mPull.start();

        mPush.stop();
        mPush.start();

        // Fires on pull change events but checks both replicators, so the first-sync work waits
        // until neither pull nor push is ACTIVE.
        mPull.addChangeListener(new Replication.ChangeListener() {
            @Override
            public void changed(Replication.ChangeEvent event) {
                Replication pull = mPull;
                Replication push = mPush;
                // Both fields are read into locals and checked, since stopReplication can null
                // them while events are still being delivered.
                if (pull == null || push == null) {
                    return;
                }
                boolean active = pull.getStatus() == Replication.ReplicationStatus.REPLICATION_ACTIVE || push.getStatus() == Replication.ReplicationStatus.REPLICATION_ACTIVE;
                if (!active) {

                    // The static flag makes this block run once per process. Without it, every
                    // later idle event would navigate again and create the default lists again.
                    if (!isReplicationCompleted) {
                        isReplicationCompleted = true;
                        hideBusyAnimation();

                        if(checkUserStatus)
                        {

                            SharedPreferenceUtility.saveAccountKitValidationIsOnce(false);

                            ActivityChooser.goToActivity(1,from);

                        }
                        else
                        {
                            SharedPreferenceUtility.saveAccountKitValidationIsOnce(true);

                           // Navigation is requested before the default lists are created. The
                           // lists are written to mDatabase and sent by the still-running
                           // continuous push.
                           ActivityChooser.goToActivity(1,from);

                            // New users get a set of default lists
                            try {

                                // Each call creates a separate place-list document with a
                                // generated ID. An exception stops the remaining calls and is only
                                // printed.
                                createNewList("My birthday Wish List");
                                createNewList("Perfect Date Night");
                                createNewList("Awesome Hangout");

                            } catch (CouchbaseLiteException e) {
                                e.printStackTrace();
                            }

                        }



                    }


                }

            }
        });


    }

    /**
     * Removes this listener and stops each replicator, and nulls them so the next startReplication
     * rebuilds them with fresh channels. It then deletes and closes the open database, which
     * removes its documents from the device.
     */
    public void stopReplication() {
        if (mPull != null) {
            mPull.removeChangeListener(this);
            mPull.stop();
            mPull = null;
        }

        if (mPush != null) {
            mPush.removeChangeListener(this);
            mPush.stop();
            mPush = null;
        }
        if (mDatabase != null) {
            try {
                // If delete throws, close is skipped and mDatabase stays set; only the stack trace
                // and a log line record it.
                mDatabase.delete();
                mDatabase.close();
                mDatabase = null;
                Log.i(TAG, "Database is deleted");
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
                Log.e(TAG, "Failed to delete database");
            }
        }
    }

    @Override
    public void changed(Replication.ChangeEvent event) {

        Throwable error = null;
        if (mPull != null)
            if (error == null)
                error = mPull.getLastError();

        if (error == mReplError || error == null)
            error = mPush.getLastError();


        if (error != mReplError) {
            mReplError = error;

            if (mReplError != null) {
                showErrorMessage(mReplError.getMessage(), null);
            }
        }

        if (mPull.getStatus() == Replication.ReplicationStatus.REPLICATION_IDLE) {


        }
    }


    /**
     * Opens a database on demand, using the stored user ID or the guest database when that ID is
     * empty. Registers the place-list view, which keys the lists owned by that user by title with
     * the whole document as value.
     */
    public View getListsViewDocument() {

        View listsShowDocumentView = null;
        if (mDatabase == null) {
            String userId = SharedPreferenceUtility.getUserID();
            setDatabase(getUserDatabase(userId.isEmpty() ? GUEST_DATABASE_NAME : userId));
        }
        if (mDatabase != null) {
            listsShowDocumentView = mDatabase.getView("place-list");
            if (listsShowDocumentView.getMap() == null) {

                Mapper map = new Mapper() {
                    @Override
                    public void map(Map<String, Object> document, Emitter emitter) {

                        String type = (String) document.get("type");
                        // The owner is read from SharedPreferenceUtility each time a document is
                        // indexed, not when the view is registered.
                        String owner = "p:" + SharedPreferenceUtility.getUserID();
                        if ("place-list".equals(type) && owner.equals((String) document.get("owner"))) {

                            emitter.emit(document.get("title"), document);
                        }

                    }
                };

                // Couchbase Lite keeps the index built by a map under this version string and
                // discards it when the string changes, so a changed map needs a new version.
                listsShowDocumentView.setMap(map, "1.0");
            }
        }

        return listsShowDocumentView;
    }
    /**
     * Emits every place-list document keyed by title, whoever owns it; it requires an open
     * database.
     */
    public View getAllListsViewDocument() {

        View listsShowDocumentView = null;

        listsShowDocumentView = mDatabase.getView("place-list");
        if (listsShowDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    String type = (String) document.get("type");
                    if ("place-list".equals(type)) {
                        emitter.emit(document.get("title"), document);
                    }

                }
            };

            listsShowDocumentView.setMap(map, "1.0");
        }
        return listsShowDocumentView;
    }

    /**
     * Logs on the main thread through runOnUiThread. The throwable, if given, is attached to the
     * log entry.
     */
    public void showErrorMessage(final String errorMessage, final Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.util.Log.e(TAG, errorMessage, throwable);
                String msg = String.format("%s: %s", errorMessage,
                        throwable != null ? throwable : "");

            }
        });
    }



    /**
     * Always posts, even from the main thread, so the runnable runs after the current call
     * returns. Posts run in order, so a hide posted after a show runs after it.
     */
    private void runOnUiThread(Runnable runnable) {

        Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
        mainHandler.post(runnable);

    }

    /**
     * Keys each of the current user's place documents by [business_id] with its list_name as
     * value. A business saved in two lists yields two rows under the same key.
     */
    public View getListNameFromPlaceDocument() {

        View placeShowDocumentView = mDatabase.getView("place_doc");
        if (placeShowDocumentView.getMap() == null) {
          Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {

                    String owner = "p:" + SharedPreferenceUtility.getUserID();
                    Object type = document.get("type");
                    if ("place".equals(type) && owner.equals((String) document.get("owner"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("business_id"));
                        emitter.emit(keys, document.get("list_name"));

                    }

                }
            };

            placeShowDocumentView.setMap(map, "1.0");

        }
        return placeShowDocumentView;
    }

    /**
     * Same filter and key as place_doc, but the value is the whole place document.
     */
    public View getListIdFromPlaceDocument() {

        View placeShowDocumentView = mDatabase.getView("place");
        if (placeShowDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {

                    String owner = "p:" + SharedPreferenceUtility.getUserID();
                    Object type = document.get("type");
                    if ("place".equals(type) && owner.equals((String) document.get("owner"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("business_id"));
                        emitter.emit(keys, document);

                    }

                }
            };

            placeShowDocumentView.setMap(map, "1.0");

        }
        return placeShowDocumentView;
    }

    /**
     * A google-place document emits one row per entry in listIDs, and a place document emits one
     * row under its list_id. A google place in lists [L1, L2] appears under both [L1] and [L2].
     */
    public View getPlaceAndGooglePlaceDocuments() {

        View placeAndGooglePlaceShowDocumentView = mDatabase.getView("googleandplacedocs");
        if (placeAndGooglePlaceShowDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("google-place".equals(document.get("type"))) {
                        List<Object> listIDs = (List<Object>) document.get("listIDs");
                        if (listIDs != null) {
                            for (int i = 0; i < listIDs.size(); i++) {
                                List<Object> keys = new ArrayList<Object>();
                                keys.add(listIDs.get(i));
                                emitter.emit(keys, document);
                            }
                        }
                    } else if ("place".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("list_id"));
                        emitter.emit(keys, document);
                    }


                }
            };
            // Version 1.1 identifies this map's index; a changed map needs a different string for
            // the old index to be dropped.
            placeAndGooglePlaceShowDocumentView.setMap(map, "1.1");
        }
        return placeAndGooglePlaceShowDocumentView;
    }
    /**
     * Same map as googleandplacedocs under another view name, so it builds and stores its own
     * separate index.
     */
    public View getPlaceAndGooglePlaceDocumentsMyList() {

        View placeAndGooglePlaceShowDocumentView = mDatabase.getView("googleandplacedocsnew");
        if (placeAndGooglePlaceShowDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {

                    if ("google-place".equals(document.get("type"))) {
                        List<Object> listIDs = (List<Object>) document.get("listIDs");
                        if (listIDs != null) {
                            for (int i = 0; i < listIDs.size(); i++) {
                                List<Object> keys = new ArrayList<Object>();
                                keys.add(listIDs.get(i));
                                emitter.emit(keys, document);
                            }
                        }
                    } else if ("place".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("list_id"));
                        emitter.emit(keys, document);
                    }


                }
            };
            placeAndGooglePlaceShowDocumentView.setMap(map, "1.1");
        }
        return placeAndGooglePlaceShowDocumentView;
    }
    /**
     * Only place documents, keyed by [list_id], with no owner filter.
     */
    public View getPlaceAndGooglePlaceDocumentsFeaturedPlaces() {

        View featuredPlacesShowDocumentView = mDatabase.getView("featuredplacedocs");
        if (featuredPlacesShowDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {

                    if ("place".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("list_id"));
                        emitter.emit(keys, document);
                    }


                }
            };
            featuredPlacesShowDocumentView.setMap(map, "1.1");
        }
        return featuredPlacesShowDocumentView;
    }

    /**
     * Only google-place documents, one row per list ID. Counting the rows under [listId] gives how
     * many google places that list holds.
     */
    public View getGooglePlacesDocument_ForNumberOfplacesInList() {

        View placeAndGooglePlaceShowDocumentViewInList = mDatabase.getView("googleplacedocsinlist");
        if (placeAndGooglePlaceShowDocumentViewInList.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {


                    if ("google-place".equals(document.get("type"))) {
                        List<Object> listIDs = (List<Object>) document.get("listIDs");
                        if (listIDs != null) {
                            for (int i = 0; i < listIDs.size(); i++) {
                                List<Object> keys = new ArrayList<Object>();
                                keys.add(listIDs.get(i));
                                emitter.emit(keys, document);
                            }
                        }
                    }


                }
            };
            placeAndGooglePlaceShowDocumentViewInList.setMap(map, "1.0");

        }
        return placeAndGooglePlaceShowDocumentViewInList;
    }

    /**
     * One row per google-place document keyed by [_id], so a key lookup returns at most one
     * document.
     */
    public View getGooglePlacesDocument() {
        View googlePlacesDocument = mDatabase.getView("googleplacedocument");
        if (googlePlacesDocument.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {


                    if ("google-place".equals((String) document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("_id"));
                        emitter.emit(keys, document);
                    }


                }
            };
            googlePlacesDocument.setMap(map, "1.0");

        }
        return googlePlacesDocument;
    }

    /**
     * The business ID is part of the view name, so each distinct ID gets its own view and index.
     * For example, abc registers friends:abc and matches only places whose business_id is abc.
     */
    public View getFriendsWhoHaveBeenHere(final String businessId) {
        View googlePlacesDocument = mDatabase.getView("friends:" + businessId);
        if (googlePlacesDocument.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {


                    if ("place".equals(document.get("type")) && businessId.equals((String) document.get("business_id"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("business_id"));
                        emitter.emit(keys, document);
                    }


                }
            };
            googlePlacesDocument.setMap(map, "1.0");

        }
        return googlePlacesDocument;
    }

    /**
     * Every place document, keyed by [business_id], regardless of owner.
     */
    public View getExperience() {
        View experienceDocument = mDatabase.getView("experience");
        if (experienceDocument.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {


                    if ("place".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("business_id"));
                        emitter.emit(keys, document);
                    }


                }
            };
            experienceDocument.setMap(map, "1.0");

        }
        return experienceDocument;
    }

    /**
     * Per-business variant: like getFriendsWhoHaveBeenHere, it creates the view
     * experience:<businessId> for each distinct ID.
     */
    public View getExperience(final String businessId) {
        View experienceDocument = mDatabase.getView("experience:" + businessId);
        if (experienceDocument.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {


                    if ("place".equals(document.get("type")) && businessId.equals((String) document.get("business_id"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("business_id"));
                        emitter.emit(keys, document);
                    }


                }
            };
            experienceDocument.setMap(map, "1.0");

        }
        return experienceDocument;
    }

    /**
     * Sorting the keys through a TreeSet gives the view a name that does not depend on map order.
     * Keys {p:b, p:a} always give experienceofowner:[p:a, p:b]. Only the keys matter; the map's
     * values are ignored.
     */
    public View getExperienceOfOwner(final HashMap<String,String>userIdHashMap) {
        View experienceDocument = mDatabase.getView("experienceofowner:" + new TreeSet<String>(userIdHashMap.keySet()));
        if (experienceDocument.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("place".equals(document.get("type"))) {
                        String ownerId = (String) document.get("owner");
                        // A row is emitted only when the owner field equals a key exactly. Owner
                        // fields in this class take the form p:<userId>, so the map's keys need
                        // that form.
                        if (userIdHashMap.containsKey(ownerId)) {
                            List<Object> keys = new ArrayList<Object>();
                            keys.add(document.get("business_id"));
                            emitter.emit(keys, document);
                        }
                    }
                }
            };
            experienceDocument.setMap(map, "1.0");

        }
        return experienceDocument;
    }

    /**
     * Compares the document's _id with fbUserID, and profile IDs are p:<userId>, so callers must
     * pass the full p: form.
     */
    public View getFriendsNameFromProfile(final String fbUserID) {

        View friendsNameDocumentView = mDatabase.getView("friendsname:" + fbUserID);
        if (friendsNameDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {

                    if ("profile".equals(document.get("type")) && fbUserID.equals((String) document.get("_id"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("_id"));
                        emitter.emit(keys, document);
                    }

                }
            };

            friendsNameDocumentView.setMap(map, "1.0");

        }
        return friendsNameDocumentView;
    }

    /**
     * Removes one list ID from the gpinfo:<businessId> document and stamps last_modified_at. The
     * document and its listIDs array are read without null checks, so both must exist.
     */
    public void deleteGooglePlaceInfo(final String businessId, String documentId) {


        String docId = "gpinfo:" + businessId;
        Document document = mDatabase.getExistingDocument(docId);
        List<String> listIds = new ArrayList<String>();
        listIds = (List<String>) document.getProperty("listIDs");
        // remove(Object) drops only the first equal entry. When documentId is absent, the array is
        // unchanged but a new revision with a new timestamp is still saved.
        listIds.remove(documentId);

        UnsavedRevision unsavedRevision = document.createRevision();
        Map<String, Object> properties = unsavedRevision.getProperties();
        properties.put("listIDs", listIds);
        String currentDate = mDateFormatter.format(new Date());
        properties.put("last_modified_at", currentDate);
        unsavedRevision.setProperties(properties);
        try {
            unsavedRevision.save();
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "Cannot create a new user profile", e);
        }


    }

    /**
     * Deleting the current revision leaves a deletion marker that the continuous push sends to the
     * server. A missing document is a no-op, and save errors reach the caller.
     */
    public void deletePlacesInfo(String documentId) throws CouchbaseLiteException {

        String docId = documentId;
        Document document = mDatabase.getExistingDocument(docId);
        if(document != null) {
            document.getCurrentRevision().deleteDocument();
        }

    }


    /**
     * Swaps one list ID for another in the gpinfo document. With listIDs [L1, L2], documentId L1
     * and listId L3, the result is [L2, L3]. add does not check for an existing entry, so a listId
     * already present appears twice.
     */
    public void moveGooglePlaceInfo(final String businessId, String documentId,String listId) {


        String docId = "gpinfo:" + businessId;
        Document document = mDatabase.getExistingDocument(docId);
        List<String> listIds = new ArrayList<String>();
        listIds = (List<String>) document.getProperty("listIDs");
        listIds.remove(documentId);
        listIds.add(listId);

        UnsavedRevision unsavedRevision = document.createRevision();
        Map<String, Object> properties = unsavedRevision.getProperties();
        properties.put("listIDs", listIds);
        String currentDate = mDateFormatter.format(new Date());
        properties.put("last_modified_at", currentDate);
        unsavedRevision.setProperties(properties);
        try {
            unsavedRevision.save();
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "Cannot create a new user profile", e);
        }


    }



    /**
     * Copies all current properties, including _rev, so putProperties writes a child of the
     * revision just read. If another revision was saved in between, the CouchbaseLiteException is
     * logged and nothing changes.
     */
    public void movePlacesInfo(String documentId, String listId,String listName) {


        Document document = mDatabase.getExistingDocument(documentId);
        if(document != null) {
            try {
                Map<String, Object> doc = new HashMap<String, Object>();
                if(document.getProperties() != null) {
                    doc.putAll(document.getProperties());
                }
                doc.put("list_id", listId);
                doc.put("list_name", listName);
                String currentDate = mDateFormatter.format(new Date());
                doc.put("last_modified_at", currentDate);
                document.putProperties(doc);
            } catch (CouchbaseLiteException e) {
                android.util.Log.e(TAG, "Cannot perform updation in love operation", e);
            }
        }

    }





    /**
     * Emits every profile whose bare user_id differs from fbUserID, keyed by [_id]. The view name
     * is fixed, so the map registered first in the process is the one used.
     */
    public View getMyFriendsListFromProfile(final String fbUserID) {

        View myfriendsDocumentView = mDatabase.getView("my_friendslist");
        if (myfriendsDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {

                    if ("profile".equals(document.get("type")) && !fbUserID.equals((String) document.get("user_id"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("_id"));
                        emitter.emit(keys, document);
                    }

                }
            };

            myfriendsDocumentView.setMap(map, "1.0");

        }
        return myfriendsDocumentView;
    }

    /**
     * Every sharedplace document keyed by [_id].
     */
    public View getSharedPlacesList() {

        View sharedPlacesListDocumentView = mDatabase.getView("shared_list");
        if (sharedPlacesListDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("sharedplace".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("_id"));
                        emitter.emit(keys, document);
                    }
                }
            };

            sharedPlacesListDocumentView.setMap(map, "1.0");

        }
        return sharedPlacesListDocumentView;
    }

    /**
     * Every push_notification document keyed by [_id].
     */
    public View getNotifications() {

        View notificationsDocumentView = mDatabase.getView("notifications_list");
        if (notificationsDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("push_notification".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("_id"));
                        emitter.emit(keys, document);
                    }
                }
            };

            notificationsDocumentView.setMap(map, "1.0");

        }
        return notificationsDocumentView;
    }

    /**
     * Every letsgo document keyed by [_id].
     */
    public View getLetsGo() {

        View letsGoDocumentView = mDatabase.getView("lets_go_list");
        if (letsGoDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("letsgo".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("_id"));
                        emitter.emit(keys, document);
                    }
                }
            };

            letsGoDocumentView.setMap(map, "1.0");

        }
        return letsGoDocumentView;
    }

    /**
     * Every lovedplaceslist document keyed by [_id].
     */
    public View getLove() {

        View loveDocumentView = mDatabase.getView("love_list");
        if (loveDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("lovedplaceslist".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("_id"));
                        emitter.emit(keys, document);
                    }
                }
            };

            loveDocumentView.setMap(map, "1.0");

        }
        return loveDocumentView;
    }


    /**
     * Every place-list document keyed by [_id], whatever its owner.
     */
    public View getMyFriendsPlaceCountFromPlace_List() {

        View myfriendsDocumentView = mDatabase.getView("my_friendslist_allplacelist");
        if (myfriendsDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("place-list".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("_id"));
                        emitter.emit(keys, document);
                    }

                }
            };

            myfriendsDocumentView.setMap(map, "1.0");

        }
        return myfriendsDocumentView;
    }

    /**
     * The user ID is appended to the view name, so user 42 gets place-list42, holding the lists
     * owned by p:42 keyed by title.
     */
    public View getListsViewDocumentFriend(final String userid) {

        View listsShowDocumentViewfriend = mDatabase.getView("place-list"+userid);
        if(listsShowDocumentViewfriend.getMap() == null) {

            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {

                    String type = (String) document.get("type");
                    String owner = "p:"+userid;
                    if ("place-list".equals(type) && owner.equals((String) document.get("owner"))) {

                        emitter.emit(document.get("title"), document);
                    }

                }
            };

            listsShowDocumentViewfriend.setMap(map, "1.0");
        }

        return listsShowDocumentViewfriend;
    }

    /**
     * The map has no type filter, so every document in the database gets a row keyed by [_id].
     */
    public View getmutedList(final String fbUserID) {

        View mutedListDocumentView = mDatabase.getView("my_mutedList");
        if (mutedListDocumentView.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {


                    List<Object> keys = new ArrayList<Object>();
                    keys.add(document.get("_id"));
                    emitter.emit(keys, document);

                }
            };

            mutedListDocumentView.setMap(map, "1.0");

        }
        return mutedListDocumentView;
    }

    /**
     * The compound key [list_id, created_at] groups places by list and, within a list, orders them
     * by creation time, since the timestamps sort as strings.
     */
    public View getTasksView() {
        View v = mDatabase.getView("place-tasks");
        if (v.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("place".equals(document.get("type"))) {
                        List<Object> keys = new ArrayList<Object>();
                        keys.add(document.get("list_id"));
                        keys.add(document.get("created_at"));
                        emitter.emit(keys, document);
                    }
                }
            };
            v.setMap(map, "1.0");
        }
        return v;
    }

    /**
     * Keys documents of type place-google by business_id as a plain value, not wrapped in a list
     * like the other views.
     */
    public View getGooglePlacesView() {
        View v = mDatabase.getView("google-place");
        if (v.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("place-google".equals(document.get("type"))) {
                        emitter.emit(document.get("business_id"), document);
                    }
                }
            };
            v.setMap(map, "1.0");
        }
        return v;
    }

    /**
     * One row per entry in a list's businessids array. A list holding three business IDs produces
     * three rows, each keyed by [businessId].
     */
    public View getPlacesViewQuery() {
        View v = mDatabase.getView("list-query");
        if (v.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("place-list".equals(document.get("type"))) {
                        Object businessesIdsArray = (Object) document.get("businessids");
                        ArrayList<String> business = (ArrayList<String>) businessesIdsArray;
                        for (int i = 0; i < business.size(); i++) {
                            List<Object> keys = new ArrayList<Object>();
                            keys.add(business.get(i));
                            emitter.emit(keys, document);
                        }
                    }
                }
            };
            v.setMap(map, "1.0");
        }
        return v;
    }

    /**
     * Profiles keyed by name with a null value, so a query must load the documents through their
     * IDs to read anything else.
     */
    public View getUserProfilesView() {
        View v = mDatabase.getView("profiles");
        if (v.getMap() == null) {
            Mapper map = new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    if ("profile".equals(document.get("type"))) {
                        emitter.emit(document.get("name"), null);
                    }
                }
            };
            v.setMap(map, "1.0");
        }
        return v;
    }





    /**
     * Builds a fresh dialog on the given activity: no title, transparent background, and not
     * dismissable by back or by an outside touch. It stays up until hideBusyAnimation runs.
     */
    public void showBusyAnimation(final Activity activity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new Dialog(activity);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.progress_dialog_view);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });

    }

    /**
     * Errors from dismissing, such as a window that has already gone, are swallowed. The finally
     * block always clears the reference, so a later call is harmless.
     */
    public void hideBusyAnimation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch(IllegalArgumentException e){
                }catch(Exception e){
                }finally {
                    progressDialog = null;
                }
            }
        });

    }


    /**
     * The listener is called only when a response arrives with a non-null body. An empty body, a
     * network failure or being offline just hides the busy dialog, and the login goes no further.
     * Offline is detected before any request is made.
     */
    public void checkUserStatus(String userId, final String from, final UserStatusListener userStatusListener)
    {
        if(AppUtils.isOnline())
        {
            Call<StatusMessageModel> call = ApiClient.getRestService().checkUserStatus(userId);
            call.enqueue(new Callback<StatusMessageModel>() {
                @Override
                public void onResponse(Call<StatusMessageModel> call, Response<StatusMessageModel> response) {
                    if(response.body() != null) {

                        userStatusListener.onUserStatusObtained(response.body().isStatus());

                    } else {
                        hideBusyAnimation();
                    }


                }

                @Override
                public void onFailure(Call<StatusMessageModel> call, Throwable t) {
                    hideBusyAnimation();


                }
            });
        }
        else
        {
            hideBusyAnimation();

        }



    }

    /**
     * Creates a private, non-recommended place-list with an empty shared-member list and equal
     * created_at and last_modified_at. Failures to save are thrown to the caller.
     */
    public Document createNewList(String listName) throws CouchbaseLiteException {
        String currentDate = mDateFormatter.format(new Date());
        List<String> newFriends = new ArrayList<String>();
        // Reads the friends array of the stored user's f: document when one exists; that document
        // is written at Facebook login.
        Document friendsDocument = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
        if (friendsDocument != null) {
            List<String> friend = new ArrayList<String>();
            friend = (List<String>) friendsDocument.getProperty("friends");
            newFriends.addAll(friend);
        }
        List<String> sharedWithContacts = new ArrayList<String>();
        Map<String, Object> list = new HashMap<String, Object>();
        list.put("type", "place-list");
        list.put("title", listName);
        // The owner first comes from the stored user ID and is replaced by p:<currentUserId> when
        // a Facebook user is signed in.
        list.put("owner", "p:" + SharedPreferenceUtility.getUserID());
        list.put("isrecommended", false);
        list.put("isPrivate", true);
        list.put("created_at", currentDate);
        list.put("last_modified_at", currentDate);
        list.put("sharedWithMemberList", sharedWithContacts);
        String docId = getCurrentUserId();
        if (docId != null) {
            list.put("owner", "p:" + docId);
        }
        // createDocument assigns a generated ID, so calling this twice with the same name gives
        // two separate lists.
        Document listDocument = mDatabase.createDocument();
        listDocument.putProperties(list);
        return listDocument;
    }

    /**
     * Callback that receives the server's status flag for a user from checkUserStatus.
     */
    public interface UserStatusListener
    {
        void onUserStatusObtained(final boolean val);
    }

}
