/*
 * Holds the id the server gives back for an uploaded file.
 */
package com.belvevex.ega.childwatch.vo;

public class UploadFile {
	public int fileId;
}
