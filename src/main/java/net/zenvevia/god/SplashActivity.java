package net.zenvevia.god;

import android.app.Activity;
import android.os.Bundle;

import net.zenvevia.god.utils.ConfigStore;

/**
 * The launcher. SplashInitTask installs the root helper and checks root; SplashDelayTask opens the
 * app list if that hangs. Whichever ends first sets initialized and opens the list.
 */
public class SplashActivity extends Activity {

	static boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static outlives the activity within the process. The reset gives each launch a fresh
		// race.
		initialized = false;
		// The config is loaded before either task starts, so both see the stored counters.
		ConfigStore.loadConfig(this);
		new Thread(new SplashInitTask(this)).start();
		new Thread(new SplashDelayTask(this)).start();
	}
}
