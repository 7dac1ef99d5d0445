package net.zenvevia.god;

import java.util.Comparator;

import net.zenvevia.god.model.AppInfo;

/**
 * Orders AppInfo backup records newest first by lastModified. For example, 200 sorts before 100.
 * Non-AppInfo arguments throw ClassCastException.
 */
class RecordComparator implements Comparator {

	final AppOptionDetailActivity activity;
	RecordComparator(AppOptionDetailActivity activity) {
		this.activity = activity;
	}
	
	public int compareRecords(AppInfo o1, AppInfo o2) {
		return Long.compare(o2.lastModified, o1.lastModified);
	}
	
	public int compare(Object o1, Object o2) {
		return compareRecords((AppInfo)o1, (AppInfo)o2);
	}

}
