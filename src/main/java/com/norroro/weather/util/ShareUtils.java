/*
 * Shares a JPEG image with text through a system chooser that is narrowed to installed apps whose
 * package names contain one of a fixed list of keywords. shareImage asks the package manager for
 * every activity that accepts an image/jpeg send. It builds one targeted intent per matched
 * keyword and passes the first to Intent.createChooser, with the rest as initial intents. On API
 * 24 and later the image goes out as a content URI from getFileUri; below that it goes out as a
 * file URI.
 */
package com.norroro.weather.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    private static String logTag = "wShare";
    /**
     * Each keyword is matched as a substring of the lowercased package name, so a short keyword
     * matches any package that contains it anywhere.
     */
    private static final String[] shareAppKeywords = {
        "facebook", "twitter", "instagram", "whatsapp", "line", "linkedin", "tumblr", "youtube", "com.google.android.apps.plus", "mail"
    };

    /**
     * Builds one ACTION_SEND intent per installed image-share activity whose package name contains
     * a keyword, then offers them in a chooser; with none, the chooser offers the plain share.
     * Any exception is logged and no chooser appears.
     */
    public static void shareImage(Context context, String imagePath, String text) {
        try {
            // A mutable copy, because a keyword is removed once it is matched. Each keyword
            // therefore yields at most one targeted intent, for the first resolved activity whose
            // package contains it.
            List<String> shareAPPList = new ArrayList<>();
            for (String key : shareAppKeywords) {
                shareAPPList.add(key);
            }
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // Flags 0 returns every activity that resolves an image/jpeg ACTION_SEND. The
            // untargeted share intent is kept as the fallback below.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);

            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg");
                    LogUtils.logError(logTag, "%s   ",info.activityInfo.packageName);
                    // Keywords are tried in list order, and the break below stops at the first
                    // hit. An activity is therefore targeted by at most one keyword: with keys [a,
                    // b], a package containing both uses up only a.
                    for (int i = 0; i < shareAPPList.size(); i++) {
                        String key = shareAPPList.get(i);
                        if (info.activityInfo.packageName.toLowerCase().contains(key)) {

                            targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Sample Photo");
                            targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= 24) {
                                uri = getFileUri(context, new File(imagePath));
                            } else {
                                uri = Uri.fromFile(new File(imagePath));
                            }
                            // When getFileUri returns null the activity is skipped and its keyword
                            // stays in the list. The break still ends the keyword scan for this
                            // activity.
                            if (uri != null) {
                                targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
                                targetedShare.setPackage(info.activityInfo.packageName);
                                targetedShareIntents.add(targetedShare);
                                // Removing at index i comes just before the break, so this loop
                                // never reads the shifted indices.
                                shareAPPList.remove(i);
                            }
                            break;
                        }
                    }
                }
            }
            // With no matching app the chooser offers every app that takes the image.
            if (targetedShareIntents.isEmpty()) {
                share.putExtra(Intent.EXTRA_TEXT, text);
                share.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24 ? getFileUri(context, new File(imagePath)) : Uri.fromFile(new File(imagePath)));
                targetedShareIntents.add(share);
            }
            // The first targeted intent becomes the chooser's base and the rest are passed as
            // initial intents.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            Log.v("VM", "Exception while sending image on " + e.getMessage());
        }
    }

    /**
     * Maps the file to a content URI under the app's FileProvider authority. The file must lie
     * under a path that the provider's configuration covers; otherwise the exception is printed
     * and null is returned.
     */
    private static Uri getFileUri(Context context, File imageFile) {
        Uri uri = null;
        try {
            uri = FileProvider.getUriForFile(context, "com.norroro.weather.fileProvider", imageFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logError(logTag,"uri =  %s   " ,uri);
        return uri;
    }
}
