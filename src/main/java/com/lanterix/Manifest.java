/*
 * Declares one permission name as a string constant, nested under the permission class.
 */
package com.lanterix;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.lanterix.permission.C2D_MESSAGE";
  }
}
