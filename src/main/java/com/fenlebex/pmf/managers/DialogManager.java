/*
 * Builds and shows modal dialogs on an Activity and reports button taps back through the small
 * callback interfaces declared at the bottom of the class. Each static method sets up a layout,
 * fills in the given text, shows the dialog, and only then wires the buttons, because AlertDialog
 * buttons can be fetched only after show(). Every tap handler both dismisses the dialog and calls
 * the listener, so callers never dismiss it themselves. The listeners are called without a null
 * check, so callers must pass a non-null one.
 */
package com.fenlebex.pmf.managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.utils.AppUtils;

public class DialogManager {


    //show message only
    public static void showUniActionAlertDialog(Activity parentActivity, String alertMessage, final IUniActionDialogOnClickListener iUniActionDialogOnClickListener) {

        // The OK control is a TextView from the custom layout rather than a builder button, so its
        // listener is set directly on the inflated view; inflating with a null parent and
        // attachToRoot false leaves the layout params to the dialog.
        LinearLayout dialogView = (LinearLayout) parentActivity.getLayoutInflater().inflate(R.layout.layout_dialog_message, null, false);
        TextView tv_alert_message = dialogView.findViewById(R.id.tv_alert_message);
        TextView bt_ok = dialogView.findViewById(R.id.bt_ok);
        tv_alert_message.setText(alertMessage);

        // setCancelable(false) blocks back-press and outside taps, so the OK tap is the only exit
        // this dialog offers and the listener runs whenever it closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity)
                .setView(dialogView).setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a callback that opens another dialog or
                // finishes the activity does not do so with this one still on screen.
                dialog.dismiss();
                iUniActionDialogOnClickListener.onPositiveClick();
            }
        });
    }

    /**
     * Unlike the other methods this uses a plain Dialog with a borderless style and is cancelable,
     * so back-press or an outside tap closes it without calling either callback. Its context comes
     * from PMFApplication.getCurrentActivity(); parentActivity is not read here.
     */
    public static void showUniPermissionDialogue(Activity parentActivity, String alertMessage, final IUniActionPermissionDialogOnClickListener iUniActionPermissionDialogOnClickListener) {
        final Dialog dialogView = new Dialog(PMFApplication.getCurrentActivity(), R.style.Dialog_No_Border);
        dialogView.setContentView(R.layout.dialog_permision);
        dialogView.setCancelable(true);
        dialogView.setCanceledOnTouchOutside(true);

        TextView tv_alert_message = dialogView.findViewById(R.id.tv_alert_message);
        Button bt_ok = dialogView.findViewById(R.id.bt_ok);
        Button bt_no = dialogView.findViewById(R.id.bt_no);
        tv_alert_message.setText(alertMessage);
        // Showing before attaching listeners works here because the buttons come from
        // setContentView and already exist.
        dialogView.show();

        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.dismiss();
                iUniActionPermissionDialogOnClickListener.onNegativeClick();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
                iUniActionPermissionDialogOnClickListener.onPositiveClick();
            }
        });

    }

    /**
     * The empty DialogInterface listener below is registered only so the builder creates a
     * positive button. After show() it is replaced by a View listener, which turns off
     * AlertDialog's automatic dismiss and lets this method call onYesClick first and then dismiss.
     */
    public static void showUniActionDialog(Activity parentActivity, String alertTitle, String alertMessage, String positiveText, final ICustomDialogOnClickListener iCustomDialogOnClickListener) {

        LinearLayout dialogView = (LinearLayout) parentActivity.getLayoutInflater().inflate(R.layout.custom_alert_dialog, null, false);
        TextView tv_alert_title = dialogView.findViewById(R.id.tv_alert_title);
        TextView tv_alert_message = dialogView.findViewById(R.id.tv_alert_message);
        tv_alert_title.setText(alertTitle);
        tv_alert_message.setText(alertMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity)
                .setView(dialogView).setCancelable(false);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns null until the dialog has been shown, so this call and the colour
        // change below must stay after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCustomDialogOnClickListener.onYesClick();
                dialog.dismiss();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(parentActivity.getResources().getColor(R.color.toolbar_bg));
    }

    /**
     * Same pattern as showUniActionDialog with an icon and a negative button added; alertIcon must
     * be a drawable resource id for setImageResource. The dialog is not cancelable, so whenever it
     * closes exactly one of onPositiveClick or onNegativeClick has run, each before its dismiss.
     */
    public static void showMultiActionDialog(Activity parentActivity, int alertIcon, String alertTitle, String alertMessage, String positiveText, String negativeText, final IMultiActionDialogOnClickListener iMultiActionDialogOnClickListener) {

        LinearLayout dialogView = (LinearLayout) parentActivity.getLayoutInflater().inflate(R.layout.dialog_custom_alert, null, false);
        ImageView iv_alert_icon = dialogView.findViewById(R.id.iv_alert_icon);
        TextView tv_alert_title = dialogView.findViewById(R.id.tv_alert_title);
        TextView tv_alert_message = dialogView.findViewById(R.id.tv_alert_message);

        iv_alert_icon.setImageResource(alertIcon);
        tv_alert_title.setText(alertTitle);
        tv_alert_message.setText(alertMessage);

        // Title and message take typefaces from AppUtils.setTypeface with different arguments;
        // both buttons below reuse the message's one.
        tv_alert_title.setTypeface(AppUtils.setTypeface(4));
        tv_alert_message.setTypeface(AppUtils.setTypeface(2));

        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity)
                .setView(dialogView).setCancelable(false);
        // Placeholder listeners make the builder create both buttons; their real handlers are
        // attached after show().
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iMultiActionDialogOnClickListener.onPositiveClick();
                dialog.dismiss();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(parentActivity.getResources().getColor(R.color.blue_tab));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(AppUtils.setTypeface(2));

        // The negative button gets the same colour and typeface as the positive one, so the two
        // look alike.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iMultiActionDialogOnClickListener.onNegativeClick();
                dialog.dismiss();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(parentActivity.getResources().getColor(R.color.blue_tab));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(AppUtils.setTypeface(2));
    }


    /**
     * Callback for showUniActionAlertDialog, called once after the dialog is dismissed.
     */
    public interface IUniActionDialogOnClickListener {
        void onPositiveClick();
    }

    /**
     * Callbacks for showUniPermissionDialogue; neither runs when the user cancels that dialog by
     * back-press or an outside tap.
     */
    public interface IUniActionPermissionDialogOnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }


    /**
     * onYesClick runs while the dialog is still showing; dismiss follows it.
     */
    public interface ICustomDialogOnClickListener {
        void onYesClick();
    }



    public interface IMultiActionDialogOnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Callback that passes a Facebook SDK LoginButton to its implementer.
     */
    public interface ICustomFaceBookLoginDialogOnClickListener {
        void onYesClick(LoginButton loginButton);
    }
}
