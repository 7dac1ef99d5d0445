package net.zenvevia.god.model;

/**
 * One boot receiver of an app: value is its class name, flag whether it is enabled.
 */
public class SettingItem {
	public String value = "";
	/**
	 * false until it is set.
	 */
	public boolean flag;
}
