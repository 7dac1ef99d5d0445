/*
 * Carries the app chosen for AppOptionDetailActivity, which its onCreate reads.
 */
package net.zenvevia.god;

import android.app.Application;

import net.zenvevia.god.model.AppInfo;

public class BackupApplication extends Application{
	public AppInfo appInfo;
}
