/*
 * Holds one version string, kept as text.
 */
package com.bratefen.android.bean;

/**
 * 版本信息
 */
public class VersionBean {
	private String Version;

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}
}
