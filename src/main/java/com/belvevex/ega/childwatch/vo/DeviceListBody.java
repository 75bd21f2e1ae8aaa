/*
 * Gson parses the device-list reply into this type; a reply with no "bodys" key leaves bodys null,
 * so check it before reading the list.
 */
package com.belvevex.ega.childwatch.vo;

import com.google.gson.Gson;

public class DeviceListBody extends Callback{
      public DeviceListResult bodys ;


      public static Callback parse(String t) {
          return parseBody(t);
      }

      public static DeviceListBody parseBody(String t) {
          Gson gson = new Gson();
          return gson.fromJson(t, DeviceListBody.class);
      }
}
