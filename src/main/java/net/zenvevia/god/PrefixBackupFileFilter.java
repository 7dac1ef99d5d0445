/*
 * Accepts the backup files of one record: the lower-cased name must start with the lower-cased
 * prefix and end with the properties suffix.
 */
package net.zenvevia.god;

import java.io.File;
import java.io.FilenameFilter;

import net.zenvevia.god.utils.PathConstants;

class PrefixBackupFileFilter implements FilenameFilter {

	/**
	 * An empty prefix matches every name and leaves only the suffix test, while a null prefix
	 * makes accept throw a NullPointerException.
	 */
	String prefix = "";

	final AppOptionDetailActivity activity;

	PrefixBackupFileFilter(final AppOptionDetailActivity activity,
			final String s) {
		this.activity = activity;
		prefix = s;
	}

	@Override
	public boolean accept(final File dir, final String name) {
		return name.toLowerCase().startsWith(prefix.toLowerCase())
				&& name.toLowerCase().endsWith(PathConstants.propertiesSuffix);
	}
}
