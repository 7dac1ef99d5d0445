package net.zenvevia.god.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a script in a root shell: the script and an exit go to the shell's input. Each call returns
 * the shell's exit code, or -1 when the shell cannot be started.
 */
public class RootShell {

	/** through su */
	public static int runRootCommand(String script, Context context) {
		return run("su", script);
	}

	/** through the root helper that SplashInitTask installs */
	public static int runCommand(String script, Context context) {
		return run(PathConstants.getBinaryFileName(), script);
	}

	private static int run(String shell, String script) {
		try {
			Process process = new ProcessBuilder(shell).redirectErrorStream(true).start();
			OutputStream input = process.getOutputStream();
			// The trailing exit ends the shell even if the script leaves it waiting, so waitFor()
			// can return.
			input.write((script + "\nexit\n").getBytes());
			// Closing the input tells the shell the script is complete.
			input.close();
			InputStream output = process.getInputStream();
			// Stderr is merged into stdout, so this one loop drains both streams until the shell
			// ends, and the shell never blocks on a full pipe.
			while (output.read() != -1) {
			}
			return process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
