/*
 * Shows each of the app's dialogs as a DialogFragment under a fixed tag, so a new one replaces a
 * previous dialog of the same kind. Most show methods remove the old fragment and add a back-stack
 * entry in one transaction, which DialogFragment.show then commits. The loading and message
 * dialogs instead use commitAllowingStateLoss with no back-stack entry, so they can appear or
 * close even after the activity has saved its state. showLoadingDialog and removeLoadingDialog
 * share the tag "loading_dialog" and are meant to be used as a pair.
 */
package es.quavoria.helpers;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import es.quavoria.data.model.BannerItem;
import es.quavoria.ui.fragments.dialogs.BannerDialog;
import es.quavoria.ui.fragments.dialogs.CallPhoneDialog;
import es.quavoria.ui.fragments.dialogs.CouponDialog;
import es.quavoria.ui.fragments.dialogs.ImageDialog;
import es.quavoria.ui.fragments.dialogs.LoadingDialog;
import es.quavoria.ui.fragments.dialogs.LocationAlertDialog;
import es.quavoria.ui.fragments.dialogs.MessageAlertDialog;
import es.quavoria.ui.fragments.dialogs.NetworkAlertDialog;

public class DialogHelper {


    public static void showCouponDialog (FragmentManager fmgr, String imgUrl, String couponText, String appKey) {
        FragmentTransaction ft = fmgr.beginTransaction();
        Fragment prev = fmgr.findFragmentByTag("coupon_dialog");
        // Removing the old fragment in the same transaction that shows the new one keeps at most
        // one fragment with this tag.
        if (prev != null) {
            ft.remove(prev);
        }
        // With a back-stack entry, pressing back pops this transaction and closes the dialog.
        ft.addToBackStack(null);
        // Create and show the dialog.
        CouponDialog newFragment = CouponDialog.newInstance(imgUrl, couponText, appKey);
        newFragment.show(ft, "coupon_dialog");
    }

    public static void showBannerDialog (FragmentManager fmgr, BannerItem banner, String appKey, String poiId) {
        FragmentTransaction ft = fmgr.beginTransaction();
        Fragment prev = fmgr.findFragmentByTag("banner_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        BannerDialog newFragment = BannerDialog.newInstance(banner.getImages().get(0).getImagen_url(), banner.getId(), banner.getDuracion(), appKey, poiId);
        newFragment.show(ft, "banner_dialog");
        newFragment.startAutoclosing(banner.getDuracion());
    }

    public static void showImageDialog (FragmentManager fmgr, String url) {
        FragmentTransaction ft = fmgr.beginTransaction();
        Fragment prev = fmgr.findFragmentByTag("image_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        ImageDialog newFragment = ImageDialog.newInstance(url);
        newFragment.show(ft, "image_dialog");
    }

    public static void showCallPhoneDialog (FragmentManager fmgr, String phone) {
        FragmentTransaction ft = fmgr.beginTransaction();
        Fragment prev = fmgr.findFragmentByTag("call_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        CallPhoneDialog newFragment = CallPhoneDialog.newInstance(phone);
        newFragment.show(ft, "call_dialog");
    }

    public static void showLoadingDialog(FragmentManager fmgr, String message) {
        // Dismisses any current loading dialog first, so repeated calls leave one loading dialog
        // showing.
        removeLoadingDialog(fmgr);
        FragmentTransaction ft = fmgr.beginTransaction();
        DialogFragment newFragment = LoadingDialog.newInstance(message);
        ft.add(newFragment, "loading_dialog");
        ft.commitAllowingStateLoss();
    }

    public static void removeLoadingDialog(FragmentManager fmgr) {
        // Accepts a null manager and does nothing, so it can be called during teardown. The cast
        // assumes that whatever carries the tag is a DialogFragment.
        if (fmgr != null) {
            Fragment prev = fmgr.findFragmentByTag("loading_dialog");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                df.dismissAllowingStateLoss();
            }
        }
    }


    public static void showMessageDialog(FragmentManager fmgr, String message) {
        FragmentTransaction ft = fmgr.beginTransaction();
        Fragment prev = fmgr.findFragmentByTag("message_dialog");
        // The old message dialog is dismissed on its own instead of being removed inside ft. No
        // back-stack entry is added, so back closes the dialog without popping a transaction.
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismissAllowingStateLoss();
        }

        DialogFragment newFragment = MessageAlertDialog.newInstance(message);
        ft.add(newFragment, "message_dialog");
        ft.commitAllowingStateLoss();
    }


    /**
     * Follows the same remove, back-stack and show steps as the coupon dialog, with no arguments.
     */
    public static void showNetworkDialog (FragmentManager fmgr) {
        FragmentTransaction ft = fmgr.beginTransaction();
        Fragment prev = fmgr.findFragmentByTag("network_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        NetworkAlertDialog newFragment = NetworkAlertDialog.newInstance();
        newFragment.show(ft, "network_dialog");
    }

    /**
     * Same pattern as showNetworkDialog, under its own tag.
     */
    public static void showLocationDialog (FragmentManager fmgr) {
        FragmentTransaction ft = fmgr.beginTransaction();
        Fragment prev = fmgr.findFragmentByTag("location_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        LocationAlertDialog newFragment = LocationAlertDialog.newInstance();
        newFragment.show(ft, "location_dialog");
    }
}
