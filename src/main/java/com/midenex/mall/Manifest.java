/*
 * Holds the package-scoped custom permission name used for JPush messages.
 */
package com.midenex.mall;

public final class Manifest {

  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.midenex.mall.permission.JPUSH_MESSAGE";
  }
}
