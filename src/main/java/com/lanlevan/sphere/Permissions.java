/*
 * Holds the Android flashlight permission name as a nested string constant.
 */
package com.lanlevan.sphere;

public final class Permissions {
  public static final class FlashlightPermission {
    public static final String flashlight = "android.permission.FLASHLIGHT";
  }
}
