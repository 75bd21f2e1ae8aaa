/*
 * One SOS alert for device dId; Gson fills latitud only from a JSON key spelled exactly that way.
 */
package com.belvevex.ega.childwatch.vo;

import java.io.Serializable;

public class SosPushInfo implements Serializable {


	public int id;

	public int dId;

	public String url;

	public String longitude;

	public String latitud;

	public String name;

	public String createTime;

}
