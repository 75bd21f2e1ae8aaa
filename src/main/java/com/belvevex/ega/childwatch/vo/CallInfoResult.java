/*
 * Wraps the call records that the JSON carries under its "result" key.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class CallInfoResult {
	public ArrayList<CallInfo> result;
}
