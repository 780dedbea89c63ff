/*
 * Holds the app's custom permission names as string constants nested under permission, in the
 * layout of an Android manifest, so code can use them instead of literals; six of the eight begin
 * with the application id.
 */
package com.brirador.wygljava;

public final class Manifest {

   public final static class permission {
      /**
       * This name ends with the application id rather than starting with it.
       */
      public final static String wygl = "getui.permission.GetuiService.com.brirador.wygl";
      public final static String C2D_MESSAGE = "com.brirador.wygl.permission.C2D_MESSAGE";
      public final static String SEND_EXTENSION_MESSAGE = "com.hihonor.push.sdk.permission.SEND_EXTENSION_MESSAGE";
      public final static String PROCESS_PUSH_MSG = "com.brirador.wygl.permission.PROCESS_PUSH_MSG";
      public final static String PUSH_PROVIDER = "com.brirador.wygl.permission.PUSH_PROVIDER";
      public final static String MIPUSH_RECEIVE = "com.brirador.wygl.permission.MIPUSH_RECEIVE";
      public final static String PUSH_WRITE_PROVIDER = "com.brirador.wygl.permission.PUSH_WRITE_PROVIDER";
      public final static String MESSAGE = "com.brirador.wygl.push.permission.MESSAGE";
   }
}
