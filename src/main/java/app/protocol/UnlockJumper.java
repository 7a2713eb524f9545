/*
 * Turns an unlock type into an action: nothing for home, a URL or app launch for web and open_app,
 * and an activity intent for phone call, SMS or camera. It uses the controller's application
 * context, so a LockScreenController must exist first.
 */
package app.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.List;

public class UnlockJumper
{
	private static final Logger2 log = LoggerFactory2
			.getLogger(UnlockJumper.class);

	private static Context getContext()
	{
		return LockScreenController.getAppContext();
	}

	public static void jump(IActionMap map, UnlockChecker.UnlockType unlockType)
	{
		log.debug("handleJump unlocktype={}", unlockType);
		if (UnlockChecker.UnlockType.home == unlockType)
		{
			// do nothing
		} else if (UnlockChecker.UnlockType.web == unlockType)
		{
			// Reads url from the map, so web and open_app need a non-null map.
			UrlLauncher.openUrl(map.getString("url", null));
		} else if (UnlockChecker.UnlockType.open_app == unlockType)
		{
			String packageName = map.getValueByKey("package_name")
					.getStringValue();
			String downloadUrl = map.getValueByKey("download_url")
					.getStringValue();
			UrlLauncher.openApp(packageName, downloadUrl);
		} else
		{
			Intent intent = new Intent();

			if (UnlockChecker.UnlockType.phone_call == unlockType)
			{
				// Opens the dialer with no number filled in.
				intent.setAction(Intent.ACTION_DIAL);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", "phone_call");
			} else if (UnlockChecker.UnlockType.sms == unlockType)
			{
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType("vnd.android-dir/mms-sms");
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", "sms");
			} else if (UnlockChecker.UnlockType.camera == unlockType)
			{
				// Prefers the launch intent of an installed package with camera in its name. If
				// there is none, or that package has no launch intent, it falls back to an image
				// capture intent.
				String cameraPackageName = findCameraPackage();
				Intent unlocktypeIntent = intent;
				if (cameraPackageName != null)
				{
					unlocktypeIntent = getContext().getPackageManager()
							.getLaunchIntentForPackage(cameraPackageName);
				}

				log.info("cameraPackageName = {}, unlockTypeIntent = {}",
						cameraPackageName,
						unlocktypeIntent);
				if (TextUtils.isEmpty(cameraPackageName) ||
						unlocktypeIntent == null)
				{
					unlocktypeIntent = new Intent();
					unlocktypeIntent
							.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				}
				unlocktypeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Each launched intent carries a type extra naming its unlock type.
				unlocktypeIntent.putExtra("type", "camera");
				intent = unlocktypeIntent;
			}

			log.debug("handleUnlockType intent={}", intent.toUri(0));

			// 启动
			ActivityLauncher.startActivity(intent);
		}
	}

	private static String findCameraPackage()
	{
		List<PackageInfo> packages = getContext().getPackageManager()
				.getInstalledPackages(0);
		// Scans from the last installed package to the first and returns the first name that
		// contains the lowercase word camera, so the list order decides which package wins.
		// Returns null when none matches.
		for (int i = packages.size() - 1; i >= 0; i--)
		{
			PackageInfo pi = packages.get(i);
			if (pi.packageName.contains("camera"))
			{
				return pi.packageName;
			}
		}
		return null;
	}
}
