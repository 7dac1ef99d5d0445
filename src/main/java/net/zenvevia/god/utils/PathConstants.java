package net.zenvevia.god.utils;

import android.os.Environment;

/**
 * The paths, file suffixes, backup info keys and shell script pieces that the callers join into
 * the scripts they hand to the root shell. Each value is written with the pieces it is joined to
 * in mind: for example getOptionL() + "f " + path reads "rm -rf path".
 */
public class PathConstants {

	public static final String apkSuffix = ".apk";
	/** suffix of a backup's info file */
	public static final String propertiesSuffix = ".prop";
	public static final String infoSuffix = propertiesSuffix;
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

	public static String getAndroidDataDir() {
		return "/Android/data/";
	}

	public static String getAppDataDir() {
		return dataPath + getSettingX();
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

	/** data folder of an app: getOptionA() + package */
	public static String getOptionA() {
		return "/data/data/";
	}

	/** work folder for restores and moves */
	public static String getOptionB() {
		return "/data/local/tmp";
	}

	/** work folder prefix, joined straight after a command word */
	public static String getOptionC() {
		return " " + getOptionB() + "/";
	}

	/** APK folder of apps on the SD card */
	public static String getOptionD() {
		return "/mnt/asec/";
	}

	/** what the path of a system app's APK contains */
	public static String getOptionG() {
		return "/system/";
	}

	/** APK folder of apps on the phone */
	public static String getSettingY() {
		return "/data/app";
	}

	public static String getSettingX() {
		return "/data/";
	}

	/** work folder name for libraries */
	public static String getExtraBigJ() {
		return "godlib";
	}

	/** library folder of system apps */
	public static String getExtraBigL() {
		return "/system/lib/";
	}

	// file suffixes

	/** data archive of a backup */
	public static String getSettingB() {
		return ".tar.gz";
	}

	/** the file that goes with a backup's info file */
	public static String getSettingSuffix() {
		return getSettingB();
	}

	/** APK of a backup */
	public static String getSettingR() {
		return apkSuffix;
	}

	/** odex next to an APK */
	public static String getSettingV() {
		return ".odex";
	}

	/** odex of a backup */
	public static String getSettingW() {
		return getSettingV();
	}

	/** decrypted copy of an info file */
	public static String getOptionP() {
		return ".dec";
	}

	/** encrypted copy of an info file */
	public static String getOptionQ() {
		return ".enc";
	}

	// keys of the backup info file

	public static String getExtraD() {
		return "appinfo.packname";
	}

	public static String getOptionV() {
		return "appinfo.icon";
	}

	public static String getExtraA() {
		return "appinfo.versioncode";
	}

	public static String getExtraI() {
		return "appinfo.systemapp";
	}

	public static String getExtraL() {
		return "appinfo.appname";
	}

	public static String getExtraH() {
		return "appinfo.versionname";
	}

	public static String getOptionS() {
		return "appinfo.apkdigest";
	}

	public static String getExtraC() {
		return "appinfo.patchfile";
	}

	public static String getExtraB() {
		return "appinfo.patchdigest";
	}

	public static String getExtraE() {
		return "appinfo.model";
	}

	public static String getOptionW() {
		return "appinfo.checked";
	}

	public static String getExtraF() {
		return "appinfo.datadir";
	}

	public static String getOptionU() {
		return "appinfo.backuptime";
	}

	public static String getOptionT() {
		return "appinfo.apkdir";
	}

	// commands

	public static String getDateCommand() {
		return "date +%Y%m%d";
	}

	public static String getShellPrefix() {
		return "chmod 755 ";
	}

	public static String getRemountCommand() {
		return " mount -o remount,rw ";
	}

	public static String getChmodCommand() {
		return "chmod 4755 ";
	}

	public static String getChownCommand() {
		return "chown";
	}

	public static String getCopyCommand() {
		return "cat ";
	}

	public static String getRemoveCommand() {
		return "rm -rf ";
	}

	public static String getWriteCommand() {
		return "echo 1 > ";
	}

	/** hide an app or a boot receiver */
	public static String getExtraQ() {
		return "pm disable ";
	}

	/** show an app or a boot receiver */
	public static String getExtraR() {
		return "pm enable ";
	}

	public static String getExtraS() {
		return "pm install -r ";
	}

	/** install on the phone */
	public static String getExtraT() {
		return "pm install -r -f ";
	}

	/** install on the SD card */
	public static String getExtraU() {
		return "pm install -r -s ";
	}

	public static String getExtraV() {
		return "pm uninstall ";
	}

	public static String getExtraM() {
		return " tar -czf ";
	}

	public static String getExtraN() {
		return " tar -xzf ";
	}

	/** tar options: getSettingO() + dataPath + getSettingN() leaves the library folders out */
	public static String getSettingO() {
		return " --exclude=";
	}

	public static String getSettingN() {
		return getSettingX() + "*/lib ";
	}

	public static String getSettingD() {
		return " -C";
	}

	/** prepare a target file */
	public static String getExtraO() {
		return "rm -f ";
	}

	/** create a target file */
	public static String getSettingG() {
		return "touch ";
	}

	/** write a file to standard output, redirected into the target */
	public static String getSettingE() {
		return "cat ";
	}

	public static String getSettingF() {
		return " chattr -i ";
	}

	public static String getSettingH() {
		return "mkdir -p ";
	}

	public static String getSettingI() {
		return " chmod -R 755";
	}

	public static String getSettingK() {
		return " chown -R ";
	}

	public static String getSettingL() {
		return " cp -rp ";
	}

	public static String getSettingT() {
		return " mkdir -p ";
	}

	public static String getOptionK() {
		return "rm -f ";
	}

	public static String getOptionL() {
		return " rm -r";
	}

	public static String getOptionM() {
		return "sync";
	}

	/**
	 * getSettingM() + busybox + getSettingS() + folder + getSettingQ() + busybox + getOptionL() + "f "
	 * + folder + getSettingP() + busybox + getSettingA() empties an app's data folder but its lib.
	 */
	public static String getSettingM() {
		return "for f in $(";
	}

	public static String getSettingS() {
		return " ls ";
	}

	public static String getSettingQ() {
		return "); do [ \"$f\" = lib ] || ";
	}

	public static String getSettingP() {
		return "/$f; done; ";
	}

	public static String getSettingA() {
		return " sync";
	}
}
