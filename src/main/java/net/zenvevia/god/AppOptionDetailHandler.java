/*
 * Applies the results of background work to an app detail screen, one case per msg.what code, on
 * the handler's looper. Each case reads its payload from msg fields: arg1 is an index or an
 * operation kind, arg2 is a success or mode code, and obj is a Boolean result, an Integer index or
 * a record list. Every case except 11 first clears the static AppOptionDetailActivity.isRunning
 * flag. The cases then write straight into the activity's shared fields (appInfo, optionList,
 * itemList, adapters, views) and refresh the matching adapter. appInfo.sortOrder serves as the
 * count of backup records, and cases 20 and 2 finish the screen and clear the application's
 * appInfo when that count reaches zero for an app that is no longer installed.
 */
package net.zenvevia.god;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import net.zenvevia.god.model.AppInfo;
import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god_qq.R;

/**
 * Holds the activity and changes its views, so messages must be handled on the UI thread, which
 * Android requires for view access.
 */
class AppOptionDetailHandler extends Handler {

	
	final AppOptionDetailActivity activity;
	AppOptionDetailHandler(AppOptionDetailActivity activity) {
		this.activity = activity;
	}
	

	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Delete result: obj is a Boolean outcome and arg1 is the position of the deleted
			// record in itemList. A failure returns before sortOrder or the list change, so the
			// count stays in step with the list.
			case 20: { // delete result
				AppOptionDetailActivity.isRunning = false;
				boolean result = (Boolean)msg.obj;
				if(!result) {
		    		Toast.makeText(activity, activity.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
		    		return;
				}
		    	Toast.makeText(activity, activity.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
		    	activity.appInfo.sortOrder--;
		    	int num = msg.arg1;
	    		// For example, deleting the last of one record takes sortOrder from 1 to 0, which
	    		// hides the record title.
	    		if(activity.appInfo.sortOrder == 0) {
	    			activity.findViewById(R.id.backup_recored_title).setVisibility(View.GONE);
	    		}
		    	// When the app is hidden and no records remain, the screen is closed. finish()
		    	// does not return from this method, so the list removal below still runs.
		    	if(activity.appInfo.hidden && activity.appInfo.sortOrder == 0) {
		    		activity.backupRecordTitle.setVisibility(View.GONE);
			    	BackupApplication application =(BackupApplication)activity.getApplication();
			    	application.appInfo = null;
		    		activity.finish();
		    	} 
		    	// num is an int, so this is ArrayList.remove(int) and removes by position, not by
		    	// value.
		    	activity.itemList.remove(num);
		    	activity.recordAdapter.setRecords(activity.itemList);
		    	activity.recordAdapter.notifyDataSetChanged();
				break;
			} 
			// Backup result: arg1 is the option row whose label is reset to safe_backup whatever
			// the outcome. On success the record count grows by one and appInfo is passed to
			// startOperation.
			case 4: {
				AppOptionDetailActivity.isRunning = false;
				int num = msg.arg1;
				activity.optionList.get(num).name = activity.getString(R.string.safe_backup);
				activity.optionAdapter.setItems(activity.optionList);
		    	activity.optionAdapter.notifyDataSetChanged();
				boolean result = (Boolean)msg.obj;
				if(result) {
					AppUtils.showMessageWithRating(activity.getString(R.string.backup_success), activity);
					activity.appInfo.sortOrder++;
					activity.startOperation(activity.appInfo);
				} else {
					Toast.makeText(activity, activity.getString(R.string.backup_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Restore result: appInfo.label holds the package name, as its use in getPackageInfo
			// shows. The app is first marked as installed. If the lookup throws, for example
			// because the package is absent, hidden is set back to true.
			case 50: {
				AppOptionDetailActivity.isRunning = false;
				activity.appInfo.hidden = false;
		    	try {
		    		PackageManager packageManager = activity.getPackageManager();
					PackageInfo packageInfo = packageManager.getPackageInfo(activity.appInfo.label, 0);
					ApplicationInfo info = packageInfo.applicationInfo;
					// locked takes the value of ApplicationInfo.enabled, so locked == true means
					// the app is enabled. Case 1 keeps this meaning.
					activity.appInfo.locked =  info.enabled;
					activity.appInfo.icon = info.loadIcon(packageManager);
					activity.appInfo.apkPath = info.sourceDir;
					// updated system apps and non-system apps are not selected
					boolean isUserApp = (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
					// For example, flags with FLAG_SYSTEM and without FLAG_UPDATED_SYSTEM_APP
					// leave isUserApp false, so selected becomes true.
					if (!isUserApp)
						isUserApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
					if(isUserApp) {
						activity.appInfo.selected = false;
					}
					else {
						activity.appInfo.selected = true;
					}
		            // An apk path inside the system path overrides the flag check and always marks
		            // the app as selected.
		            if (activity.appInfo.apkPath.contains(PathConstants.getSystemPathFragment()))  
		            	activity.appInfo.selected = true;
		            activity.appInfo.items = AppUtils.getBootReceivers(activity, activity.appInfo.apkPath);
				}catch(Exception e) {
					activity.appInfo.hidden = true;
					e.printStackTrace();
				}
				// Provider packages get a fixed path text and are enabled. For contacts and
				// telephony the text is appended only when it is not already present, so repeated
				// restores don't duplicate it. A null path is treated as "", so null becomes just
				// the appended text.
				if(activity.appInfo.label.equals("com.android.providers.media")) {
        			activity.appInfo.path = activity.getString(R.string.media_memory);
        			activity.appInfo.enabled = true;
        		} else if(activity.appInfo.label.equals("com.android.providers.calendar")) {
        			activity.appInfo.path = activity.getString(R.string.calendar_memory);
        			activity.appInfo.enabled = true;
        		}else if(activity.appInfo.label.equals("com.android.providers.contacts")) {
        			if(activity.appInfo.path == null || !activity.appInfo.path.contains(activity.getString(R.string.backup_contacts_call)))
        				activity.appInfo.path = (activity.appInfo.path == null ? "" : activity.appInfo.path) + activity.getString(R.string.backup_contacts_call);
        			activity.appInfo.enabled = true;
        		}else if(activity.appInfo.label.equals("com.android.providers.settings")) {
        			activity.appInfo.path = activity.getString(R.string.system_setting_info);
        			activity.appInfo.enabled = true;
        			
        		}else if(activity.appInfo.label.equals("com.android.providers.telephony")) {
        			if(activity.appInfo.path == null || !activity.appInfo.path.contains(activity.getString(R.string.backup_sms)))
        				activity.appInfo.path = (activity.appInfo.path == null ? "" : activity.appInfo.path) + activity.getString(R.string.backup_sms);
        			activity.appInfo.enabled = true;
        		}
				activity.loadOptions();
				// arg2 picks the message. 0 shows the SMS-reboot text when the static isDone flag
				// is set and the plain success text otherwise. Any other value shows the reboot
				// text.
				int restoreType = msg.arg2;
				if(restoreType == 0) {
					if(AppOptionDetailActivity.isDone) {
						AppUtils.showMessageWithRating(activity.getString(R.string.restore_success_sms_reboot), activity); 
					} else {
						AppUtils.showMessageWithRating(activity.getString(R.string.restore_success), activity); 
					}
				} else {
					AppUtils.showMessageWithRating(activity.getString(R.string.restore_success_reboot), activity); 
				}
				activity.backupRecordTitle.setText(activity.getResources().getString(R.string.backup_record));
				break;
			}
			// Record list loaded: obj is the list and replaces itemList. When the list is null or
			// empty, the list and title are hidden and the method returns before a new adapter is
			// made, so recordAdapter keeps its previous value.
			case 11: {
				activity.itemList =  (ArrayList<AppInfo>)msg.obj;
				if(activity.itemList == null || activity.itemList.size() <= 0) {
					activity.findViewById(R.id.backup_records_listview).setVisibility(View.GONE);
					activity.findViewById(R.id.backup_recored_title).setVisibility(View.GONE);
					return;
				}
				else {
					activity.findViewById(R.id.backup_records_listview).setVisibility(View.VISIBLE);
					activity.findViewById(R.id.backup_recored_title).setVisibility(View.VISIBLE);
				}
					
				activity.recordAdapter = new BackupRecordAdapter(activity, activity.itemList);
				activity.backupRecordsListView.setAdapter(activity.recordAdapter);
				break;
			} 
			// Cases 3 and 5 only clear the busy flag and open the move or cache dialog.
			case 3: {
				AppOptionDetailActivity.isRunning = false;
				activity.showMoveDialog();
				break;
			}
			case 5: {
				AppOptionDetailActivity.isRunning = false;
				activity.showCacheDialog();
				break;
			}
			// Boot receiver toggle: arg2 of 0 means success, arg1 of 0 means disable and any other
			// value means enable, and obj is an Integer index into appInfo.items. On failure only
			// a toast is shown and the item flags stay unchanged.
			case 30: { // boot receiver toggle result
				AppOptionDetailActivity.isRunning = false;
				int bootflag = msg.arg2;
				int num = (Integer)msg.obj;
				if(bootflag==0) {//开机自启动
					if(msg.arg1 == 0) {
						AppUtils.showMessageWithRating(activity.getString(R.string.prohibit_success), activity);
						activity.appInfo.items.get(num).flag = false;
						activity.bootOpenAdapter.setItems(activity.appInfo.items);
				    	activity.bootOpenAdapter.notifyDataSetChanged();
				  	} else {
				    	AppUtils.showMessageWithRating(activity.getString(R.string.open_success), activity);
				    	activity.appInfo.items.get(num).flag = true;
				    	activity.bootOpenAdapter.setItems(activity.appInfo.items);
				    	activity.bootOpenAdapter.notifyDataSetChanged();
				  	}
				}
				else if(msg.arg1 == 0) {
					Toast.makeText(activity, activity.getString(R.string.prohibit_fail), Toast.LENGTH_SHORT).show();
				}	
				else
					Toast.makeText(activity, activity.getString(R.string.open_fail), Toast.LENGTH_SHORT).show();
				break;
			}
			// Hide/show result: arg2 of 0 means success, arg1 of 0 means hide, and obj is the
			// option row index. On success the row label switches to the opposite action. On
			// failure it is reset to the action that was tried, so a failed hide still reads
			// onekey_hide.
			case 1: {
				AppOptionDetailActivity.isRunning = false;
				int hiddenOrShowChoice = msg.arg2;
				int num = (Integer)msg.obj;
				if(hiddenOrShowChoice == 0) {
					if(msg.arg1 == 0) {
						activity.appInfo.locked = false;
						AppUtils.showMessageWithRating(activity.getString(R.string.hide_success), activity);
						activity.optionList.get(num).name = activity.getString(R.string.onekey_show);
						activity.optionAdapter.setItems(activity.optionList);
				    	activity.optionAdapter.notifyDataSetChanged();
					} else {
						activity.appInfo.locked = true;
						AppUtils.showMessageWithRating(activity.getString(R.string.show_success), activity);
						activity.optionList.get(num).name = activity.getString(R.string.onekey_hide);
						activity.optionAdapter.setItems(activity.optionList);
				    	activity.optionAdapter.notifyDataSetChanged();
					}
				}
				else if(msg.arg1 == 0) {
					activity.optionList.get(num).name = activity.getString(R.string.onekey_hide);
					activity.optionAdapter.setItems(activity.optionList);
			    	activity.optionAdapter.notifyDataSetChanged();
					Toast.makeText(activity, activity.getString(R.string.hide_fail), Toast.LENGTH_SHORT).show();
				} else {
					activity.optionList.get(num).name = activity.getString(R.string.onekey_show);
					activity.optionAdapter.setItems(activity.optionList);
			    	activity.optionAdapter.notifyDataSetChanged();
					Toast.makeText(activity, activity.getString(R.string.show_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Uninstall result: obj is the Boolean outcome and arg1 is the option row. On success
			// the app is marked hidden. With no backup records the screen closes and the
			// application's appInfo is cleared. Otherwise appInfo stays in the application with
			// its boot receiver items dropped.
			case 2: { // uninstall result
				AppOptionDetailActivity.isRunning = false;
				boolean uninstallFlag = (Boolean)msg.obj;
				activity.optionList.get(msg.arg1).name = activity.getString(uninstallFlag ? R.string.already_uninstall : R.string.strong_uninstall);
				activity.optionAdapter.setItems(activity.optionList);
				activity.optionAdapter.notifyDataSetChanged();
				if(uninstallFlag) {
					AppUtils.showMessageWithRating(activity.getString(R.string.uninstall_success), activity);
				  	activity.bootOpenListView.setVisibility(View.GONE);
				  	activity.bootOpenTitle.setVisibility(View.GONE);
				    BackupApplication application =(BackupApplication)activity.getApplication();
					activity.appInfo.hidden = true;
                     if(activity.appInfo.sortOrder == 0) {
                    	 activity.backupRecordsListView.setVisibility(View.GONE);
    				  	 activity.backupRecordTitle.setVisibility(View.GONE);
                     	 application.appInfo = null;
                     	 activity.finish();
                   	} else {
                        activity.appInfo.items = null;
                        application.appInfo = activity.appInfo;
                    }
				} else {
					Toast.makeText(activity, activity.getString(R.string.uninstall_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default: {}
		}
	}
}
