/*
 * Wraps the balance-history entries that the JSON carries under its "result" key.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class BalanceRecordResult {

	public ArrayList<BalanceRecordInfo> result;

}
