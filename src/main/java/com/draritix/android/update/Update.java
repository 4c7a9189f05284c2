/*
 * Mutable holder for three strings: the newest version, the compatible version and the client
 * update URL. Each field has a plain getter and setter. Nothing is checked or converted, so any
 * value, null included, is stored exactly as given.
 */
package com.draritix.android.update;

public class Update {
	private String newest_version;

	private String compatible_version;

	private String client_update_url;

	public String getNewest_version() {
		return newest_version;
	}

	public void setNewest_version(String newest_version) {
		this.newest_version = newest_version;
	}

	public String getCompatible_version() {
		return compatible_version;
	}

	public void setCompatible_version(String compatible_version) {
		this.compatible_version = compatible_version;
	}

	public String getClient_update_url() {
		return client_update_url;
	}

	public void setClient_update_url(String client_update_url) {
		this.client_update_url = client_update_url;
	}

}
