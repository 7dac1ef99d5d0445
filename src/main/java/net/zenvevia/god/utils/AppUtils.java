/*
 * Static Android helpers, each called on its own. They cover package queries (whether a package is
 * installed or on the phone, its APK path, its version, launching it), listing an APK's
 * BOOT_COMPLETED receivers with their enabled state, formatting byte counts, converting between
 * Drawable and Base64, copying raw resources, installing busybox binaries, deleting backup files,
 * and a toast that can ask for a rating. State shared across calls lives in PrefStore, ConfigStore
 * and PathConstants. Within the class, getBootReceivers uses getComponentState, deleteBackupRecord
 * uses quoteForShell, and showMessageWithRating uses getVersionName.
 */
package net.zenvevia.god.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.zenvevia.god.model.SettingItem;
import net.zenvevia.god_qq.R;

public class AppUtils {

	private static int getComponentState(Context context, String packageName,
			String className) {

		// Stays DEFAULT on failure, so callers treat an unreadable component as enabled.
		int flag = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
		try {
			PackageManager packageManager = context.getPackageManager();
			ComponentName component = new ComponentName(packageName, className);
			flag = packageManager.getComponentEnabledSetting(component);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return flag;

	}

	/**
	 * Adds file lengths recursively. If listFiles returns null (not a directory, or unreadable),
	 * the exception is caught and that level returns 0. A failing subdirectory therefore adds 0
	 * rather than aborting its parent.
	 */
	public static long getDirSize(File dir) {
		long sum = 0;
		try {
			File[] files = dir.listFiles();

			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					sum = sum + getDirSize(files[i]);
				} else {
					sum = sum + files[i].length();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			sum = 0;
		}
		return sum;
	}

	public static Drawable base64ToDrawable(String base64) {

		// BitmapFactory returns null for bytes it cannot decode, so the drawable can wrap a null
		// bitmap.
		byte[] bytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
		Bitmap bitmap = null;
		BitmapDrawable bitmapDrawable = null;

		if (bytes != null) {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			bitmapDrawable = new BitmapDrawable(bitmap);
		}
		return bitmapDrawable;
	}


	/**
	 * If the shared PathConstants.extraArgs contains "our" or a newline, it is rebuilt as follows:
	 * AES output of two constants, minus its first 12 characters, plus apkSuffix, with newlines
	 * stripped. The result is stored back, so later calls return it unchanged.
	 */
	public static String getStoredCode() {
		if (PathConstants.extraArgs.contains("our")
				|| PathConstants.extraArgs.contains("\n")) {
			PathConstants.extraArgs = (CryptoUtils
					.encryptAes(PathConstants.propertiesSuffix,
							PathConstants.pathPrefix)
					.substring(12) + PathConstants.apkSuffix)
					.replace("\n", "");
		} 
			return PathConstants.extraArgs;
		
	}

	/**
	 * Uses strict greater-than thresholds, so exactly 1024 gives "1024.0B". 1536 gives "1.5K" and
	 * 3145728 gives "3.0M".
	 */
	public static String formatSize(long size) {
		String str = "0B";
		DecimalFormat decimalFormat = new DecimalFormat("#0.0");
		if (size > 1024 * 1024 * 1024) {
			str = decimalFormat
					.format((float) size / (1024 * 1024 * 1024)) + "G";
		} else if (size > 1024 * 1024) {
			str = decimalFormat.format((float) size / (1024 * 1024)) + "M";

		} else if (size > 1024) {
			str = decimalFormat.format((float) size / 1024) + "K";
		} else {
			str = decimalFormat.format(size) + "B";
		}

		return str;
	}

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap, then returns a PNG of it as
	 * Base64, or null for a null drawable. A drawable with no intrinsic size (-1) makes
	 * createBitmap throw.
	 */
	public static String drawableToBase64(final Drawable drawable) {
		String base64 = null;
		if (drawable != null) {

			Bitmap bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);

			// Four bytes per pixel is only an initial capacity for the buffer. The compressed PNG
			// is usually smaller.
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;

			ByteArrayOutputStream out = new ByteArrayOutputStream(size);

			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			base64 = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

		}
		return base64;
	}

	/**
	 * Copies a raw resource into the cache directory under the given name, replacing any file
	 * already there. Failures propagate as IOException.
	 */
	public static void copyRawResource(int resourceId, String name,
			Context context) throws IOException {
		InputStream inputStream = context.getResources().openRawResource(
				resourceId);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(
					context.getCacheDir() + "/" + name);
			byte[] buffer = new byte[1024];
			int length = 0;
			// read returns -1 at end of stream. A non-empty buffer never yields 0, so the loop
			// ends only at end of stream.
			while ((length = inputStream.read(buffer)) >= 0) {
				fileOutputStream.write(buffer, 0, length);
			}
			// Forces the data to storage so the file is complete on disk before it is used.
			fileOutputStream.getChannel().force(true);
			fileOutputStream.flush();
		} finally {
			// Both streams are closed, even when a read, write or sync throws.
			inputStream.close();
			if (fileOutputStream != null)
				fileOutputStream.close();
		}

	}

	public static void installBusybox(Context context) {
		try {
			File busybox = new File(BusyboxCommands.getBusyboxPath(context));
			long size = 0;

			// expected binary size per CPU architecture
			switch (DeviceInfo.getCpuArchType()) {
			case 0:
				size = 207780;
				break;
			case 1:
				size = 244552;
				break;
			case 2:
				size = 285472;
				break;
			}

			// An unknown architecture leaves the expected size at 0. A missing or non-empty file
			// then still matches no install case and nothing is copied.
			if (!busybox.exists() || busybox.length() != size) {
				switch (DeviceInfo.getCpuArchType()) {
				case 0:
					CryptoUtils.installBinary(context, R.raw.a, "busybox");
					break;

				case 1:
					CryptoUtils.installBinary(context, R.raw.c, "busybox");
					break;

				case 2:
					CryptoUtils.installBinary(context, R.raw.d, "busybox");
					break;

				default:
					break;
				}
			}
			// Runs on every call, even when no binary was copied, so an existing file is made
			// executable again.
			ShellExecutor
					.runShell(PathConstants.getMakeExecutableCommand() + BusyboxCommands.getBusyboxPath(context));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void showMessageWithRating(String message, Context context) {
		
		// The stored prompt time: 0 means the rating request was never shown.
		long score = PrefStore.getGoodCommentTime(context);
		String version = getVersionName(context);
		String scoreVersion = PrefStore.getGoodCommentVersion(context);
		long scoreTime = PrefStore.getGoodCommentCount(context);
		boolean flag = false;
		long scoreNum = 0;
		// A new version starts the count at 1; within a version it goes up to the limit of 4.
		if (!version.equals(scoreVersion)) {
			flag = true;
			scoreNum = 1;
		} else if (scoreTime < 4) {
			flag = true;
			scoreNum = scoreTime + 1;
		}

		// The rating request needs ConfigStore.flagged and a count still under the per-version
		// limit. It then shows on first use, or when the last prompt is more than 2 whole days
		// old.
		if (score == 0 && ConfigStore.flagged && flag) {
			Toast.makeText(
					context,
					message
							+ context.getString(R.string.give_me_good_comment),
					Toast.LENGTH_LONG).show();

			// The prompt time is saved before the store is opened, so a failed launch still delays
			// the next prompt.
			PrefStore.setGoodCommentTime(context, System.currentTimeMillis());
		} else {
			// Integer division truncates the age to whole days, so 2.9 days counts as 2 and does
			// not prompt.
			if (((System.currentTimeMillis() - score) / 1000 / 60 / 60 / 24) > 2
					&& ConfigStore.flagged && flag) {
				Toast.makeText(
						context,
						message
								+ context
										.getString(R.string.give_me_good_comment),
						Toast.LENGTH_LONG).show();

				PrefStore.setGoodCommentTime(context, System.currentTimeMillis());
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				return;
			}
		}

		Uri uri;
		try {
			uri = Uri.parse("market://search?q=pname:"
					+ context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			PrefStore.setGoodCommentCount(context, scoreNum);
			PrefStore.setGoodCommentVersion(context, version);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true only when the package manager knows the package.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {

			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);

			if (packageInfo != null) {
				return true;

			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return false;
	}

	public static String formatFileSize(long size) {
		String humanReadableFileSize = "";
		if (size == 0) {
			humanReadableFileSize = "0B";
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			if (size < 1024) {
				humanReadableFileSize = decimalFormat.format((double) size) + "B";
			} else if (size < 1048576) {
				humanReadableFileSize = decimalFormat.format(size / 1024.0)
						+ "K";
			} else if (size < 1073741824) {
				humanReadableFileSize = decimalFormat.format(size / 1048576.0)
						+ "M";
			} else {
				humanReadableFileSize = decimalFormat.format(size / 1073741824.0)
						+ "G";
			}
		}
		return humanReadableFileSize;
	}

	/**
	 * Returns "" for an unknown package instead of null.
	 */
	public static String getApkPath(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		String apkPath = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			apkPath = packageInfo != null
					? packageInfo.applicationInfo.sourceDir
					: "";
		} catch (PackageManager.NameNotFoundException e) {
			apkPath = "";
		}
		return apkPath;
	}

	/**
	 * Same sequence as installBusybox, but with a single binary and a fixed expected length for
	 * all architectures.
	 */
	public static void installBusyboxSmall(Context context) {
		try {

			File busyboxs = new File(BusyboxCommands.getBusyboxsPath(context));
			long size = 853044;
			if (!busyboxs.exists() || busyboxs.length() != size)
				CryptoUtils.installBinary(context, R.raw.b, "busyboxs");
			ShellExecutor.runShell(PathConstants.getMakeExecutableCommand() + BusyboxCommands
					.getBusyboxsPath(context));

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Read-only mounts report a different state and yield false.
	 */
	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * The file name must contain propertiesSuffix. lastIndexOf then gives the base name, for
	 * example "base" from "base" plus the suffix; without the suffix, substring throws. The shell
	 * command removes every file in the backup directory whose name starts with that base name.
	 * Success is judged only by the properties file and its data archive both being gone.
	 */
	public static boolean deleteBackupRecord(String infoPath) {

		boolean deleted = false;
		if (infoPath != null && !infoPath.equals("")) {
			File info = new File(infoPath);
			String fileName = info.getName();
			int dot = fileName.lastIndexOf(PathConstants.propertiesSuffix);
			String baseName = fileName.substring(0, dot);
			File archive = new File(PathConstants.getBackupDir() + "/" + baseName
					+ PathConstants.getDataArchiveSuffix());
			// The path is quoted, but the trailing * stays outside the quotes so the shell still
			// expands it as a glob.
			ShellExecutor.runShell(PathConstants.getRemoveCommand()
					+ quoteForShell(PathConstants.getBackupDir() + "/" + baseName)
					+ "*");

			if (!info.exists() && !archive.exists()) {
				deleted = true;
			}
		}

		return deleted;

	}


	private static String quoteForShell(String value) {
		// Closes the quote, inserts an escaped quote and reopens, so a'b becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	public static String getVersionName(Context context) {
		// Stays "0" when the lookup fails.
		String versionName = "0";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {

			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Returns false for packages that are not installed and for apps flagged as installed on
	 * external storage.
	 */
	public static boolean isInstalledOnPhone(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {

			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			if (packageInfo != null) {
				int flags = packageInfo.applicationInfo.flags;
				// Any installed app without FLAG_EXTERNAL_STORAGE is on the phone, whatever its
				// system flags.
				if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
					return false;
				} else {
					return true;
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return false;
	}

	/**
	 * Scans all launcher activities and starts the first one whose package matches, ignoring case.
	 * Nothing happens when the package has no launcher activity.
	 */
	public static void launchApp(Context context, String pkgName) {

		try {
			Intent localIntent = new Intent("android.intent.action.MAIN", null);
			List<ResolveInfo> rList;
			localIntent.addCategory("android.intent.category.LAUNCHER");

			rList = context.getPackageManager().queryIntentActivities(
					localIntent, 0);

			for (ResolveInfo ri : rList) {

				ActivityInfo ai = ri.activityInfo;

				if (ai.packageName.equalsIgnoreCase(pkgName)) {
					String launcherActivityName = ai.name;
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.setComponent(new ComponentName(pkgName,
							launcherActivityName));
					context.startActivity(intent);
					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Parses the APK with the hidden PackageParser API. Returns null when the path is null or
	 * missing or parsing fails; otherwise returns a list, possibly empty. Each item holds a
	 * receiver class name and whether it is enabled.
	 */
	public static ArrayList getBootReceivers(Context context, String apkPath) {

		ArrayList<SettingItem> bootReceivers = null;
		if (apkPath != null) {
			File sourceFile = new File(apkPath);
			if (sourceFile.exists()) {
				PackageParser packageParser = new PackageParser();
				PackageParser.Package parsed = null;
				try {
					parsed = packageParser.parsePackage(sourceFile, 0);
				} catch (PackageParser.PackageParserException e) {
					e.printStackTrace();
				}
				final PackageParser.Package pkginfo = parsed;

				if (pkginfo != null) {

					bootReceivers = new ArrayList<SettingItem>();
					for (int c = 0; c < pkginfo.receivers.size(); c++) {
						PackageParser.Activity receiver = pkginfo.receivers
								.get(c);

						if (receiver == null || receiver.intents.isEmpty())
							continue;

						for (int i = 0; i < receiver.intents.size(); i++) {
							PackageParser.ActivityIntentInfo aii = receiver.intents
									.get(i);
							try {

								if (aii != null) {
									// One item is added per matching action. A receiver that lists
									// BOOT_COMPLETED in two filters therefore appears twice.
									for (int j = 0; j < aii.countActions(); j++) {
										if ("android.intent.action.BOOT_COMPLETED"
												.equals(aii.getAction(j))) {
											SettingItem item = new SettingItem();
											item.value = receiver.info.name;
											int flag = getComponentState(
													context,
													receiver.info.packageName,
													receiver.info.name);

											// Only an explicit DISABLED state marks an item off.
											// DEFAULT, ENABLED and other states, such as disabled
											// by user, count as on.
											switch (flag) {
											case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
												item.flag = false;
												break;
											default:
												item.flag = true;
											}

											bootReceivers.add(item);

										}

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// An error stops scanning this receiver's remaining filters, and
								// the outer loop moves on to the next receiver.
								break;
							}
						}

					}
				}
			}

		}

		return bootReceivers;
	}



}
