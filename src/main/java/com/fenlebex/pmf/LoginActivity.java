/*
 * Signs a user in through Facebook and hands the result to the application object. A tap on the
 * login layout sets read permissions, creates a callback manager and clicks the SDK login button
 * in code. On success, a batch of two Graph requests fills in token, userId, name and the friend
 * id list. When the batch completes, these values go to PMFApplication.loginAsFacebookUser with
 * the origin tag "MyList". onActivityResult must pass results on to the callback manager, or the
 * SDK never reports the login outcome.
 */
package com.fenlebex.pmf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fenlebex.pmf.common.BaseActivity;
import com.fenlebex.pmf.common.PMFApplication;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{
    public static int APP_REQUEST_CODE = 99;
    public static final String ACTION_LOGOUT = "logout";
    /**
     * Created on each login tap and null before the first one, which is why onActivityResult
     * checks it.
     */
    private CallbackManager mCallbackManager;
    /**
     * Friend ids gathered by the friends request. It is cleared at the start of each login so ids
     * from earlier attempts do not pile up.
     */
    List<String> friendslist = new ArrayList<String>();
    /**
     * token, userId and name stay empty strings until the me-request callback fills them. The
     * batch callback reads them afterwards.
     */
    String token = "";
    String userId = "";
    String name = "";

    @BindView(R.id.fb_login_button)
    LoginButton fbLoginButton;

    @BindView(R.id.ll_facebook_login)
    LinearLayout llFaceBookLogin;


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before setContentView inflates the layout that holds the SDK's
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Records this activity with PMFApplication. onResume repeats this so the record is
        // correct again after returning here.
        PMFApplication.setCurrentContext(this);
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
        // Logging out on every create means this screen never starts from a cached Facebook
        // session.
        LoginManager.getInstance().logOut();
    }

    @OnClick(R.id.ll_facebook_login)
    public void OnClickFaceBookLogin()
    {
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        // The user_friends permission is what lets the friends request in continueFacebookLogin
        // return friend entries.
        fbLoginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));
        mCallbackManager = CallbackManager.Factory.create();
        // Tells PMFApplication that this login was started by a tap.
        PMFApplication.setIsClickOnFBLogin(true);
        loginWithFacebook("MyList");
    }

    private void loginWithFacebook(final String fromWhere)
    {

        // The click starts the login flow. The callback is registered on the next line, and the
        // flow's result arrives later through onActivityResult.
        fbLoginButton.performClick();
        fbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
               continueFacebookLogin(loginResult,fromWhere);
            }

            // Cancel and error are both ignored, so the user stays on this screen with no message.
            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(FacebookException exception)
            {

            }
        });
    }

    /**
     * Runs the me request and the friends request as one batch. The batch callback passes the
     * collected values on only after both have finished.
     */
    private void continueFacebookLogin(final LoginResult loginResult, final  String fromWhere)
    {
        friendslist.clear();
        GraphRequestBatch batch = new GraphRequestBatch(

                GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback()
                        {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response)
                            {
                                // Token and user id come from the login result, not from the
                                // response, so they are set even when object is null.
                                AccessToken accessToken = loginResult.getAccessToken();
                                token = accessToken.getToken();
                                userId = accessToken.getUserId();
                                // A failed me request gives a null object, and name then keeps its
                                // earlier value (empty on the first attempt).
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
                        loginResult.getAccessToken(), new GraphRequest.GraphJSONArrayCallback()

                        {
                            @Override
                            public void onCompleted(JSONArray jsonArray, GraphResponse response)
                            {
                                // A null array leaves friendslist empty, and the login goes on
                                // with no friends.
                                if (jsonArray == null)
                                {
                                    return;
                                }
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    try
                                    {
                                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                                        // getString throws when an entry has no name, so that
                                        // entry's id is skipped as well.
                                        jsonobject.getString("name");
                                        String id = jsonobject.getString("id");
                                        friendslist.add(id);
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }));
        batch.addCallback(new GraphRequestBatch.Callback()
        {
            @Override
            public void onBatchCompleted(GraphRequestBatch graphRequests)
            {
                // Runs after both request callbacks. fromWhere is "MyList" when the flow starts
                // from the tap handler.
                loginAsFacebookUser(token, userId, name, friendslist,fromWhere);
            }

        });
        batch.executeAsync();

    }

    /**
     * Same as the five-argument overload, but passes null as the origin tag.
     */
    private void loginAsFacebookUser(String token, final String userId, final String name, final List<String> friendslist)
    {
        PMFApplication application = (PMFApplication)this.getApplication();
        application.loginAsFacebookUser(this,token,userId,name,friendslist,null);
    }

    private void loginAsFacebookUser(String token, final String userId, final String name,
                                     final List<String> friendslist, final  String fromWhere)
    {
        PMFApplication application = (PMFApplication) this.getApplication();
        application.loginAsFacebookUser(this,token,userId,name,friendslist,fromWhere);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when a result arrives before any login tap has created the manager.
        if (mCallbackManager != null)
        {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onResume()
    {
        // The current context is set before super.onResume runs.
        PMFApplication.setCurrentContext(this);
        super.onResume();
    }

}
