package net.zenvevia.god.utils;

import android.os.Environment;

/**
 * The paths, file suffixes, backup info keys and shell script pieces that the callers join into
 * the scripts they hand to the root shell. Each value is written with the pieces it is joined to
 * in mind: for example getRemoveTreeCommand() + "f " + path reads "rm -rf path".
 */
public class PathConstants {

	public static final String apkSuffix = ".apk";
	/** suffix of a backup's info file */
	public static final String propertiesSuffix = ".prop";
	/** root of the data partition */
	public static final String dataPath = Environment.getDataDirectory().getPath();
	/** root of the SD card */
	public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
	/** cached code of AppUtils.getStoredCode; a newline marks it as not computed yet */
	public static String extraArgs = "\n";
	/** the 16-character AES key of AppUtils.getStoredCode */
	public static final String pathPrefix = "/sdcard/.godapk/";

	// folders

	public static String getBackupDir() {
		return externalStorageRoot + "/godbackup";
	}

	/** where a system app's APK and odex are kept before it is uninstalled */
	public static String getDontDeleteMarkerPath() {
		return getBackupDir() + "/system_apk";
	}

	/**
	 * Relative to an SD card root. It starts with a slash so that externalStorageRoot +
	 * getAndroidDataDir() + package joins with no separator.
	 */
	public static String getAndroidDataDir() {
		return "/Android/data/";
	}

	public static String getAppDataDir() {
		// Ends with a slash so a package name joins straight on. getAppDataDir() +
		// "com.example.notes/cache" is the app's cache folder on the phone.
		return dataPath + getDataSubdir();
	}

	public static String getSystemAppDir() {
		return "/system/app/";
	}

	/** the mount that holds the root helper */
	public static String getTargetDir() {
		return "/system";
	}

	/** the root helper's file name, found on PATH */
	public static String getBinaryFileName() {
		return "godsu";
	}

	public static String getBinaryPath() {
		return "/system/xbin/" + getBinaryFileName();
	}

	/** the root check writes this path followed by the launch time */
	public static String getTestFilePrefix() {
		return "/data/local/tmp/godroot_";
	}

	/** data folder of an app: getDataDataPath() + package */
	public static String getDataDataPath() {
		return "/data/data/";
	}

	/** work folder for restores and moves */
	public static String getWorkDir() {
		return "/data/local/tmp";
	}

	/** work folder prefix, joined straight after a command word */
	public static String getWorkPathPrefix() {
		// Starts with a space so it can follow a command word directly. For example,
		// getMakeDirCommand() + getWorkPathPrefix() + "x" reads " mkdir -p  /data/local/tmp/x".
		return " " + getWorkDir() + "/";
	}

	/** APK folder of apps on the SD card */
	public static String getSdcardAppDir() {
		return "/mnt/asec/";
	}

	/** what the path of a system app's APK contains */
	public static String getSystemPathFragment() {
		return "/system/";
	}

	/** APK folder of apps on the phone */
	public static String getPhoneAppDir() {
		return "/data/app";
	}

	/** the apps' data folder under a data root: dataPath + getDataSubdir() + package */
	public static String getDataSubdir() {
		return "/data/";
	}

	/** work folder name for libraries */
	public static String getLibWorkDirName() {
		return "godlib";
	}

	/** library folder of system apps */
	public static String getSystemLibDir() {
		return "/system/lib/";
	}

	// file suffixes

	/** data archive of a backup */
	public static String getDataArchiveSuffix() {
		return ".tar.gz";
	}

	/** odex next to an APK */
	public static String getOdexSuffix() {
		return ".odex";
	}

	/** decrypted copy of an info file */
	public static String getDecryptedSuffix() {
		return ".dec";
	}

	/** encrypted copy of an info file */
	public static String getEncryptedSuffix() {
		return ".enc";
	}

	// keys of the backup info file

	public static String getPackageNameKey() {
		return "appinfo.packname";
	}

	public static String getIconKey() {
		return "appinfo.icon";
	}

	public static String getVersionCodeKey() {
		return "appinfo.versioncode";
	}

	public static String getSystemAppKey() {
		return "appinfo.systemapp";
	}

	public static String getAppNameKey() {
		return "appinfo.appname";
	}

	public static String getVersionNameKey() {
		return "appinfo.versionname";
	}

	public static String getApkDigestKey() {
		return "appinfo.apkdigest";
	}

	public static String getPatchFileKey() {
		return "appinfo.patchfile";
	}

	public static String getPatchDigestKey() {
		return "appinfo.patchdigest";
	}

	public static String getModelKey() {
		return "appinfo.model";
	}

	public static String getCheckedKey() {
		return "appinfo.checked";
	}

	public static String getDataDirKey() {
		return "appinfo.datadir";
	}

	public static String getBackupTimeKey() {
		return "appinfo.backuptime";
	}

	public static String getApkDirKey() {
		return "appinfo.apkdir";
	}

	// commands

	public static String getDateCommand() {
		// Prints today as yyyymmdd: eight digits, no separators.
		return "date +%Y%m%d";
	}

	public static String getMakeExecutableCommand() {
		return "chmod 755 ";
	}

	public static String getRemountCommand() {
		// The leading space lets it follow a binary path, as busybox + getListCommand() does in
		// the clear loop.
		return " mount -o remount,rw ";
	}

	public static String getChmodCommand() {
		// 4755 sets the setuid bit, so the file runs as its owner.
		return "chmod 4755 ";
	}

	public static String getChownCommand() {
		// No trailing space, unlike its neighbours: whatever is joined after it must start with
		// one.
		return "chown";
	}

	public static String getRemoveCommand() {
		return "rm -rf ";
	}

	public static String getWriteCommand() {
		// Creates or truncates the target and leaves "1" in it.
		return "echo 1 > ";
	}

	/** hide an app or a boot receiver */
	public static String getDisableCommand() {
		return "pm disable ";
	}

	/** show an app or a boot receiver */
	public static String getEnableCommand() {
		return "pm enable ";
	}

	public static String getInstallCommand() {
		return "pm install -r ";
	}

	/** install on the phone */
	public static String getInstallOnPhoneCommand() {
		// -r replaces an installed package and keeps its data; -f puts it in phone storage.
		return "pm install -r -f ";
	}

	/** install on the SD card */
	public static String getInstallOnSdcardCommand() {
		// -s puts it on the SD card.
		return "pm install -r -s ";
	}

	public static String getUninstallCommand() {
		return "pm uninstall ";
	}

	public static String getTarCreateCommand() {
		return " tar -czf ";
	}

	public static String getTarExtractCommand() {
		return " tar -xzf ";
	}

	/** getTarExcludeOption() + dataPath + getLibFoldersPattern() leaves the library folders out */
	public static String getTarExcludeOption() {
		return " --exclude=";
	}

	public static String getLibFoldersPattern() {
		return getDataSubdir() + "*/lib ";
	}

	public static String getTarDirOption() {
		// No space after -C: the folder joined after it must start with one.
		return " -C";
	}

	public static String getDeleteFileCommand() {
		// Single files only; rm -f gives no error when the file is missing.
		return "rm -f ";
	}

	public static String getTouchCommand() {
		return "touch ";
	}

	/** writes a file to standard output: getCopyCommand() + source + " > " + target */
	public static String getCopyCommand() {
		// The target is created or overwritten by the shell's redirection, as in "cat a.apk >
		// dir/base.apk".
		return "cat ";
	}

	public static String getClearImmutableCommand() {
		// Clears the immutable flag, without which a later rm or write on that file fails.
		return " chattr -i ";
	}

	public static String getModeCommand() {
		return " chmod -R 755";
	}

	public static String getOwnerCommand() {
		return " chown -R ";
	}

	public static String getCopyTreeCommand() {
		return " cp -rp ";
	}

	public static String getMakeDirCommand() {
		return " mkdir -p ";
	}

	public static String getRemoveTreeCommand() {
		// Joined with "f " this gives " rm -rf ".
		return " rm -r";
	}

	public static String getSyncCommand() {
		return "sync";
	}

	/**
	 * getClearLoopStart() + busybox + getListCommand() + folder + getClearLoopKeepLib() + busybox
	 * + getRemoveTreeCommand() + "f " + folder + getClearLoopEnd() + busybox + getBusyboxSyncCommand()
	 * empties an app's data folder but its lib.
	 */
	public static String getClearLoopStart() {
		return "for f in $(";
	}

	public static String getListCommand() {
		return " ls ";
	}

	public static String getClearLoopKeepLib() {
		// rm runs only when the entry's name is not lib. "$f" is quoted so the test stays valid
		// for any name.
		return "); do [ \"$f\" = lib ] || ";
	}

	public static String getClearLoopEnd() {
		// Closes the path the folder began. With folder /data/data/pkg the loop reads "for f in
		// $(busybox ls /data/data/pkg); do [ "$f" = lib ] || busybox rm -rf /data/data/pkg/$f;
		// done; busybox sync".
		return "/$f; done; ";
	}

	public static String getBusyboxSyncCommand() {
		return " sync";
	}
}
