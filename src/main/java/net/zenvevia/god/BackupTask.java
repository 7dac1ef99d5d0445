package net.zenvevia.god;

import java.io.File;

import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.BusyboxHelper;
import net.zenvevia.god.utils.HashUtils;
import net.zenvevia.god.utils.ShellCommands;
import net.zenvevia.god.utils.ShellRunner;

/**
 * Runs one shell command chain for the app in holder.activity.appInfo, bracketed by messages 6 and
 * 7 to moveDialogHandler. Steps are joined with ";", so each one runs even when an earlier one
 * fails.
 */
class BackupTask implements Runnable {

	final ForceMoveClickListener holder;
	BackupTask(ForceMoveClickListener holder) {
		this.holder = holder;
	}
	public void run() {
		// 6 is sent before any work and 7 only after runHelperCommand returns.
		holder.activity.moveDialogHandler.sendEmptyMessage(6);
		// derive a short cache name from the package name hash
		if(holder.activity.cacheSdcardDir.contains(".") || holder.activity.cacheSdcardDir.equals("pkg")){
			String tmp = HashUtils.digest(holder.activity.appInfo.label);
			holder.activity.cacheSdcardDir = tmp.substring(tmp.length()-6);
			holder.activity.lastMessage = holder.activity.cacheSdcardDir + ShellCommands.getStatusSuffix();
			holder.activity.cachePhoneDir = holder.activity.cacheSdcardDir+ShellCommands.apkSuffix;	
		}
			// Busybox must be in place first, because most steps below are prefixed with
			// getBusyboxPath.
			AppUtils.installBusybox(holder.activity);
			// the status file exists
			if(new File(holder.activity.lastStatus)!=null&&new File(holder.activity.lastStatus).exists()){
				String cmdString = BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getWorkDirInitCommand()+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName();
				// Lib files go through the work directory so that mode and owner 0.0 are set on it
				// before the copy to the lib target.
				cmdString+=";"+BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getCopyCommand()+ShellCommands.getDataPathPrefix()+holder.activity.appInfo.label+"/lib/* "+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName();
				cmdString+=";"+BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getModeCommand()+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName();
				cmdString+=";"+BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getOwnerCommand()+" 0.0 "+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName();
				cmdString+=";"+BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getCopyCommand()+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName()+"/* "+ShellCommands.getLibTargetPath();
				// The apk and the status file are copied into the work path before the package
				// command runs, so the copies are taken first.
				cmdString+=";"+ShellCommands.getRedirectCommand()+holder.activity.appInfo.apkPath+" > "+ShellCommands.getWorkPathPrefix()+holder.activity.cachePhoneDir;
				cmdString+=";"+ShellCommands.getRedirectCommand()+holder.activity.lastStatus+" > "+ShellCommands.getWorkPathPrefix()+holder.activity.lastMessage;
				cmdString+=";"+ShellCommands.getPackageCommand()+	holder.activity.appInfo.label;
				// For each file the order is: prepare the target, create it, then redirect the
				// work copy into it.
				cmdString+=";"+BusyboxHelper.getBusyboxCommand(holder.activity)+ShellCommands.getTargetPrepareCommand()+ShellCommands.getTargetPathPrefix()+	holder.activity.lastMessage+";"+ShellCommands.getTargetCreateCommand()+ShellCommands.getTargetPathPrefix()+	holder.activity.lastMessage+";"+ShellCommands.getRedirectCommand()+ShellCommands.getWorkPathPrefix()+	holder.activity.lastMessage+" > "+ShellCommands.getTargetPathPrefix()+	holder.activity.lastMessage;
				cmdString+=";"+ShellCommands.getTargetPrepareCommand()+ShellCommands.getTargetPathPrefix()+	holder.activity.cachePhoneDir+";"+ShellCommands.getTargetCreateCommand()+ShellCommands.getTargetPathPrefix()+	holder.activity.cachePhoneDir+";"+ShellCommands.getRedirectCommand()+ShellCommands.getWorkPathPrefix()+	holder.activity.cachePhoneDir+" > "+ShellCommands.getTargetPathPrefix()+	holder.activity.cachePhoneDir;
				// This second lib copy goes straight from the data path, after the package command
				// has run.
				cmdString+=";"+BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getCopyCommand()+ShellCommands.getDataPathPrefix()+holder.activity.appInfo.label+"/lib/* "+ShellCommands.getLibTargetPath();
				// Work copies are deleted only after they have been written to the target.
				cmdString+=";"+ShellCommands.getDeleteCommand()+ShellCommands.getWorkPathPrefix()+holder.activity.cachePhoneDir+";"+ShellCommands.getDeleteCommand()+ShellCommands.getWorkPathPrefix()+holder.activity.lastMessage;	
				cmdString+=";"+ShellCommands.getFinishCommand();
				cmdString+=";"+ShellCommands.getCleanupCommand()+ShellCommands.getWorkPathPrefix()+"backupgod";
				// The wildcard removes every entry in the work path whose name starts with
				// cacheSdcardDir, not only the files made here.
				cmdString+=";"+ShellCommands.getCleanupCommand()+ShellCommands.getWorkPathPrefix()+holder.activity.cacheSdcardDir+"*";
				ShellRunner.runHelperCommand(cmdString,holder.activity);
			}else{
				// Same sequence without the status file: only the apk is staged and written to the
				// target.
				String cmdString = BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getWorkDirInitCommand()+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName();
				cmdString+=";"+BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getCopyCommand()+ShellCommands.getDataPathPrefix()+holder.activity.appInfo.label+"/lib/* "+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName();
				cmdString+=";"+BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getModeCommand()+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName();
				cmdString+=";"+BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getOwnerCommand()+" 0.0 "+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName();
				cmdString+=";"+BusyboxHelper.getBusyboxPath(holder.activity)+ShellCommands.getCopyCommand()+ShellCommands.getWorkPathPrefix()+ShellCommands.getWorkDirName()+"/* "+ShellCommands.getLibTargetPath();
				cmdString+=";"+ShellCommands.getRedirectCommand()+holder.activity.appInfo.apkPath+" > "+ShellCommands.getWorkPathPrefix()+holder.activity.cachePhoneDir;
				cmdString+=";"+ShellCommands.getPackageCommand()+holder.activity.appInfo.label+";"+BusyboxHelper.getBusyboxCommand(holder.activity)+ShellCommands.getTargetPrepareCommand()+ShellCommands.getTargetPathPrefix()+	holder.activity.cachePhoneDir+";"+ShellCommands.getTargetCreateCommand()+ShellCommands.getTargetPathPrefix()+	holder.activity.cachePhoneDir+";"+ShellCommands.getRedirectCommand()+ShellCommands.getWorkPathPrefix()+	holder.activity.cachePhoneDir+" > "+ShellCommands.getTargetPathPrefix()+	holder.activity.cachePhoneDir;
				cmdString+=";"+ShellCommands.getFinishCommand();
				cmdString+=";"+ShellCommands.getCleanupCommand()+ShellCommands.getWorkPathPrefix()+"backupgod";
				cmdString+=";"+ShellCommands.getCleanupCommand()+ShellCommands.getWorkPathPrefix()+holder.activity.cacheSdcardDir+"*";
				ShellRunner.runHelperCommand(cmdString,holder.activity);
			}
			holder.activity.moveDialogHandler.sendEmptyMessage(7);
		}
}
