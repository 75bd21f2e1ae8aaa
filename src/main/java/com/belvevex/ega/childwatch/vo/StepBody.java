/*
 * Gson parses a step-count reply into this type, with today's count as a string under "bodys".
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class StepBody extends Callback {
    public StepInfo bodys;

    public static Callback parse(String t) {
        return parseBody(t);
    }

    public static StepBody parseBody(String t) {
        Gson gson = new Gson();
        return gson.fromJson(t, StepBody.class);
    }

}
