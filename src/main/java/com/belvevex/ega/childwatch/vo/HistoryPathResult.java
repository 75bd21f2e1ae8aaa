/*
 * Wraps the path points that the JSON carries under its "result" key.
 */
package com.belvevex.ega.childwatch.vo;

import java.util.ArrayList;

public class HistoryPathResult{

    public ArrayList<PathInfo> result;
}
