/*
 * Wraps the Balance entries that the JSON carries under its "result" key.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class BalanceResult {
	public ArrayList<Balance> result;
}
