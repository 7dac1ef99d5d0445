package net.zenvevia.god.utils;

import android.content.Context;

import java.io.File;

/**
 * Runs a command as the app, through sh -c, and returns what it prints, trimmed ("" when it
 * cannot run).
 */
public class CommandRunner {

	public static String executeCommand(String command, String workDir, Context context) {
		try {
			// stderr is merged, so error text becomes part of the returned output.
			ProcessBuilder builder = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true);
			// A null workDir keeps the current directory.
			if (workDir != null)
				builder.directory(new File(workDir));
			Process process = builder.start();
			// The output is read before waitFor, so a full pipe cannot block the process.
			String output = new String(CryptoUtils.read(process.getInputStream()));
			process.waitFor();
			return output.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
