/*
 * Builds and shows the app's SweetAlert pop-ups from one lazily created shared instance: an update
 * prompt, connection warnings, time and video notices, and a blocking progress spinner. Every
 * dialog except the spinner is built fresh on each call and not kept. Button presses reach the
 * caller through OneButtonListener or TwoButtonListener after the dialog has cancelled itself.
 * Only the spinner is held in a field, so showLoadingDialog and closeLoadingDialog act on the same
 * stored dialog and are meant to be called in pairs.
 */
package org.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.free.unlimited.fast.secure.vpn.R;

import org.norvevia.OnlinController;
import org.interfaces.OneButtonListener;
import org.interfaces.TwoButtonListener;

public class CustomDialog {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static CustomDialog instance = null;
    /**
     * The one spinner this class tracks; null before any showLoadingDialog and again after
     * closeLoadingDialog has dismissed a showing one.
     */
    private SweetAlertDialog loadingDialog = null;

    /**
     * Private, so getInstance is the only way callers obtain the object.
     */
    private CustomDialog() {
    }

    public static CustomDialog getInstance() {
        if (instance == null) {
            instance = new CustomDialog();
        }
        return instance;
    }

    /**
     * Error-style prompt whose single button opens this app's store listing, identified by the
     * running package name.
     */
    public void appUpdate(Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(cn.pedant.SweetAlert.R.string.app_name))
                .setContentText("Google play has the latest version of the app, go to download the latest version")
                .setConfirmText(context.getString(R.string.ok))
                .setConfirmClickListener(sDialog -> {
                    String appPkg = context.getPackageName();
                    try {
                        // The market: URI needs an installed app that can handle it; startActivity
                        // throws ActivityNotFoundException when none can, which triggers the web
                        // fallback below.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + appPkg)));
                    } catch (ActivityNotFoundException anfe) {
                        // No store app installed, open the store page in a browser instead
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id=" + appPkg)));
                    }
                })
                .show();
    }

    /**
     * The field is cleared only when the spinner was showing, so a spinner that is built but no
     * longer on screen stays referenced until the next showLoadingDialog replaces it.
     */
    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showChinaUserDialog(Context context) {
    }

    /**
     * Shown while a connection is in progress; only the confirm (disconnect) button reaches the
     * listener, while cancel just closes the dialog.
     */
    public void showConnectDialog(Context context, OneButtonListener listener) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.vpn_is_connecting))
                .setContentText(context.getString(R.string.to_disconnect))
                .setCancelText(context.getString(R.string.cancel))
                .setConfirmText(context.getString(R.string.disconnect_label))
                .showCancelButton(true)
                .setConfirmClickListener(sweetAlertDialog -> {
                    // The dialog is cancelled before the callback runs, so it is already closing
                    // when the listener acts.
                    sweetAlertDialog.cancel();
                    listener.clickConfirm();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.cancel())
                .show();
    }

    /**
     * Both buttons act here: confirm (change country) calls clickConfirm and the cancel button,
     * labelled smart connect, calls clickCancel, each after closing the dialog.
     */
    public void showConnectFailDialog(Context context, TwoButtonListener listener) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.server_is_busy))
                .setContentText(context.getString(R.string.try_other))
                .setCancelText(context.getString(R.string.smart_connect))
                .setConfirmText(context.getString(R.string.change_country))
                .showCancelButton(true)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.cancel();
                    listener.clickConfirm();
                })
                .setCancelClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.cancel();
                    listener.clickCancel();
                })
                .show();
    }

    /**
     * Any visible spinner is dismissed first, so two calls in a row leave one spinner on screen,
     * bound to the newest context.
     */
    public void showLoadingDialog(Context context) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("Loading");
        // Not cancelable, so the back key and outside taps cannot remove it; it stays until
        // closeLoadingDialog or the next showLoadingDialog dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Error notice whose one button closes it with the library's animation; nothing is reported
     * back to the caller.
     */
    public void showNetError(Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.net_not_connected))
                .setContentText(context.getString(R.string.please_try_again))
                .setConfirmText(context.getString(R.string.ok))
                .setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation())
                .show();
    }

    /**
     * Offer of extra time for watching a video; confirm closes the dialog and calls clickConfirm,
     * cancel only closes it.
     */
    public void showNoTimeDialog(Context context, OneButtonListener listener) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.watch_a_video))
                .setContentText(context.getString(R.string.mins_free_time))
                .setCancelText(context.getString(R.string.cancel))
                .setConfirmText(context.getString(R.string.add_30mins))
                .showCancelButton(true)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.cancel();
                    listener.clickConfirm();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.cancel())
                .show();
    }

    /**
     * Title-only prompt with no body text; confirm closes it and calls clickConfirm, cancel only
     * closes it.
     */
    public void showPingDialog(Context context, OneButtonListener listener) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.disconnect))
                .setCancelText(context.getString(R.string.cancel))
                .setConfirmText(context.getString(R.string.ok))
                .showCancelButton(true)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.cancel();
                    listener.clickConfirm();
                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.cancel())
                .show();
    }

    /**
     * A cancel button is shown but no cancel listener is set, so pressing it follows the library's
     * default; only confirm calls the listener.
     */
    public void showVideoDialog(Context context, OneButtonListener listener) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.watch_video))
                .setContentText(context.getString(R.string.watch_video_detail))
                .setConfirmText(context.getString(R.string.ok))
                .showCancelButton(true)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.cancel();
                    listener.clickConfirm();
                })
                .show();
    }

    public void showVideoFailAddTimeDialog(Context context) {
        // The controller's value is treated as seconds and shown in whole minutes; integer
        // division drops the remainder, so 1800 gives 30 and 90 gives 1.
        int no_loaded_time = OnlinController.getInstance().moudle.getNo_loaded_time();
        int minutes = no_loaded_time / 60;

        // The get_minutes string must hold one format specifier that accepts an int, which
        // String.format fills with the minute count.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.video_not_loaded))
                .setContentText(String.format(context.getString(R.string.get_minutes), minutes))
                .setConfirmText(context.getString(R.string.ok))
                .showCancelButton(true)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.cancel();
                })
                .show();
    }

    /**
     * Same layout as the video-failure notice, but with a fixed wait message and no controller
     * lookup.
     */
    public void showVideoNotReadyDialog(Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.video_not_loaded))
                .setContentText(context.getString(R.string.wait_a_moment))
                .setConfirmText(context.getString(R.string.ok))
                .showCancelButton(true)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.cancel();
                })
                .show();
    }

}
