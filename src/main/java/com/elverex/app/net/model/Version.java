/*
 * Carries an app version entry and exposes it through ApkUpdate.IVersion, mapping versioncode,
 * appversion, changelog and url onto the interface's version code, version name, update content
 * and URL getters.
 */
package com.elverex.app.net.model;

import com.obnonia.commonlibs.view.ApkUpdate;

public class Version implements ApkUpdate.IVersion {

	private int versioncode;
	private String appversion;
	private String url;
	private String changelog;
	private int isforce;
	private String message;

	public String getChangelog() {
		return changelog;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}


	public int getIsforce() {
		return isforce;
	}

	public void setIsforce(int isforce) {
		this.isforce = isforce;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getVerName() {
		// String.valueOf turns a null appversion into the text "null" instead of returning null.
		return String.valueOf(appversion);
	}

	@Override
	public int getVerCode() {
		return versioncode;
	}


	@Override
	public String getUpdateContent() {
		return changelog;
	}


	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url){
		this.url=url;
	}
}
