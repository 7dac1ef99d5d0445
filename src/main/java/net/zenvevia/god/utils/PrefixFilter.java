package net.zenvevia.god.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name starts with the prefix.
 */
public class PrefixFilter implements FilenameFilter {

	private final String prefix;

	public PrefixFilter(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Case-sensitive, and only the file name is tested, not the folder.
		return name.startsWith(prefix);
	}
}
