/*
 * Backs up, restores and uninstalls Android apps by building root shell command strings, and keeps
 * each backup's metadata in a properties file that is encrypted in place after writing. backupApp
 * copies the apk, and an odex beside it when present, into the backup directory under names built
 * from the package name and file digest. It archives the app's data under the package name and
 * backup time, then hands the filled AppInfo to saveBackupInfo. loadBackupInfo reads such a file
 * back, and restoreApp uses the digests and backupTime from it to find the same files,
 * reinstalling only when the installed apk or odex digest differs before unpacking and copying the
 * data. All methods are static and share no fields.
 */
package net.zenvevia.god.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import net.zenvevia.god.model.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * 备份操作工具类
 * 基于Shell脚本封装，通过prop进行交互
 */
public class BackupUtils {

	/**
	 * 从Property文件加载属性
	 */
	public static String readProperty(String propPath, String key) {
		// Returns null when the file cannot be opened or read, because the IOException is only
		// printed and the still empty Properties is queried anyway, and also when the key is
		// absent.
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(propPath);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return props.getProperty(key);
	}
	/**
	 * 从备份文件夹中读取备份应用的信息
	 */
	public static AppInfo loadBackupInfo(String propPath , Context context) {
		// Returns null only when the decrypted copy is missing or empty; in every other path an
		// AppInfo is built, with null fields for any keys that could not be read.
		AppInfo ai = null;
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(propPath);
			try {
				props.load(in);
			} finally {
				in.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// 未能直接读取时按加密文件解密后再读取
			if (props.getProperty(PathConstants.getPackageNameKey()) == null) {
				try {
					// The key must be built exactly as in saveBackupInfo or saved backups cannot
					// be read; substring(0, 14) needs this app's package name to have at least 14
					// characters, and any exception here is absorbed by the catch, leaving props
					// as loaded.
					CryptoUtils.decryptFile(propPath,"1" +context.getPackageName().substring(0, 14).replace("net", "com")+"1",propPath+PathConstants.getDecryptedSuffix());
					File rm = new File(propPath+PathConstants.getDecryptedSuffix());
					// A missing or empty decrypted copy means decryption produced nothing, and the
					// method returns null from inside the finally block.
					if(rm.exists() && rm.length() > 0){
						InputStream in = new FileInputStream(propPath+PathConstants.getDecryptedSuffix());
						try {
							props.load(in);
						} finally {
							in.close();
						}
					}else return ai;
				} catch (Exception e) { e.printStackTrace(); } 
			}
		}
		// Keys absent from the file give null fields; parseBoolean turns a null into false.
		ai = new AppInfo();
		ai.packageName = props.getProperty(PathConstants.getPackageNameKey());
		ai.icon = AppUtils.base64ToDrawable(props.getProperty(PathConstants.getIconKey()));
		ai.versionCode = props.getProperty(PathConstants.getVersionCodeKey());
		ai.systemApp = Boolean.parseBoolean(props.getProperty(PathConstants.getSystemAppKey()));
		ai.appName = props.getProperty(PathConstants.getAppNameKey());
		ai.versionName = props.getProperty(PathConstants.getVersionNameKey());
		ai.apkDigest = props.getProperty(PathConstants.getApkDigestKey());
		ai.patchFileName = props.getProperty(PathConstants.getPatchFileKey());
		ai.patchDigest   = props.getProperty(PathConstants.getPatchDigestKey());
		ai.deviceModel  = props.getProperty(PathConstants.getModelKey());
		ai.checked = Boolean.parseBoolean(props.getProperty(PathConstants.getCheckedKey()));
		ai.dataDir = props.getProperty(PathConstants.getDataDirKey());

		// backupTime keeps its default when the key is missing; a non-numeric value makes
		// parseLong throw NumberFormatException out of this method.
		String lastUpdate = props.getProperty(PathConstants.getBackupTimeKey());
		if(lastUpdate!= null){
			ai.backupTime = Long.parseLong(lastUpdate);
		}
		ai.apkDir   = props.getProperty(PathConstants.getApkDirKey());
		// Removes the plaintext copy made by the decryption step so only the encrypted properties
		// file stays in the backup directory.
		File rm = new File(propPath+PathConstants.getDecryptedSuffix());
		if(rm.exists() && rm.length() > 0){
			rm.delete();
		}
		return ai;
	}

	/**
	 * Finds the first running process whose name equals packageName and stops it three ways:
	 * restartPackage, killBackgroundProcesses on API level 8 and above, then Process.killProcess
	 * on its pid. Processes with any other name are not matched, and only the first match is
	 * handled because of the break.
	 */
	private static void forceStopApp(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (packageName.equals(appProcess.processName)) {
				am.restartPackage(appProcess.processName);
				if (Build.VERSION.SDK_INT > 7) {
					am.killBackgroundProcesses(appProcess.processName);
				}
				android.os.Process.killProcess(appProcess.pid);
				break;
			}
		}
	}
	/**
	 * 保存备份配置
	 */
	public static void saveBackupInfo(String props, AppInfo appInfo ,Context context) {
		// Writes a plain properties file at the given path, then in the finally block encrypts it
		// to a sibling file and renames that over the original. Properties.setProperty rejects
		// null values with a NullPointerException, so each AppInfo field written below must be
		// non-null for store to run.
		Properties bkProps = new Properties();
		OutputStream out = null;
		try {

			out = new FileOutputStream(props);
			// With reuseStoredIcon set, the icon string is copied from the first file in the
			// backup directory accepted by a PrefixFilter built with appinfo.packname; in the
			// other three cases (flag unset, no directory, no matching file) the current drawable
			// is encoded to Base64.
			if (appInfo.reuseStoredIcon) {
				File appInfoForder = new File(PathConstants.getBackupDir());
				if (appInfoForder.exists() && appInfoForder.isDirectory()) {

					PrefixFilter pFilter = new PrefixFilter("appinfo.packname");
					File[] ais = appInfoForder.listFiles(pFilter);
					if (ais != null && ais.length > 0) {
						String imageStr = "";
						imageStr = readProperty(ais[0].getAbsolutePath(),	PathConstants.getIconKey());
						bkProps.setProperty(PathConstants.getIconKey(), imageStr);
					}else{
						String imageStr = AppUtils.drawableToBase64(appInfo.icon);
						bkProps.setProperty(PathConstants.getIconKey(), imageStr);//Drawable
					}
				}else{
					String imageStr = AppUtils.drawableToBase64(appInfo.icon);
					bkProps.setProperty(PathConstants.getIconKey(), imageStr);//Drawable
				}
			}else{
				String imageStr = AppUtils.drawableToBase64(appInfo.icon);
				bkProps.setProperty(PathConstants.getIconKey(), imageStr);//Drawable
			}
			bkProps.setProperty(PathConstants.getPackageNameKey(), appInfo.packageName);
			bkProps.setProperty(PathConstants.getVersionCodeKey(), appInfo.versionCode);
			bkProps.setProperty(PathConstants.getSystemAppKey(), appInfo.systemApp + "");
			bkProps.setProperty(PathConstants.getVersionNameKey(), appInfo.versionName);
			bkProps.setProperty(PathConstants.getAppNameKey(), appInfo.appName);
			bkProps.setProperty(PathConstants.getApkDigestKey(), appInfo.apkDigest);
			bkProps.setProperty(PathConstants.getPatchDigestKey(), appInfo.patchDigest);
			bkProps.setProperty(PathConstants.getPatchFileKey(), appInfo.patchFileName);
			// The model stored is this device's Build.MODEL rather than anything from appInfo, so
			// loadBackupInfo reports the device that made the backup.
			bkProps.setProperty(PathConstants.getModelKey(), Build.MODEL);
			bkProps.setProperty("password", appInfo.password);
			// This is the same millisecond value backupApp put into the data archive and
			// properties file names; restoreApp rebuilds the archive name from it, so the two must
			// not diverge.
			bkProps.setProperty(PathConstants.getBackupTimeKey(), appInfo.backupTime + "");
			bkProps.setProperty(PathConstants.getApkDirKey(), appInfo.apkDir);
			bkProps.setProperty(PathConstants.getCheckedKey(), appInfo.checked + "");
			// The data directory stored is PathConstants.dataPath, not appInfo.dataDir; restoreApp
			// later uses the loaded value as the source prefix inside the extracted archive.
			bkProps.setProperty(PathConstants.getDataDirKey(), PathConstants.dataPath);
			bkProps.store(out, "author : anon");
			// Closed here so the file is complete before the finally block measures and encrypts
			// it; closing a FileOutputStream a second time there has no effect.
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// closed here too when setting or storing a property throws, before the file is encrypted
			if (out != null)
				try { out.close(); } catch (IOException e) { e.printStackTrace(); }
			// Encryption runs only when the plain file exists and is non-empty, and the rename
			// only when encryption produced a non-empty file; otherwise the plain file stays,
			// which loadBackupInfo still reads directly.
			File savedFile = new File(props);
			if(savedFile.exists() && savedFile.length() > 0){
				CryptoUtils.encryptFile(props,"1" +context.getPackageName().substring(0, 14).replace("net", "com")+"1",props+PathConstants.getEncryptedSuffix());
				File rSavedFile = new File(props+PathConstants.getEncryptedSuffix());
				if(rSavedFile.exists() && rSavedFile.length() > 0){
					//用加密后的文件替换源prop文件
					rSavedFile.renameTo(savedFile);
				}
			}
		}
	}

	/**
	 * 从备份还原应用
	 */
	public static boolean restoreApp(Context context, AppInfo appInfo) {
		// Both busybox variants are installed first because the commands below use both
		// getBusyboxsPath and getBusyboxPath.
		AppUtils.installBusybox(context);
		AppUtils.installBusyboxSmall(context);
		boolean result = true;
		// apkPath is refreshed from the installed package because updateSystemFlag checks it for
		// the system path fragment.
		appInfo.apkPath = AppUtils.getApkPath(context, appInfo.packageName);
		String cmd = null;
		
		// Values from the backup metadata are wrapped in single quotes before being spliced into
		// shell commands, so spaces or shell metacharacters in them stay inside one argument.
		String shellPackageName = shellQuote(appInfo.packageName);
		String shellApkDir = shellQuote(appInfo.apkDir);
		String shellApkDigest = shellQuote(appInfo.apkDigest);
		String shellPatchDigest = shellQuote(appInfo.patchDigest);
		String shellDataDir = shellQuote(appInfo.dataDir);
		// For an installed package the app is stopped, then its directory under the data/data path
		// and under dataPath plus the data subdirectory are each cleared by a loop assembled from
		// PathConstants pieces that lists entries and removes them with the forced remove-tree
		// command, followed by a sync.
		if(AppUtils.isPackageInstalled(context,appInfo.packageName)){
			forceStopApp(context, appInfo.packageName);
			RootShell.runCommand(PathConstants.getClearLoopStart()	+ BusyboxCommands.getBusyboxsPath(context)
					+ PathConstants.getListCommand() + PathConstants.getDataDataPath() +  shellPackageName	+ PathConstants.getClearLoopKeepLib()
					+ BusyboxCommands.getBusyboxsPath(context) +PathConstants.getRemoveTreeCommand() + "f "
					+ PathConstants.getDataDataPath() + shellPackageName	+ PathConstants.getClearLoopEnd()
					+ BusyboxCommands.getBusyboxsPath(context) +  PathConstants.getBusyboxSyncCommand(), context);
			RootShell.runCommand(PathConstants.getClearLoopStart()	+ BusyboxCommands.getBusyboxsPath(context)
					+ PathConstants.getListCommand() + PathConstants.dataPath + PathConstants.getDataSubdir()
					+ shellPackageName	+ PathConstants.getClearLoopKeepLib()	+ BusyboxCommands.getBusyboxsPath(context)
					+PathConstants.getRemoveTreeCommand() + "f " +PathConstants.dataPath + PathConstants.getDataSubdir()
					+ shellPackageName	+ PathConstants.getClearLoopEnd() + BusyboxCommands.getBusyboxsPath(context)
					+PathConstants.getBusyboxSyncCommand(), context);
		}
		
		
		RootShell.runCommand(BusyboxCommands.getBusyboxCommand(context),context);
		
		// A recorded patch file name means the backup holds an odex alongside the apk, so both are
		// compared and written back together.
		if (appInfo.patchFileName != null && !appInfo.patchFileName.equals("")) {
			String newdigest = FileDigest.digestFile(AppUtils.getApkPath(
					context, appInfo.packageName));
			String patchPath = AppUtils.getApkPath(context, appInfo.packageName);
			// Both flags start at 1 so any digest that cannot be computed forces a reinstall.
			// Example: if the stored patchDigest equals the current odex digest and the stored
			// apkDigest equals the current apk digest, both become 0 and the install step is
			// skipped; a mismatch in either reinstalls.
			int packageChange = 1;
			int dataChange = 1;
			if(patchPath!=null && !patchPath.equals("")){
				// The current odex is looked for beside the installed apk with the same base name;
				// the path must contain the apk suffix or substring throws.
				patchPath = patchPath.substring(0, patchPath.lastIndexOf(PathConstants.apkSuffix)) + PathConstants.getOdexSuffix();
				String backupedPatchDigest = FileDigest.digestFile(patchPath);
				
				if (newdigest != null && !newdigest.equals("") && backupedPatchDigest!=null && !backupedPatchDigest.equals("")) {
					packageChange = appInfo.patchDigest == null || appInfo.patchDigest.equals("") || !appInfo.patchDigest.equals(backupedPatchDigest) ? 1 : 0;
					dataChange = appInfo.apkDigest == null || appInfo.apkDigest.equals("") || !appInfo.apkDigest.equals(newdigest) ? 1 : 0;
				}
			}
			
			
			if (packageChange!=0 || dataChange!=0) {
				if(AppUtils.isPackageInstalled(context,appInfo.packageName)){
					// updateSystemFlag also uninstalls the current package, so the old files are
					// gone before the backup copies are written.
					updateSystemFlag(context, appInfo);
				}
				// The apk target name is derived from the odex name by swapping suffixes: a name X
				// plus the odex suffix becomes X plus the apk suffix, in the same apkDir.
				String backupedPatchPath = appInfo.patchFileName.substring(0, appInfo.patchFileName.lastIndexOf(PathConstants.getOdexSuffix())) + PathConstants.apkSuffix;
				String shellPatchFileName = shellQuote(appInfo.patchFileName);
				String shellBackupedPatchPath = shellQuote(backupedPatchPath);
				// Each target file is deleted, recreated with touch, then filled by redirecting
				// the copy command's output into it; the sources rely on the packageName_digest
				// naming used by backupApp.
				RootShell
						.runCommand(
								PathConstants.getDeleteFileCommand() + shellApkDir
										+ shellPatchFileName
										+ ";"
										+ PathConstants.getTouchCommand()
										+ shellApkDir
										+ shellPatchFileName
										+ ";"
										+ PathConstants.getCopyCommand()
										+ PathConstants.getBackupDir()
										+ "/"
										+ shellPackageName
										+ "_"
										+ shellPatchDigest
										+ PathConstants.getOdexSuffix() + " > " + shellApkDir + shellPatchFileName 
										+";"
										+ PathConstants.getDeleteFileCommand() + shellApkDir
										+ shellBackupedPatchPath + ";"
										+ PathConstants.getTouchCommand()
										+ shellApkDir
										+ shellBackupedPatchPath
										+  ";"
										+PathConstants.getCopyCommand()
										+ PathConstants.getBackupDir() + "/"
										+ shellPackageName + "_" + shellApkDigest
										+ PathConstants.apkSuffix + " > "
										+ shellApkDir + shellBackupedPatchPath, context);
			}
		} else {
			String newdigest = FileDigest.digestFile(AppUtils.getApkPath(
					context, appInfo.packageName));
			// As in the patch branch, change stays 1 when the current apk digest is unavailable,
			// so a missing or unreadable apk always leads to a reinstall.
			int change = 1;
			if (newdigest != null && !newdigest.equals("")) {
				change = appInfo.apkDigest == null || appInfo.apkDigest.equals("")
						|| !appInfo.apkDigest.equals(newdigest) ? 1 : 0;
			}
			
			if (change!=0) {
				if(AppUtils.isPackageInstalled(context,appInfo.packageName))
					updateSystemFlag(context, appInfo);
				// The install route is chosen from substrings of the recorded apkDir: a system
				// path, the phone app directory, the sdcard app directory, or any other location,
				// which falls back to the phone install command.
				if(appInfo.apkDir.contains(PathConstants.getSystemPathFragment())){
					cmd = "";
					
					// For a system location the backup apk is installed first; the lib contents
					// under its data/data directory are then staged in a work directory, given
					// mode and root ownership (0.0), copied into the system lib directory, and the
					// installed package is uninstalled before a backupgod directory under the work
					// path is removed.
					cmd += PathConstants.getInstallCommand()+ PathConstants.getBackupDir() + "/"	+ shellPackageName	+ "_" + shellApkDigest	+ PathConstants.apkSuffix;
					RootShell.runCommand(cmd+ ";" 
							+ PathConstants.getSyncCommand(), context);
					
					cmd = BusyboxCommands.getBusyboxPath(context) + PathConstants.getMakeDirCommand() 
							+ PathConstants.getWorkPathPrefix()+ PathConstants.getLibWorkDirName();
					cmd += ";"+ BusyboxCommands.getBusyboxPath(context) + PathConstants.getCopyTreeCommand()+ PathConstants.getDataDataPath() +shellPackageName
							+ "/lib/* " + PathConstants.getWorkPathPrefix()+ PathConstants.getLibWorkDirName();
					cmd += ";"+ BusyboxCommands.getBusyboxPath(context) + PathConstants.getModeCommand()+ PathConstants.getWorkPathPrefix()+ PathConstants.getLibWorkDirName();
					
					cmd += ";"+ BusyboxCommands.getBusyboxPath(context) + PathConstants.getOwnerCommand()	+  " 0.0 " 
							+ PathConstants.getWorkPathPrefix()+ PathConstants.getLibWorkDirName();
					cmd += ";"+ BusyboxCommands.getBusyboxPath(context) + PathConstants.getCopyTreeCommand()+ PathConstants.getWorkPathPrefix()+ PathConstants.getLibWorkDirName()  +"/* " + PathConstants.getSystemLibDir();
					cmd += ";" + PathConstants.getUninstallCommand()	+ shellPackageName;
					cmd += ";" + PathConstants.getSyncCommand();	
					RootShell.runCommand(cmd + ";" + PathConstants.getRemoveTreeCommand()+ PathConstants.getWorkPathPrefix() + "backupgod", context);
					
					// The apk written into the system directory is named from the last six
					// characters of the package name's digest plus the apk suffix; a digest ending
					// in 3fa9c1 gives 3fa9c1 followed by the suffix. The digest must be at least
					// six characters or substring throws.
					String apkName = DigestHelper.digest(appInfo.packageName);
					apkName = apkName.substring(apkName.length() - 6);
					apkName += PathConstants.apkSuffix;
				
					cmd = PathConstants.getDeleteFileCommand() + shellApkDir + apkName
							+ ";" + PathConstants.getTouchCommand() + shellApkDir
							+   apkName
							+ ";" + PathConstants.getCopyCommand()
							+ PathConstants.getBackupDir() + "/" + shellPackageName
							+ "_" + shellApkDigest + PathConstants.apkSuffix
							+ " > " + shellApkDir + apkName;
					RootShell.runCommand(cmd
							+ ";" + PathConstants.getSyncCommand(), context);
									
				}else{
					if(appInfo.apkDir.contains(PathConstants.getPhoneAppDir())){
						cmd = "";
						cmd += PathConstants.getInstallOnPhoneCommand()+ PathConstants.getBackupDir() + "/"	+ shellPackageName	+ "_" + shellApkDigest	+ PathConstants.apkSuffix;
						RootShell.runCommand(cmd+ ";" + PathConstants.getSyncCommand(), context);
					}else if(appInfo.apkDir.contains(PathConstants.getSdcardAppDir())){
						cmd = "";
						cmd += PathConstants.getInstallOnSdcardCommand()+ PathConstants.getBackupDir() + "/"	+ shellPackageName	+ "_" + shellApkDigest	+ PathConstants.apkSuffix;
						RootShell.runCommand(cmd+ ";" + PathConstants.getSyncCommand(), context);
					}else{
						cmd = "";
						cmd += PathConstants.getInstallOnPhoneCommand()+ PathConstants.getBackupDir() + "/"	+ shellPackageName	+ "_" + shellApkDigest	+ PathConstants.apkSuffix;
						RootShell.runCommand(cmd+ ";" + PathConstants.getSyncCommand(), context);
					}
				}
			}
		}

		// uid stays 0 if the package never appears, and the chown below then gives the restored
		// files to uid 0.
		int uid = 0;
			
		// 最多尝试三次取得应用的uid
		for(int i =0 ; i < 3 ; i++){
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pkgInfo = pm.getPackageInfo(appInfo.packageName, 0);
				if(pkgInfo!= null){
					uid = pkgInfo.applicationInfo.uid;
				}
				if(uid > 0){
					break;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The 2-second sleep follows every failed attempt including the third, so a package
			// that never appears costs about six seconds; a uid found on the first try skips all
			// sleeping because of the break.
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
				
		// Temporary extraction directory; the archive is unpacked here first and the directory is
		// removed at the end of the final command.
		String packageUserPath = PathConstants.getWorkPathPrefix() + "godbackup";
		RootShell.runCommand(PathConstants.getMakeDirCommand() + PathConstants.getWorkDir() + ";"
				+ BusyboxCommands.getBusyboxPath(context)
				+ PathConstants.getMakeDirCommand()	+ packageUserPath, context);

		//还原联系人数据前先停止电话进程
		if (appInfo.packageName
				.equals("com.android.providers.contacts")) {			
			forceStopApp(context, "com.android.phone");
		}
		// Stopped again right before extraction so no process of the app is running while its
		// files are overwritten.
		forceStopApp(context, appInfo.packageName);
		// The archive name packageName_backupTime plus the data archive suffix must match what
		// backupApp created; backupTime is a number and is not quoted. The extracted tree is
		// chowned to uid.uid before it is copied into data/data.
		cmd = BusyboxCommands.getBusyboxPath(context)+ PathConstants.getTarExtractCommand()+ PathConstants.getBackupDir()	+ "/"	+ shellPackageName
				+ "_" + appInfo.backupTime	+ PathConstants.getDataArchiveSuffix() + PathConstants.getTarDirOption()+ packageUserPath	+ ";" 
				+ BusyboxCommands.getBusyboxPath(context) + PathConstants.getOwnerCommand() + uid + "." + uid+ " "	+ packageUserPath+ PathConstants.getDataDataPath()
				+ shellPackageName	+ ";";
		int badResult = RootShell.runCommand(cmd+ BusyboxCommands.getBusyboxPath(context) + PathConstants.getCopyTreeCommand()+ packageUserPath + PathConstants.getDataDataPath() + shellPackageName+ "/* "
				+ PathConstants.getDataDataPath() + shellPackageName, context);
		cmd = BusyboxCommands.getBusyboxPath(context)+ PathConstants.getMakeDirCommand()+ PathConstants.dataPath
				+ PathConstants.getDataSubdir() + shellPackageName+ ";";
		// The second copy takes the dataDir recorded in the backup as the source prefix inside the
		// extracted tree and writes into the current dataPath, then disables and re-enables the
		// package and removes the temporary directory.
		int goodResult = RootShell.runCommand(cmd	+ BusyboxCommands.getBusyboxPath(context) + PathConstants.getCopyTreeCommand()+ packageUserPath
				+ shellDataDir+ PathConstants.getDataSubdir() + shellPackageName+ "/* "
				+ PathConstants.dataPath+ PathConstants.getDataSubdir() + shellPackageName
				+ ";" + PathConstants.getDisableCommand()+ shellPackageName+";"+PathConstants.getEnableCommand()+ shellPackageName
				+ ";" + PathConstants.getRemoveTreeCommand() +packageUserPath,	context);

		
		// A false result needs the package absent and both exit codes non-zero; for example, an
		// installed package returns true even if both copies failed.
		if(!AppUtils.isPackageInstalled(context,appInfo.packageName) && (badResult!=0 && goodResult!=0)){
			result = false;
		}
		
		return result;
	}

	
	/**
	 * Example: apkOld /system/app/Foo.apk gives srcFileName Foo, srcFilePath /system/app and
	 * marker file /system/app/Foo plus the odex suffix. apkOld must contain a slash followed later
	 * by a dot, or substring throws.
	 */
	public static boolean uninstallApp(boolean systemApp,Context context, String packageName,String apkOld) {
		boolean result = false;
		AppUtils.installBusyboxSmall(context);
		String srcFileName = apkOld.substring(apkOld.lastIndexOf("/")+1,apkOld.lastIndexOf("."));
		String srcFilePath = apkOld.substring(0,apkOld.lastIndexOf("/"));
		String srcMarkerFileName = srcFilePath+"/"+srcFileName+PathConstants.getOdexSuffix();
		String srcMarkerFileBackupName = srcFileName+PathConstants.getOdexSuffix();
		
		String srcFileBackupName = srcFileName+PathConstants.apkSuffix;
		// The clear-immutable command runs on the apk first so the deletions and uninstall below
		// are not blocked by that attribute.
		RootShell.runCommand(BusyboxCommands.getBusyboxsPath(context)+  PathConstants.getClearImmutableCommand()
						+apkOld,context);		
		// For a system app the apk, and a non-empty odex beside it, are copied into the
		// dont-delete marker directory before being deleted, so a copy outlives the uninstall;
		// mkdirs here runs with this app's own permissions, not root.
		if(systemApp){
			new File(PathConstants.getDontDeleteMarkerPath()).mkdirs();
			RootShell.runCommand(BusyboxCommands.getBusyboxCommand(context),context);
			RootShell.runCommand(BusyboxCommands.getBusyboxsPath(context)+" "+ PathConstants.getCopyCommand()
					+apkOld+" > "+ PathConstants.getDontDeleteMarkerPath()+"/"+srcFileBackupName,context);
			RootShell.runCommand(BusyboxCommands.getBusyboxsPath(context)+" "+ PathConstants.getDeleteFileCommand()+apkOld,context);
			if(new File(srcMarkerFileName).exists() && new File(srcMarkerFileName).length()>0){
				//如果存在patch文件
				RootShell.runCommand(BusyboxCommands.getBusyboxsPath(context)+" "+ PathConstants.getCopyCommand()
						+srcMarkerFileName+" > "+ PathConstants.getDontDeleteMarkerPath()+"/"+srcMarkerFileBackupName,context);
				RootShell.runCommand(BusyboxCommands.getBusyboxsPath(context)+" "+ PathConstants.getDeleteFileCommand()+srcMarkerFileName,context);
			}
		}
		RootShell.runCommand(PathConstants.getUninstallCommand()+packageName,context);
		
		// Success is judged only by the package no longer being installed, not by any command's
		// exit code.
		if(!AppUtils.isPackageInstalled(context,packageName)){
			result = true;
		}
		
		return result;
	}
	
		/**
	 * 备份应用的安装包和数据
	 */
	public static boolean backupApp(Context context, AppInfo appInfo) {
		// Always returns true; shell command failures are not reflected. backupTime is taken once
		// and reused for the archive name, the properties file name and the stored field, which is
		// how restoreApp finds the archive again.
		boolean result = true;
		String packageName = appInfo.packageName;
		long backupTime = System.currentTimeMillis();
		AppUtils.installBusybox(context);
		// The backup directory is created through the shell and again with File.mkdirs, so it
		// exists whichever route has the needed permissions.
		ShellExecutor.runShell(BusyboxCommands.getBusyboxPath(context)
				+ PathConstants.getMakeDirCommand() + PathConstants.getBackupDir());
		
		ShellExecutor.runShell(BusyboxCommands.getBusyboxPath(context)
				+ PathConstants.getMakeDirCommand() + "/sdcard/godbackup");
		new File(PathConstants.getBackupDir()).mkdirs();
		RootShell.runCommand(BusyboxCommands.getBusyboxCommand(context),context);
		
		// apkPath must already be set; its directory with trailing slash becomes apkDir, the
		// destination restoreApp writes files back to.
		String newdigest = FileDigest.digestFile(appInfo.apkPath);

		appInfo.apkDigest = newdigest;
		String apkFileName = new File(appInfo.apkPath).getName();
		// The odex is paired by base name: an apk named base plus the apk suffix pairs with base
		// plus the odex suffix. When present and non-empty, its name and digest are recorded and
		// it is copied as packageName_patchDigest plus the odex suffix.
		String patchFileBackupName = apkFileName.substring(0,apkFileName.lastIndexOf(PathConstants.apkSuffix)) +  PathConstants.getOdexSuffix();
		String patchFilePath = appInfo.apkPath.substring(0,appInfo.apkPath.lastIndexOf("/")+1); 
		String originalPatchFilePath = patchFilePath+patchFileBackupName;
		appInfo.apkDir   = patchFilePath;
		if(new File(originalPatchFilePath).exists() && new File(originalPatchFilePath).length()>0){
			appInfo.patchFileName = patchFileBackupName;
			String patchDigest = FileDigest.digestFile(originalPatchFilePath);
			appInfo.patchDigest  = patchDigest;
					
			RootShell.runCommand(PathConstants.getCopyCommand() + originalPatchFilePath
					+ " > " + PathConstants.getBackupDir() + "/" + appInfo.packageName + "_" + patchDigest
			+ PathConstants.getOdexSuffix(), context);
		}
		
		// The app is stopped before its apk and data are copied so the archive captures files no
		// longer being written.
		forceStopApp(context, appInfo.packageName);
		appInfo.backupTime = backupTime;
		RootShell.runCommand(PathConstants.getCopyCommand() + appInfo.apkPath
				+ " > " + PathConstants.getBackupDir() + "/" + appInfo.packageName + "_" + newdigest
		+ PathConstants.apkSuffix, context);
		
		// Archives the package's data/data directory and its directory under dataPath plus the
		// data subdirectory, passing the lib folders pattern to the exclude option, into
		// packageName_backupTime plus the archive suffix.
		RootShell.runCommand(
				BusyboxCommands.getBusyboxPath(context)
						+ PathConstants.getTarCreateCommand()
						+ PathConstants.getBackupDir() + "/" + packageName
						+ "_" + backupTime + PathConstants.getDataArchiveSuffix()
						+ PathConstants.getTarExcludeOption() + PathConstants.dataPath
						 + 
						PathConstants.getLibFoldersPattern() + PathConstants.getDataDataPath()
						+ packageName + " " + PathConstants.dataPath
						+PathConstants.getDataSubdir() + packageName
						+ ";", context);
		// Written last so the metadata holds the apkDigest, patch fields, apkDir and backupTime
		// set above.
		saveBackupInfo(PathConstants.getBackupDir() + "/" + packageName + "_" + backupTime
				+ PathConstants.propertiesSuffix, appInfo, context);
		return result;
	}
	
	/**
	 * True only when the enable command exits with status 0; disableTarget follows the same rule
	 * for the disable command.
	 */
	public static boolean enableTarget(String target,Context context){
		return RootShell.runCommand(PathConstants.getEnableCommand()+target, context)==0 ;
	}
	
	/**
	 * systemApp becomes true only for a preinstalled system app that has not been updated, or
	 * whenever apkPath contains the system path fragment; an updated system app counts as
	 * non-system. Whatever the lookup finds, even NameNotFoundException, the package is then
	 * uninstalled through uninstallApp using that flag.
	 */
	private static void updateSystemFlag(Context context,AppInfo appInfo){
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pkgInfo = pm.getPackageInfo(appInfo.packageName, 0);
			if(pkgInfo!= null){
				boolean flag = true;
				if (((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
						&& (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
						flag = false;
				}
				if(flag){
					appInfo.systemApp = false;
				}else{
					appInfo.systemApp = true;
				}
				if(appInfo.apkPath.contains(PathConstants.getSystemPathFragment())){
					appInfo.systemApp = true;
				}
				
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		uninstallApp(appInfo.systemApp, context, appInfo.packageName, AppUtils.getApkPath(context, appInfo.packageName));
		
	}
	
	public static boolean disableTarget(String target,Context context){
		return RootShell.runCommand(PathConstants.getDisableCommand()+target, context)==0 ;
	}

	/**
	 * Wraps the value in single quotes and rewrites each embedded quote as close quote, escaped
	 * quote, reopen quote; for example it's becomes 'it'\''s'. A null value is quoted as the text
	 * null through String.valueOf.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	

}
