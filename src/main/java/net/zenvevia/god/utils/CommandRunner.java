package net.zenvevia.god.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Runs a command as the app, through sh -c, and returns what it prints, trimmed ("" when it
 * cannot run).
 */
public class CommandRunner {

	public static String executeCommand(String command, String workDir, Context context) {
		try {
			ProcessBuilder builder = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true);
			if (workDir != null)
				builder.directory(new File(workDir));
			Process process = builder.start();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			process.waitFor();
			return out.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
