/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.dorvifen.gostop;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.dorvifen.gostop.permission.C2D_MESSAGE";
  }
}
