package com.pelnenor.commonutils.bo;

/**
 * Where the app keeps its data: the local database id and key, and the server it syncs with.
 */
public class ConnectionParameters {

	private String dbID;

	private boolean encrypted;

	private String key;

	private boolean remote;

	private String URL;

	public String getDbID() {
		return dbID;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public String getKey() {
		return key;
	}

	public boolean isRemote() {
		return remote;
	}

	public String getURL() {
		return URL;
	}

	public void setDbID(String dbID) {
		this.dbID = dbID;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
