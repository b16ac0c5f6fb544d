/*
 * Holds one custom permission name, scoped to this app's package, as a constant.
 */
package com.ralrera.parking.parkinguser;

public final class Manifest {
  public static final class permission {
    public static final String parkinguser = "getui.permission.GetuiService.com.ralrera.parking.parkinguser";
  }
}
