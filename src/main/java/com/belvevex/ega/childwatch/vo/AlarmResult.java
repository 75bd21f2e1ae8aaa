/*
 * Wraps the alarm list found under the JSON key "result"; rName is filled from the JSON key of the
 * same name.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class AlarmResult {
	public String rName;

	public ArrayList<AlarmInfo> result;
}
