package com.quasavex.cortex_scan.utils;

import android.util.Log;

import java.net.InetAddress;

public class NetworkUtils {

  /**
   * Blocks for the DNS lookup plus up to 3000 ms, so call it off the main thread. Any exception
   * gives false.
   */
  public static boolean isIntranetAvailable() {
    boolean isAvailable = false;
    try {
      InetAddress address = InetAddress.getByName("git.example");
      isAvailable = address.isReachable(3000);
    } catch (Exception e) {
      Log.e("NETWORK", e.toString());
    }

    return isAvailable;
  }
}
