package net.zenvevia.god.utils;

/**
 * Runs a shell command as the app, without root.
 */
public class ShellExecutor {

	public static void runShell(String command) {
		// Fire and forget: nothing about the command's outcome reaches the caller.
		CommandRunner.executeCommand(command, null, null);
	}
}
