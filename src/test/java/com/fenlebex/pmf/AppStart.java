package com.fenlebex.pmf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the app from its launcher activity under Robolectric and
 * prints the screens it reaches. A first run asks whether to play the tutorial; the answer is the
 * system property "answer" (default "No", which goes on as a guest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        standin.StandIns.startAll();
        AppDriver.startProviders();
        Activity screen = AppDriver.launch(SplashScreenActivity.class);
        report(screen);
        // Iterates a copy, so dialogs shown while answering (the report below reads the same list)
        // are not visited by this loop.
        for (android.app.Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                // Only "yes" in any letter case answers Yes; an unset property or any other value
                // answers No.
                boolean yes = "yes".equalsIgnoreCase(System.getProperty("answer", "No"));
                System.out.println("  answering " + (yes ? "Yes" : "No"));
                ((AlertDialog) dialog).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                AppDriver.idle();
                // The answer may start another activity; the report follows whatever was started
                // last.
                screen = AppDriver.followStartedActivity();
                report(screen);
            }
        }
    }

    private static void report(Activity screen) {
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("  shows: " + AppDriver.visibleTexts(screen.getWindow().getDecorView()));
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog: " + AppDriver.visibleTexts(dialog.getWindow().getDecorView()));
            }
        }
    }
}
