/*
 * Decides where the app goes next each time this screen resumes. With a saved Facebook access
 * token and a connection, it reruns the login screen's two Graph requests to refresh name and
 * friend ids, then logs in with origin "home". With a token but no connection, it routes through
 * ActivityChooser instead. Without a token, a first launch asks about the tutorial, and a later
 * launch logs in as a guest. The busy animation shown in onResume is hidden on each path before
 * navigating or showing the dialog.
 */
package com.fenlebex.pmf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.BaseActivity;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.utils.AppUtils;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity
{
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * Friend ids from the friends request. It is cleared before each refresh because every resume
     * runs the batch again.
     */
    List<String> friendsList = new ArrayList<String>();
    /**
     * token, userId and name are empty until the me-request callback fills them. The batch
     * callback reads them.
     */
    String token = "";
    String userId = "";
    String name = "";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PMFApplication.setCurrentContext(this);
    }

    private void gotoHomePage()
    {
        // The SDK's saved token from an earlier login, or null if there is none.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final PMFApplication application = (PMFApplication) this.getApplication();

        if(accessToken != null)
        {
            // Offline, the Graph requests cannot run, so the refresh is skipped.
            if (AppUtils.isOnline())
            {
                continueFacebookLogin(accessToken,"home");
            }
            else
            {
                hideBusyAnimation();
                ActivityChooser.goToActivity(1, "3");
            }
        }
        else
        {
            if(SharedPreferenceUtility.isFirstTime())
            {
                hideBusyAnimation();
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, so the user must pick one of the two buttons.
                builder.setMessage("Would you like to play the App tutorial?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                ActivityChooser.goToActivity(21, "");
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Declining the tutorial leads to the same guest login as a later
                                // launch without a token.
                                application.loginAsGuest(PMFApplication.getCurrentActivity(),3);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
            else
            {
                hideBusyAnimation();
                application.loginAsGuest(PMFApplication.getCurrentActivity(),3);
            }
        }
    }

    /**
     * The same two-request batch as on the login screen, reusing the saved token instead of a
     * fresh login result.
     */
    private void continueFacebookLogin(final AccessToken accessToken, final String fromWhere)
    {
        friendsList.clear();
        GraphRequestBatch batch = new GraphRequestBatch(
                GraphRequest.newMeRequest(
                        accessToken, new GraphRequest.GraphJSONObjectCallback()
                        {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response)
                            {
                                // Token and user id come from the saved token, so they are set
                                // even when the me request fails.
                                token = accessToken.getToken();
                                userId = accessToken.getUserId();
                                if (object != null)
                                {
                                    try
                                    {
                                        name = object.getString("name");
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }),
                GraphRequest.newMyFriendsRequest(
                        accessToken, new GraphRequest.GraphJSONArrayCallback()

                        {
                            @Override
                            public void onCompleted(JSONArray jsonArray, GraphResponse response)
                            {
                                // A null array leaves friendsList empty, and the login goes on
                                // with no friends.
                                if (jsonArray != null)
                                {
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        try
                                        {
                                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                                            // getString throws when an entry has no name, so that
                                            // entry's id is neither logged nor added.
                                            jsonobject.getString("name");
                                            String id = jsonobject.getString("id");
                                            Log.d("friend", id);
                                            friendsList.add(id);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }));
        batch.addCallback(new GraphRequestBatch.Callback()
        {
            @Override
            public void onBatchCompleted(GraphRequestBatch graphRequests)
            {
                // Runs only after both request callbacks have stored their values.
                loginAsFacebookUser(token, userId, name, friendsList,fromWhere);
            }

        });
        batch.executeAsync();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PMFApplication.setCurrentContext(this);
        // Resets the application's replication flag to false each time this screen resumes, before
        // any routing.
        PMFApplication.setIsReplicationCompleted(false);
        showBusyAnimation(this);
        // Routing runs on every resume, not only in onCreate, so coming back to this screen checks
        // the token again and repeats the login.
        gotoHomePage();
    }

    private void loginAsFacebookUser(String token, final String userId, final String name,
                                     final List<String> friendslist, final  String fromWhere)
    {
        // The animation is hidden only once the batch is done, so it stays up during the network
        // requests.
        hideBusyAnimation();
        PMFApplication application = (PMFApplication) this.getApplication();
        application.loginAsFacebookUser(this,token,userId,name,friendslist,fromWhere);
    }
}
