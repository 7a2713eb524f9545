package com.selrorix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver {

    private void forwardToService(Context context, Intent intent, String action) {
        // Only install and package-added actions get the extra; AService hands other intents to
        // the manager as null.
        if (Intent.ACTION_INSTALL_PACKAGE.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)
            || Intent.ACTION_PACKAGE_INSTALL.equals(action)) {
            intent.putExtra("pyramidney", "gp_listener");
        }
        try {
            // The received intent is retargeted to AService and keeps its action and other extras.
            intent.setClassName(context, AService.class.getName());
            context.startService(intent);
        } catch (Exception e) {
            Log.e(InstallReceiver.class.getName(), "", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        forwardToService(context, intent, intent.getAction());
    }

}
