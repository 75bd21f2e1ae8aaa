/*
 * Wraps the fences under "result"; its parse reads a whole reply as a FencesBody, the same as
 * FencesBody.parseBody.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

import java.util.ArrayList;

public class FencesResult{

    public ArrayList<FenceInfo> result;

    public static FencesBody parse(String t){
        Gson gson = new Gson();
        return gson.fromJson(t, FencesBody.class);
    }
}
