/*
 * Latest app build data from the server: the download link, the version string and the apk name.
 */
package com.belvevex.ega.childwatch.vo;

public class ServerVersionInfo {
	public String downUrl;
	public String versionNo;
	public String apkName;
}
