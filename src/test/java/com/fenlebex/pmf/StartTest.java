/*
 * Robolectric tests of a first start after AppDriver.reset. They cover the splash screen's
 * tutorial question, which leads to home as a guest or to the video, the permission request with
 * and without the device location, and the web page activity chosen by its "type" extra.
 */
package com.fenlebex.pmf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshInstall() {
        AppDriver.reset();
    }

    @Test
    public void firstStartAsksForTheTutorialAndNoOpensHomeAsGuest() {
        SplashScreenActivity splash = AppDriver.launch(SplashScreenActivity.class);
        AlertDialog question = AppDriver.showingDialog(AlertDialog.class);
        assertTrue(question.isShowing());

        // The negative answer declines the tutorial. idle then runs the posted work that starts
        // the next activity.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();

        HomeActivity home = (HomeActivity) AppDriver.followStartedActivity();
        // from="3" is the extra a guest start gives home, the same one seen offline with a stored
        // token.
        assertEquals("3", home.getIntent().getStringExtra("from"));
        assertNotNull(((PMFApplication) home.getApplication()).getDatabase());
        // Both activities share one application instance, so the database opened during the splash
        // screen is the one home uses.
        assertTrue(splash.getApplication() == home.getApplication());
    }

    @Test
    public void skippingTheTutorialEndsTheFirstRun() {
        AppDriver.launch(SplashScreenActivity.class);
        (AppDriver.showingDialog(AlertDialog.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        VideoActivity video = (VideoActivity) AppDriver.followStartedActivity();

        video.tvSkip.performClick();
        AppDriver.idle();

        assertTrue(video.isFinishing());
        // Skipping finishes the video and clears the first-time flag. This is why the next launch
        // asks no question and starts home directly.
        assertFalse(SharedPreferenceUtility.isFirstTime());
        // The next start signs in as a guest without asking again.
        AppDriver.launch(SplashScreenActivity.class);
        assertEquals(HomeActivity.class.getName(),
                AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theStartAsksForPermissionsAndAllowedLocationFillsTheGridNearTheDevice() {
        // The position is set before any start, so it only becomes visible once the permission is
        // granted.
        AppDriver.locatedAt(45.5188, -122.6793);

        // refused: the app goes on without a position
        HomeActivity home = AppDriver.startAsGuest();
        // The first start asks for fine location. The request is refused by default, so the
        // listing still shows while the latitude stays exactly 0.0.
        assertTrue(java.util.Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(AppDriver.shown(home) instanceof com.fenlebex.pmf.fragments.ListingFragment);
        assertEquals(0.0, PMFApplication.getCurrentLatitude(), 0);

        // allowed when the home screen asks again
        AppDriver.allowsPermissions = true;
        home = AppDriver.launch(HomeActivity.class);
        // The wait ends when a place named "Courthouse Commons" shows in the grid, which then
        // confirms the latitude within 1e-9.
        AppDriver.waitForText(home.findViewById(R.id.rv_places), "Courthouse Commons");
        assertEquals(45.5188, PMFApplication.getCurrentLatitude(), 1e-9);
    }

    @Test
    public void webPagesOpenByTypeAndBackCloses() {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // Type 2 selects the terms-of-use page, whose URL is asserted as the last one loaded.
        intent.putExtra("type", 2);
        WebViewActivity page = org.robolectric.Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://www.sample-company.example/terms-of-use", shadowOf(webView).getLastLoadedUrl());

        // The back view finishes the activity rather than navigating inside the WebView.
        page.findViewById(R.id.tv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
