package com.ralsadex.faext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Asks the user once for consent to data collection and keeps the answer.
 */
public class PrivacyPolicySDK {
    private static final String SP_NAME = "privacy_policy_sdk";
    private static final String KEY_ANSWERED = "answered";
    private static final String KEY_AGREED = "agreed";

    public interface OnRequestPermissionsListener {
        void onRequestPermissionsResult(boolean hasPermissions);
    }

    public interface OnUserDataPermissionsChangeListener {
        void onRequestPermissionsChanged(boolean flag);
    }

    /**
     * Shows the consent dialog when the user has not answered yet; otherwise reports the stored
     * answer at once.
     */
    public static void requestPermissions(final Activity activity, final OnRequestPermissionsListener listener) {
        final SharedPreferences preferences = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_ANSWERED, false)) {
            listener.onRequestPermissionsResult(preferences.getBoolean(KEY_AGREED, false));
            return;
        }
        DialogInterface.OnClickListener onAnswer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean agreed = which == DialogInterface.BUTTON_POSITIVE;
                preferences.edit().putBoolean(KEY_ANSWERED, true).putBoolean(KEY_AGREED, agreed).apply();
                listener.onRequestPermissionsResult(agreed);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_message)
                .setPositiveButton(R.string.privacy_policy_agree, onAnswer)
                .setNegativeButton(R.string.privacy_policy_disagree, onAnswer)
                .setCancelable(false)
                .show();
    }
}
