package net.zenvevia.god.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One app, or one backup record of an app. The screens use the first group of names, BackupUtils
 * and the backup info file the second; whoever builds an AppInfo for a backup fills both. String
 * fields start as "", since Properties refuses null values.
 */
public class AppInfo {
	// names read by the list and detail screens
	public String label = "";
	/**
	 * The row title in the list.
	 */
	public String path = "";
	public boolean selected;
	public boolean locked;
	public boolean hidden;
	public boolean enabled;
	/**
	 * Stays null until the detail screen is opened for an installed app.
	 */
	public ArrayList<SettingItem> items;
	/**
	 * In the list, the app's number of backup records.
	 */
	public int sortOrder;
	public String apkPath = "";
	public Drawable icon;
	public String category = "";
	public long lastModified;

	// names of the backup info file
	public String packageName = "";
	public String appName = "";
	public boolean systemApp;
	public String versionName = "";
	public String versionCode = "";
	public String apkDigest = "";
	public String patchFileName = "";
	public String patchDigest = "";
	public String deviceModel = "";
	public boolean checked;
	public String dataDir = "";
	/**
	 * Also the part of the record file name after the underscore.
	 */
	public long backupTime;
	public String apkDir = "";
	public boolean reuseStoredIcon;
	public String password = "";
}
