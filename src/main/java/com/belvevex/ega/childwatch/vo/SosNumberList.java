/*
 * Wraps the SOS contacts, read from the JSON key "sosList".
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class SosNumberList {
	public ArrayList<SosNnumberInfo> sosList;
}
