/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.brivovex.mobile.android.fantasy.bts;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.brivovex.mobile.android.fantasy.bts.permission.C2D_MESSAGE";
  }
}
