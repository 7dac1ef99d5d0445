package net.zenvevia.god.model;

/**
 * One option of the detail screen: count is its fixed id (0 to 5), name its label.
 */
public class ProgressInfo {
	/**
	 * An id, not a position; handlers receive the grid position separately in arg1.
	 */
	public int count;
	public boolean checked;
	/**
	 * Replaced by a status label while an option runs.
	 */
	public String name = "";
}
