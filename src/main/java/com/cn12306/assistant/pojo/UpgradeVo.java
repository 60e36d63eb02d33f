/*
 * Four read-only strings. Nothing in this class compares version with minVersion, so both are kept
 * only as text.
 */
package com.cn12306.assistant.pojo;

/**
 * The newest version, the oldest one still allowed, what changed, and where to download.
 */
public class UpgradeVo {

	private String version;
	private String minVersion;
	private String explain;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public String getExplain() {
		return explain;
	}

	public String getUrl() {
		return url;
	}
}
