/*
 * Exposes the app's custom push-receive permission string as a constant for use in code.
 */
package com.cyrolix.train;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.cyrolix.train.permission.MIPUSH_RECEIVE";
  }
}
