/*
 * Shows the detail screen for one installed app: a grid of six actions (run, hide/show, uninstall,
 * move, backup, cache), its auto-start entries and backup records. onCreate takes the chosen app
 * from the application object, binds the views and calls loadOptions, which builds the grid and
 * starts BackupListLoader on a new thread. performOption maps each grid entry's count to a utility
 * call; hide/show, uninstall and backup first queue a status message to operationHandler and then
 * a result message to resultHandler. The move dialog binds the storage views into fields that the
 * four moveTo methods later refresh, and the static isRunning flag blocks the back key while it is
 * set.
 */
package net.zenvevia.god;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import net.zenvevia.god.model.AppInfo;
import net.zenvevia.god.model.ProgressInfo;
import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.BackupUtils;
import net.zenvevia.god.utils.DeviceInfo;
import net.zenvevia.god.utils.EventKeys;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god_qq.R;

public class AppOptionDetailActivity extends Activity{
	/**
	 * Filled by loadOptions with six entries; each entry's count is the action code that
	 * performOption switches on.
	 */
	ArrayList<ProgressInfo> optionList;
	BootOpenListAdapter bootOpenAdapter;
	OptionGridAdapter optionAdapter;
	AppInfo appInfo;
	GridView optionGridView;
	ListView backupRecordsListView;
	ListView bootOpenListView;
	TextView bootOpenTitle;
	TextView backupRecordTitle;
	BackupRecordAdapter recordAdapter;
	ArrayList itemList;
	/**
	 * Static, so one flag is shared by every instance and other classes. performOption clears it
	 * when launching the app, and moveToSdcard clears it on failure. onKeyDown reads it to swallow
	 * the back key.
	 */
	public static boolean isRunning = false;
	public static boolean isDone = false;
	/**
	 * Gets the "started" messages: what 1 is uninstall, 2 backup, 3 hide and 4 show, with arg1
	 * holding the grid position.
	 */
	private Handler operationHandler = new AppOptionStatusHandler(this);
	/**
	 * Gets the outcomes. what 1 is hide/show: arg1 is 0 for hide and 1 for show, arg2 is 0 for
	 * success and 1 for failure, and obj is the position. What 2 (uninstall) and 4 (backup) carry
	 * the utility's return value in obj and the position in arg1. Bare what 3 and 5 stand for move
	 * and cache.
	 */
	Handler resultHandler = new AppOptionDetailHandler(this);
	public Comparator itemComparator = new RecordComparator(this);
	private Dialog moveDialog;
	private ProgressBar systemProgress;
	private ProgressBar dataProgress;
	private ProgressBar sdcardProgress;
	private TextView sdcardInfoText;
	private TextView dataInfoText;
	private TextView systemInfoText;
	private ImageView iconImage;
	private TextView nameText;
	private TextView packageNameText;
	private TextView pathText;
	private TextView locationText;
	Button forceMoveButton;
	Button moveToOtherButton;
	private TextView proposeText;
	Handler cacheHandler;
	long cacheSize;
	
	String systemApkName = "";
	String systemBaseName = "";
	
	Handler moveDialogHandler;
	
	String systemOdexName = "";
	String odexPath = "";
	
	/**
	 * Offers only a negative button, whose listener receives this activity. onCreate calls this
	 * when RootService reports no root, and the screen still loads afterwards.
	 */
	private void showAlert(String title, String msg){
		new AlertDialog.Builder(this).
		setTitle(title).setMessage(msg).
		setNegativeButton(getString(R.string.download_get_root), new DownloadClickListener(this)).show();
	}
	
	// Lets other classes of this package run an option on the given activity
	static void runOption(AppOptionDetailActivity activity, ProgressInfo option, int position){
		activity.performOption(option, position);
	}
	
	/**
	 * Runs BackupListLoader for the given app on a new thread, so loadOptions returns without
	 * waiting for it.
	 */
	final void startOperation(AppInfo appInfo){
		new Thread(new BackupListLoader(this, appInfo)).start();
	}

	/**
	 * option.count selects the action, and codes 0 to 5 are the ones loadOptions assigns. Hide and
	 * show share code 1 and are told apart by comparing option.name with the localized label
	 * strings, so those labels must match the ones loadOptions sets.
	 */
	private void performOption(ProgressInfo option, int position) {
		Message resultMsg = new Message();
		Message statusMsg = new Message();
		switch (option.count) {
		case 0:
			// isRunning is cleared before launching, so onKeyDown stops blocking the back key.
			isRunning = false;
			EventKeys.reportEvent(this, "run_app", appInfo.path);
			AppUtils.launchApp(this, appInfo.label);
			break;
		case 1:
			boolean result = false;
			if(option.name.equals(getString(R.string.onekey_hide))){
				EventKeys.reportEvent(this, "app_disable", appInfo.path);
				statusMsg.arg1 = position;
				statusMsg.what = 3;
				// The status message is queued before disableTarget is called, so the handler
				// receives it ahead of the result message sent below.
				operationHandler.sendMessage(statusMsg);
				result = BackupUtils.disableTarget(appInfo.label, this);
				// arg1 0 marks a hide for resultHandler; the enable branch below uses 1.
				resultMsg.arg1 = 0;
			} else if(option.name.equals(getString(R.string.onekey_show))){
				EventKeys.reportEvent(this, "app_enable", appInfo.path);
				resultMsg.arg1 = 1;
				statusMsg.arg1 = position;
				statusMsg.what = 4;
				operationHandler.sendMessage(statusMsg);
				result = BackupUtils.enableTarget(appInfo.label, this);
			}
			// Here the position travels as a boxed Integer in obj, while uninstall and backup put
			// it in arg1.
			resultMsg.obj = position;
			// The arg2 set next encodes the boolean result: 0 for success, 1 for failure.
			resultMsg.what = 1;
			if(result)
				resultMsg.arg2 = 0;
			else
				resultMsg.arg2 = 1;
			resultHandler.sendMessage(resultMsg);
			break;
		case 2:
			// selected chooses between the system and user event names. The same flag is passed to
			// uninstallApp.
			if(appInfo.selected)
				EventKeys.reportEvent(this, "app_system_uninstall", appInfo.path);
			else
				EventKeys.reportEvent(this, "app_user_uninstall", appInfo.path);
			// Status what 1 marks an uninstall in progress at this grid position.
			statusMsg.arg1 = position;
			statusMsg.what = 1;
			operationHandler.sendMessage(statusMsg);
			// uninstallApp's return value is forwarded unchanged in obj for resultHandler to
			// interpret.
			resultMsg.obj = BackupUtils.uninstallApp(appInfo.selected, this, appInfo.label, appInfo.apkPath);
			resultMsg.arg1 = position;
			resultMsg.what = 2;
			resultHandler.sendMessage(resultMsg);
			break;
		case 3:
			EventKeys.reportEvent(this, "app_move", appInfo.path);
			// Move and cache do no work here. An empty message with what 3 (or 5 for cache) passes
			// control to resultHandler.
			resultHandler.sendEmptyMessage(3);
			break;
		case 4:
			EventKeys.reportEvent(this, "app_backup", appInfo.path);
			statusMsg.arg1 = position;
			statusMsg.what = 2;
			operationHandler.sendMessage(statusMsg);
			resultMsg.obj = BackupUtils.backupApp(this, appInfo);
			resultMsg.arg1 = position;
			resultMsg.what = 4;
			resultHandler.sendMessage(resultMsg);
			break;
		case 5:
			EventKeys.reportEvent(this, "app_cache", appInfo.path);
			resultHandler.sendEmptyMessage(5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each array is {total, free}, as the "free/total" readouts elsewhere show. When both totals
	 * and both free sizes match, the move button is hidden. Otherwise the side with less free
	 * space picks the hint, worded by whether the app is currently on phone storage. The last
	 * branch covers equal free space with different totals.
	 */
	private void updateMoveHint(long phoneSpace[],long sdcardSpace[]){
		if(phoneSpace[0] == sdcardSpace[0]
				 && phoneSpace[1] == sdcardSpace[1]){
			moveToOtherButton.setVisibility(View.GONE);
			proposeText.setText(getString(R.string.sd_phone_memory_same_no_need_move));
		}else if(phoneSpace[1] < sdcardSpace[1]){
			if(AppUtils.isInstalledOnPhone(this, appInfo.label)){
				moveToOtherButton.setVisibility(View.VISIBLE);
				proposeText.setText(getString(R.string.can_phone_move_to_sdcard));
			}else{
				moveToOtherButton.setVisibility(View.VISIBLE);
				proposeText.setText(getString(R.string.can_phone_move_to_sdcard_no_need));
			}
		}else if(phoneSpace[1] > sdcardSpace[1]){
			if(AppUtils.isInstalledOnPhone(this, appInfo.label)){
				moveToOtherButton.setVisibility(View.VISIBLE);
				proposeText.setText(getString(R.string.can_sdcard_move_to_phone_no_need));
			}else{
				moveToOtherButton.setVisibility(View.VISIBLE);
				proposeText.setText(getString(R.string.can_sdcard_move_to_phone));
			}
		}else if(phoneSpace[1] == sdcardSpace[1]){
			moveToOtherButton.setVisibility(View.VISIBLE);
			proposeText.setText(getString(R.string.sdcard_equal_phone));
		}
	}
	
	/**
	 * Needs optionGridView, bootOpenListView and bootOpenTitle to be bound first, as onCreate
	 * does. RESULT_OK is set here, before any action runs, so the calling AppBackupListActivity
	 * gets it when this screen closes.
	 */
	final void loadOptions(){
		startOperation(appInfo);
		setResult(Activity.RESULT_OK, new Intent(this, AppBackupListActivity.class));
		optionList = new ArrayList();
		ProgressInfo progInfo = new ProgressInfo();
		progInfo.count = 0;
		progInfo.checked = true;
		progInfo.name = getString(R.string.run_app);
		optionList.add(progInfo);
		ProgressInfo progInfo2 = new ProgressInfo();
		progInfo2.count = 1;
		progInfo2.checked = true;
		// The hide/show label mirrors appInfo.locked, and performOption reads the label back to
		// decide between disable and enable.
		if(appInfo.locked)
			progInfo2.name = getString(R.string.onekey_hide);
		else
			progInfo2.name = getString(R.string.onekey_show);
		optionList.add(progInfo2);
		ProgressInfo progInfo3 = new ProgressInfo();
		progInfo3.count = 2;
		progInfo3.checked = true;
		// A hidden app gets the already-uninstalled label, and the whole grid is hidden further
		// down.
		if(appInfo.hidden)
			progInfo3.name = getString(R.string.already_uninstall);
		else
			progInfo3.name = getString(R.string.strong_uninstall);
		optionList.add(progInfo3);
		ProgressInfo progInfo4 = new ProgressInfo();
		progInfo4.count = 3;
		progInfo4.checked = true;
		progInfo4.name = getString(R.string.move_app);
		optionList.add(progInfo4);
		ProgressInfo progInfo5 = new ProgressInfo();
		progInfo5.count = 4;
		progInfo5.checked = true;
		progInfo5.name = getString(R.string.safe_backup);
		optionList.add(progInfo5);
		ProgressInfo progInfo6 = new ProgressInfo();
		progInfo6.count = 5;
		progInfo6.checked = true;
		progInfo6.name = getString(R.string.look_cache);
		optionList.add(progInfo6);
		optionAdapter = new OptionGridAdapter(this, optionList);
		optionGridView.setAdapter(optionAdapter);
		if(appInfo.hidden){
			optionGridView.setVisibility(View.GONE);
		} else{
			optionGridView.setVisibility(View.VISIBLE);
		}
		
		// The auto-start list and its title are shown only when items is non-null and non-empty.
		if(appInfo.items != null && appInfo.items.size() > 0){
			bootOpenListView.setVisibility(View.VISIBLE);
			bootOpenTitle.setVisibility(View.VISIBLE);
			bootOpenAdapter = new BootOpenListAdapter(this, appInfo.items);
			bootOpenListView.setAdapter(bootOpenAdapter);
		} else{
			bootOpenListView.setVisibility(View.GONE);
			bootOpenTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Success is judged by re-querying isInstalledOnPhone after the move: false means the move to the
	 * SD card took effect. On success the path, all three storage readouts and the hint are
	 * refreshed. On failure isRunning is cleared.
	 */
	final void moveToSdcard(){
		// The location text and button label are switched to the SD-card state only when the
		// re-query confirms the app left phone storage.
		if(!AppUtils.isInstalledOnPhone(this, appInfo.label)){
			locationText.setText(getResources().getString(R.string.app_location_sdcard));
			moveToOtherButton.setText(getString(R.string.move_to_phone));
			// The apk path is read again because the move changes it.
			appInfo.apkPath = AppUtils.getApkPath(this, appInfo.label);
			pathText.setText(getResources().getString(R.string.install_path) + appInfo.apkPath);
			long[] systemSpace = DeviceInfo.getSystemStorageSizes();
			long[] phoneSpace = DeviceInfo.getInternalStorageSizes();
			long[] sdcardSpace = DeviceInfo.getExternalStorageSizes();
			dataInfoText.setText(AppUtils.formatFileSize(phoneSpace[1]) + "/" + AppUtils.formatFileSize(phoneSpace[0]));
			sdcardInfoText.setText(AppUtils.formatFileSize(sdcardSpace[1]) + "/" + AppUtils.formatFileSize(sdcardSpace[0]));
			systemInfoText.setText(AppUtils.formatFileSize(systemSpace[1]) + "/" + AppUtils.formatFileSize(systemSpace[0]));
			
			int systemProgressCount = 0;
			int dataProgressCount = 0;
			int sdcardProgressCount = 0;
			// Used-space percentage: a total of 8000 with 2000 free gives (8000 - 2000) * 100 /
			// 8000 = 75. A zero total leaves 0 instead of dividing by zero.
			if(systemSpace[0] != 0)
				systemProgressCount = (int) ((systemSpace[0] - systemSpace[1]) * 100 / systemSpace[0]);
			if(phoneSpace[0] != 0)
				dataProgressCount = (int) ((phoneSpace[0] - phoneSpace[1]) * 100 / phoneSpace[0]);
			if(sdcardSpace[0] != 0)
				sdcardProgressCount = (int) ((sdcardSpace[0] - sdcardSpace[1]) * 100 / sdcardSpace[0]);
			dataProgress.setProgress(dataProgressCount);
			systemProgress.setProgress(systemProgressCount);
			sdcardProgress.setProgress(sdcardProgressCount);
			updateMoveHint(phoneSpace, sdcardSpace);
			AppUtils.showMessageWithRating(getString(R.string.move_success), this);
		} else{
			moveToOtherButton.setText(getResources().getString(R.string.move_to_sdcard));
			// Only this failure branch clears isRunning; the success branch leaves it unchanged.
			isRunning = false;
			Toast.makeText(this, getString(R.string.move_fail_no_outlay_sd), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Success here is isInstalledOnPhone returning true after the move.
	 */
	final void moveToPhone(){
		// Unlike moveToSdcard, neither branch here touches isRunning.
		if(AppUtils.isInstalledOnPhone(this, appInfo.label)){
			locationText.setText(getResources().getString(R.string.app_location_phone));
			appInfo.apkPath = AppUtils.getApkPath(this, appInfo.label);
			pathText.setText(getResources().getString(R.string.install_path) + appInfo.apkPath);
			moveToOtherButton.setText(getResources().getString(R.string.move_to_sdcard));
			long[] systemSpace = DeviceInfo.getSystemStorageSizes();
			long[] phoneSpace = DeviceInfo.getInternalStorageSizes();
			long[] sdcardSpace = DeviceInfo.getExternalStorageSizes();
			dataInfoText.setText(AppUtils.formatFileSize(phoneSpace[1]) + "/" + AppUtils.formatFileSize(phoneSpace[0]));
			sdcardInfoText.setText(AppUtils.formatFileSize(sdcardSpace[1]) + "/" + AppUtils.formatFileSize(sdcardSpace[0]));
			systemInfoText.setText(AppUtils.formatFileSize(systemSpace[1]) + "/" + AppUtils.formatFileSize(systemSpace[0]));
			int systemProgressCount = 0;
			int dataProgressCount = 0;
			int sdcardProgressCount = 0;
			if(systemSpace[0] != 0)
				systemProgressCount = (int) ((systemSpace[0] - systemSpace[1]) * 100 / systemSpace[0]);
			if(phoneSpace[0] != 0)
				dataProgressCount = (int) ((phoneSpace[0] - phoneSpace[1]) * 100 / phoneSpace[0]);
			if(sdcardSpace[0] != 0)
				sdcardProgressCount = (int) ((sdcardSpace[0] - sdcardSpace[1]) * 100 / sdcardSpace[0]);
			dataProgress.setProgress(dataProgressCount);
			systemProgress.setProgress(systemProgressCount);
			sdcardProgress.setProgress(sdcardProgressCount);
			updateMoveHint(phoneSpace, sdcardSpace);
			AppUtils.showMessageWithRating(getString(R.string.move_success), this);
		} else{
			moveToOtherButton.setText(getString(R.string.move_to_phone));
			Toast.makeText(this, getString(R.string.move_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Success means the freshly queried apk path contains the system app directory. On success,
	 * selected becomes true, the force button flips to "to user", and the storage readouts and
	 * hint are refreshed.
	 */
	final void moveToSystem(){
		String apkPath = AppUtils.getApkPath(this, appInfo.label);
		if(apkPath.contains(PathConstants.getSystemAppDir())){
			appInfo.selected = true;
			locationText.setText(getResources().getString(R.string.app_location_system));
			appInfo.apkPath = AppUtils.getApkPath(this, appInfo.label);
			pathText.setText(getResources().getString(R.string.install_path) + appInfo.apkPath);
			forceMoveButton.setText(getString(R.string.force_to_user));
			long[] systemSpace = DeviceInfo.getSystemStorageSizes();
			long[] phoneSpace = DeviceInfo.getInternalStorageSizes();
			long[] sdcardSpace = DeviceInfo.getExternalStorageSizes();
			dataInfoText.setText(AppUtils.formatFileSize(phoneSpace[1]) + "/" + AppUtils.formatFileSize(phoneSpace[0]));
			sdcardInfoText.setText(AppUtils.formatFileSize(sdcardSpace[1]) + "/" + AppUtils.formatFileSize(sdcardSpace[0]));
			systemInfoText.setText(AppUtils.formatFileSize(systemSpace[1]) + "/" + AppUtils.formatFileSize(systemSpace[0]));
			int systemProgressCount = 0;
			int dataProgressCount = 0;
			int sdcardProgressCount = 0;
			if(systemSpace[0] != 0)
				systemProgressCount = (int) ((systemSpace[0] - systemSpace[1]) * 100 / systemSpace[0]);
			if(phoneSpace[0] != 0)
				dataProgressCount = (int) ((phoneSpace[0] - phoneSpace[1]) * 100 / phoneSpace[0]);
			if(sdcardSpace[0] != 0)
				sdcardProgressCount = (int) ((sdcardSpace[0] - sdcardSpace[1]) * 100 / sdcardSpace[0]);
			dataProgress.setProgress(dataProgressCount);
			systemProgress.setProgress(systemProgressCount);
			sdcardProgress.setProgress(sdcardProgressCount);
			updateMoveHint(phoneSpace, sdcardSpace);
			// This runs after updateMoveHint so it overrides the visibility that method set. Since
			// selected was just set to true, the first branch is always the one taken.
			if(appInfo.selected){
				moveToOtherButton.setVisibility(View.GONE);
				proposeText.setText(getString(R.string.system_app_move_have_risk));
			} else{
				moveToOtherButton.setVisibility(View.VISIBLE);
			}
			AppUtils.showMessageWithRating(getString(R.string.move_success), this);
		} else{
			forceMoveButton.setText(getString(R.string.force_to_system));
			Toast.makeText(this, getString(R.string.move_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Mirror of moveToSystem: success means an apk path outside the system app directory. selected
	 * is cleared, and the SD/phone button keeps whatever updateMoveHint decided.
	 */
	final void moveToUser(){
		String apkPath = AppUtils.getApkPath(this, appInfo.label);
		if(!apkPath.contains(PathConstants.getSystemAppDir())){
			appInfo.selected = false;
			locationText.setText(getResources().getString(R.string.app_location_phone));
			appInfo.apkPath = AppUtils.getApkPath(this, appInfo.label);
			pathText.setText(getResources().getString(R.string.install_path) + appInfo.apkPath);
			forceMoveButton.setText(getString(R.string.force_to_system));
			long[] systemSpace = DeviceInfo.getSystemStorageSizes();
			long[] phoneSpace = DeviceInfo.getInternalStorageSizes();
			long[] sdcardSpace = DeviceInfo.getExternalStorageSizes();
			dataInfoText.setText(AppUtils.formatFileSize(phoneSpace[1]) + "/" + AppUtils.formatFileSize(phoneSpace[0]));
			sdcardInfoText.setText(AppUtils.formatFileSize(sdcardSpace[1]) + "/" + AppUtils.formatFileSize(sdcardSpace[0]));
			systemInfoText.setText(AppUtils.formatFileSize(systemSpace[1]) + "/" + AppUtils.formatFileSize(systemSpace[0]));
			int systemProgressCount = 0;
			int dataProgressCount = 0;
			int sdcardProgressCount = 0;
			if(systemSpace[0] != 0)
				systemProgressCount = (int) ((systemSpace[0] - systemSpace[1]) * 100 / systemSpace[0]);
			if(phoneSpace[0] != 0)
				dataProgressCount = (int) ((phoneSpace[0] - phoneSpace[1]) * 100 / phoneSpace[0]);
			if(sdcardSpace[0] != 0)
				sdcardProgressCount = (int) ((sdcardSpace[0] - sdcardSpace[1]) * 100 / sdcardSpace[0]);
			dataProgress.setProgress(dataProgressCount);
			systemProgress.setProgress(systemProgressCount);
			sdcardProgress.setProgress(sdcardProgressCount);
			updateMoveHint(phoneSpace, sdcardSpace);
			AppUtils.showMessageWithRating(getString(R.string.move_success), this);
		} else{
			forceMoveButton.setText(getString(R.string.force_to_user));
			Toast.makeText(this, getString(R.string.move_fail), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showOptionRunning(){
		Toast.makeText(this, getString(R.string.option_runing), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds a new dialog on each call and replaces cacheHandler with one bound to this dialog's
	 * size texts, clean buttons and both cache folders.
	 */
	public void showCacheDialog(){
		Dialog dialog = new Dialog(this);
		dialog.setTitle(getString(R.string.cache_clear));
		View view = View.inflate(this, R.layout.dialog_cache_clean, null);
		dialog.setContentView(view);
		TextView flashDirText = (TextView) view.findViewById(R.id.dialog_cache_clean_flash_dir_txt);
		TextView flashSizeText = (TextView) view.findViewById(R.id.dialog_cache_clean_flash_size_txt);
		LinearLayout flashLayout = (LinearLayout) view.findViewById(R.id.dialog_cache_clean_flash_layout);
		TextView sdcardDirText = (TextView) view.findViewById(R.id.dialog_cache_clean_sdcard_dir_txt);
		TextView sdcardSizeText = (TextView) view.findViewById(R.id.dialog_cache_clean_sdcard_size_txt);
		LinearLayout sdcardLayout = (LinearLayout) view.findViewById(R.id.dialog_cache_clean_sdcard_layout);
		Button sdcardCleanButton = (Button) view.findViewById(R.id.dialog_cache_clean_sdcard_button);
		Button flashCleanButton = (Button) view.findViewById(R.id.dialog_cache_clean_flash_button);
		// The internal cache folder is the app data dir plus appInfo.label plus "/cache". The SD
		// one sits under the external root's Android data dir with the same suffix.
		File cacheFlashFolder = new File(PathConstants.getAppDataDir() + appInfo.label + "/cache");
		File cacheSdcardFolder = new File(PathConstants.externalStorageRoot + PathConstants.getAndroidDataDir() + appInfo.label + "/cache");
		cacheHandler = new CacheCleanHandler(this, sdcardSizeText,
				flashSizeText, sdcardCleanButton, flashCleanButton, cacheSdcardFolder, cacheFlashFolder);
		// cacheHandler is assigned before this scan thread starts. Only the SD folder goes to the
		// scan; the internal folder reaches only the handler.
		new Thread(
				new CacheScanRunnable(this, cacheSdcardFolder)).start();
		flashDirText.setText(getResources().getString(R.string.cache_dir) + cacheFlashFolder.getAbsolutePath());
		sdcardDirText.setText(getResources().getString(R.string.cache_dir) + cacheSdcardFolder.getAbsolutePath());
		dialog.show();
	}
	
	/**
	 * Binds the storage, location, path and hint views into fields. moveToSdcard, moveToPhone,
	 * moveToSystem and moveToUser write to those fields, so this must have run before any of them.
	 * A new moveDialogHandler is created on every call.
	 */
	public void showMoveDialog(){
		moveDialog = new Dialog(this);
		moveDialog.setTitle(getString(R.string.move_app));
		View dView = View.inflate(this, R.layout.dialog_app_move_house, null);
		moveDialog.setContentView(dView);
		systemInfoText = (TextView) dView.findViewById(R.id.system_info_txt);
		dataInfoText = (TextView) dView.findViewById(R.id.data_info_txt);
		sdcardInfoText = (TextView) dView.findViewById(R.id.sdcard_info_txt);
		systemProgress = (ProgressBar) dView.findViewById(R.id.system_info_pro);
		dataProgress = (ProgressBar) dView.findViewById(R.id.data_info_pro);
		sdcardProgress = (ProgressBar) dView.findViewById(R.id.sdcard_info_pro);
		locationText = (TextView) dView.findViewById(R.id.app_move_hours_position_txt);
		pathText = (TextView) dView.findViewById(R.id.app_move_hours_path_txt);
		proposeText = (TextView) dView.findViewById(R.id.app_move_hours_propose_txt);
		moveToOtherButton = (Button) dView.findViewById(R.id.app_move_hours_button1);
		forceMoveButton = (Button) dView.findViewById(R.id.app_move_hours_button2);
		// These size snapshots are passed to the two button listeners and are not refreshed after
		// a move. The moveTo methods read fresh sizes only for their own readouts.
		long[] systemSpace = DeviceInfo.getSystemStorageSizes();
		long[] phoneSpace = DeviceInfo.getInternalStorageSizes();
		long[] sdcardSpace = DeviceInfo.getExternalStorageSizes();
		moveDialogHandler = new AppOptionMessageHandler(this);
		pathText.setText(getResources().getString(R.string.install_path) + appInfo.apkPath);
		
		// A system app (selected) gets no SD/phone button and is offered the force-to-user move.
		// Otherwise the current location sets the direction of the move button.
		if(appInfo.selected){
			moveToOtherButton.setVisibility(View.GONE);
			locationText.setText(getResources().getString(R.string.app_location_system));
			moveToOtherButton.setText(getResources().getString(R.string.move_to_sdcard));
			forceMoveButton.setText(getString(R.string.force_to_user));
		} else{
			if(AppUtils.isInstalledOnPhone(this, appInfo.label)){
				locationText.setText(getResources().getString(R.string.app_location_phone));
				moveToOtherButton.setText(getResources().getString(R.string.move_to_sdcard));
			} else{
				locationText.setText(getResources().getString(R.string.app_location_sdcard));
				moveToOtherButton.setText(getString(R.string.move_to_phone));
			}
			forceMoveButton.setText(getString(R.string.force_to_system));
		}
		
		moveToOtherButton.setOnClickListener(new MoveAppClickListener(this, sdcardSpace, phoneSpace));
		
		forceMoveButton.setOnClickListener(new ForceMoveClickListener(this, phoneSpace, systemSpace));
		dataInfoText.setText(AppUtils.formatFileSize(phoneSpace[1]) + "/" + AppUtils.formatFileSize(phoneSpace[0]));
		sdcardInfoText.setText(AppUtils.formatFileSize(sdcardSpace[1]) + "/" + AppUtils.formatFileSize(sdcardSpace[0]));
		systemInfoText.setText(AppUtils.formatFileSize(systemSpace[1]) + "/" + AppUtils.formatFileSize(systemSpace[0]));
		int systemProgressCount = 0;
		int dataProgressCount = 0;
		int sdcardProgressCount = 0;
		if(systemSpace[0] != 0)
			systemProgressCount = (int) ((systemSpace[0] - systemSpace[1]) * 100 / systemSpace[0]);
		if(phoneSpace[0] != 0)
			dataProgressCount = (int) ((phoneSpace[0] - phoneSpace[1]) * 100 / phoneSpace[0]);
		if(sdcardSpace[0] != 0)
			sdcardProgressCount = (int) ((sdcardSpace[0] - sdcardSpace[1]) * 100 / sdcardSpace[0]);
		dataProgress.setProgress(dataProgressCount);
		systemProgress.setProgress(systemProgressCount);
		sdcardProgress.setProgress(sdcardProgressCount);
		updateMoveHint(phoneSpace, sdcardSpace);
		// Repeated after updateMoveHint because that method can make the button visible again.
		if(appInfo.selected){
			moveToOtherButton.setVisibility(View.GONE);
			proposeText.setText(getString(R.string.system_app_move_have_risk));
		} else{
			moveToOtherButton.setVisibility(View.VISIBLE);
		}
		moveDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_option_detail);
		// The app to show comes through the application object. If no app is set, the activity
		// finishes at once.
		BackupApplication application = (BackupApplication) getApplication();
		if(application != null && application.appInfo != null){
			
			// Missing root only raises an alert; the rest of the screen still loads.
			if(!RootService.rooted)
				showAlert(getString(R.string.super_user_explain), getString(R.string.super_user_explain_des));
			
			
			appInfo = application.appInfo;
			optionGridView = (GridView) findViewById(R.id.app_option_gridview);
			backupRecordsListView = (ListView) findViewById(R.id.backup_records_listview);
			bootOpenListView = (ListView) findViewById(R.id.boot_open_listview);
			bootOpenTitle = (TextView) findViewById(R.id.boot_open_title);
			backupRecordTitle = (TextView) findViewById(R.id.backup_recored_title);
			iconImage = (ImageView) findViewById(R.id.app_option_detail_icon_img);
			nameText = (TextView) findViewById(R.id.app_option_detail_name_txt);
			packageNameText = (TextView) findViewById(R.id.app_option_detail_packname_txt);
			iconImage.setImageDrawable(appInfo.icon);
			nameText.setText(appInfo.path);
			packageNameText.setText(appInfo.label);
			setTheme(R.style.translucent);
			loadOptions();
			// The empty href only gives the text link styling. The click itself is handled by
			// MarketOpener.
			String moreApp = "<a href=''>" + getString(R.string.backup_more_app) + "</a>";
			Spanned moreSpanned = Html.fromHtml(moreApp);
			TextView moreAppTextView = (TextView) findViewById(R.id.backup_more_app_tn);
			moreAppTextView.setText(moreSpanned);
			moreAppTextView.setOnClickListener(new MarketOpener(this));
			EventKeys.reportEvent(this, "app_detail", appInfo.path);
			new Thread(new NoOpRunnable(this)).start();
		} else{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is checked. While isRunning is set, that press is
		// consumed with a toast, so the screen cannot close mid-action.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if(isRunning){
				Toast.makeText(this, getString(R.string.exit_info), Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Pause and resume are reported to the analytics agent in pairs so it can track each visit
		// to this screen.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
