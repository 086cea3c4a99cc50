package com.soldator.util;

import java.util.Collection;

/**
 * Thrown in response to a list of tokens that can't be translated into real devices
 * from the characteristics of the recipe.
 */
public class DeviceResolveException extends RenditionUncheckedException {

   /**
    * Both fields stay null until their setters are called. The constructor sets no message.
    */
   private String token;
   private Collection devices;

   public DeviceResolveException() {
   }

   public Collection getDevices() {
      return devices;
   }

   public void setDevices(Collection devices) {
      this.devices = devices;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public String getToken() {
      return token;
   }

}
