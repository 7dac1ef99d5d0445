/*
 * Moves an installed app into the system partition from a Runnable, building one shell command
 * string from the fields of holder.activity and handing it to RootShell.runCommand. It first makes
 * sure the activity's system file names are set and the busybox binary is installed, since the
 * commands call it. Whether odexPath exists picks the branch. Both stage the app's native
 * libraries and apk in a work path, uninstall the package, write the apk into the system app
 * folder, sync and remove the staging files, and the odex branch also carries the odex file. The
 * renamed systemBaseName, systemApkName and systemOdexName are written back to the activity and
 * kept after the run.
 */
package net.zenvevia.god;

import java.io.File;

import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.BusyboxCommands;
import net.zenvevia.god.utils.DigestHelper;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god.utils.RootShell;

/**
 * The force move of a user app into the system app folder.
 * Runs one shell command chain for the app in holder.activity.appInfo, bracketed by messages 6 and
 * 7 to moveDialogHandler. Steps are joined with ";", so each one runs even when an earlier one
 * fails.
 */
class BackupTask implements Runnable {

	/**
	 * Used only to reach its activity, which holds the input paths, the names and
	 * moveDialogHandler.
	 */
	final ForceMoveClickListener holder;
	BackupTask(ForceMoveClickListener holder) {
		this.holder = holder;
	}
	public void run() {
		// 6 is sent before any work and 7 only after runCommand returns.
		holder.activity.moveDialogHandler.sendEmptyMessage(6);
		// derive a short file name from the package name hash
		if(holder.activity.systemBaseName.contains(".") || holder.activity.systemBaseName.equals("pkg")){
			String tmp = DigestHelper.digest(holder.activity.appInfo.label);
			holder.activity.systemBaseName = tmp.substring(tmp.length()-6);
			holder.activity.systemOdexName = holder.activity.systemBaseName + PathConstants.getOdexSuffix();
			holder.activity.systemApkName = holder.activity.systemBaseName+PathConstants.apkSuffix;	
		}
			// The commands below call busybox by path, so it must be installed before they run.
			AppUtils.installBusybox(holder.activity);
			// the odex exists
			if(new File(holder.activity.odexPath).exists()){
				// Library staging: create the work lib directory, copy the app's lib files into
				// it, set their mode, give them owner and group 0.0 (root), then copy them into
				// the system lib directory.
				String cmdString = BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getMakeDirCommand()+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName();
				cmdString+=";"+BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getCopyTreeCommand()+PathConstants.getDataDataPath()+holder.activity.appInfo.label+"/lib/* "+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName();
				cmdString+=";"+BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getModeCommand()+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName();
				cmdString+=";"+BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getOwnerCommand()+" 0.0 "+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName();
				cmdString+=";"+BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getCopyTreeCommand()+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName()+"/* "+PathConstants.getSystemLibDir();
				// The apk is copied into the work path before the uninstall step, because
				// uninstalling removes the package's installed apk.
				cmdString+=";"+PathConstants.getCopyCommand()+holder.activity.appInfo.apkPath+" > "+PathConstants.getWorkPathPrefix()+holder.activity.systemApkName;
				cmdString+=";"+PathConstants.getCopyCommand()+holder.activity.odexPath+" > "+PathConstants.getWorkPathPrefix()+holder.activity.systemOdexName;
				cmdString+=";"+PathConstants.getUninstallCommand()+	holder.activity.appInfo.label;
				// For each target in the system app folder the chain deletes any old file, touches
				// a new one and fills it through shell redirection from the staged copy.
				cmdString+=";"+BusyboxCommands.getBusyboxCommand(holder.activity)+PathConstants.getDeleteFileCommand()+PathConstants.getSystemAppDir()+	holder.activity.systemOdexName+";"+PathConstants.getTouchCommand()+PathConstants.getSystemAppDir()+	holder.activity.systemOdexName+";"+PathConstants.getCopyCommand()+PathConstants.getWorkPathPrefix()+	holder.activity.systemOdexName+" > "+PathConstants.getSystemAppDir()+	holder.activity.systemOdexName;
				cmdString+=";"+PathConstants.getDeleteFileCommand()+PathConstants.getSystemAppDir()+	holder.activity.systemApkName+";"+PathConstants.getTouchCommand()+PathConstants.getSystemAppDir()+	holder.activity.systemApkName+";"+PathConstants.getCopyCommand()+PathConstants.getWorkPathPrefix()+	holder.activity.systemApkName+" > "+PathConstants.getSystemAppDir()+	holder.activity.systemApkName;
				cmdString+=";"+BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getCopyTreeCommand()+PathConstants.getDataDataPath()+holder.activity.appInfo.label+"/lib/* "+PathConstants.getSystemLibDir();
				cmdString+=";"+PathConstants.getDeleteFileCommand()+PathConstants.getWorkPathPrefix()+holder.activity.systemApkName+";"+PathConstants.getDeleteFileCommand()+PathConstants.getWorkPathPrefix()+holder.activity.systemOdexName;	
				// sync flushes the written files to storage before the staging files are removed.
				cmdString+=";"+PathConstants.getSyncCommand();
				cmdString+=";"+PathConstants.getRemoveTreeCommand()+PathConstants.getWorkPathPrefix()+"backupgod";
				// The wildcard removes every entry in the work path whose name starts with
				// systemBaseName, not only the files made here.
				cmdString+=";"+PathConstants.getRemoveTreeCommand()+PathConstants.getWorkPathPrefix()+holder.activity.systemBaseName+"*";
				RootShell.runCommand(cmdString,holder.activity);
			}else{
				// Same sequence without the odex copy, used when no odex file exists at odexPath.
				String cmdString = BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getMakeDirCommand()+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName();
				cmdString+=";"+BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getCopyTreeCommand()+PathConstants.getDataDataPath()+holder.activity.appInfo.label+"/lib/* "+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName();
				cmdString+=";"+BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getModeCommand()+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName();
				cmdString+=";"+BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getOwnerCommand()+" 0.0 "+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName();
				cmdString+=";"+BusyboxCommands.getBusyboxPath(holder.activity)+PathConstants.getCopyTreeCommand()+PathConstants.getWorkPathPrefix()+PathConstants.getLibWorkDirName()+"/* "+PathConstants.getSystemLibDir();
				cmdString+=";"+PathConstants.getCopyCommand()+holder.activity.appInfo.apkPath+" > "+PathConstants.getWorkPathPrefix()+holder.activity.systemApkName;
				cmdString+=";"+PathConstants.getUninstallCommand()+holder.activity.appInfo.label+";"+BusyboxCommands.getBusyboxCommand(holder.activity)+PathConstants.getDeleteFileCommand()+PathConstants.getSystemAppDir()+	holder.activity.systemApkName+";"+PathConstants.getTouchCommand()+PathConstants.getSystemAppDir()+	holder.activity.systemApkName+";"+PathConstants.getCopyCommand()+PathConstants.getWorkPathPrefix()+	holder.activity.systemApkName+" > "+PathConstants.getSystemAppDir()+	holder.activity.systemApkName;
				cmdString+=";"+PathConstants.getSyncCommand();
				cmdString+=";"+PathConstants.getRemoveTreeCommand()+PathConstants.getWorkPathPrefix()+"backupgod";
				cmdString+=";"+PathConstants.getRemoveTreeCommand()+PathConstants.getWorkPathPrefix()+holder.activity.systemBaseName+"*";
				RootShell.runCommand(cmdString,holder.activity);
			}
			holder.activity.moveDialogHandler.sendEmptyMessage(7);
		}
}
