/*
 * Accepts files whose lower-cased name ends with the properties suffix from PathConstants, for
 * listing backup files.
 */
package net.zenvevia.god;

import java.io.File;
import java.io.FilenameFilter;

import net.zenvevia.god.utils.PathConstants;

class BackupSuffixFilter implements FilenameFilter {

	final AppBackupListActivity activity;

	BackupSuffixFilter(final AppBackupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(final File dir, final String name) {
		// Only the name decides; the directory is not consulted.
		return name.toLowerCase().endsWith(PathConstants.propertiesSuffix);
	}
}
