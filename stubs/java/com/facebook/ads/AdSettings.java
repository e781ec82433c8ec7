// Stand-in for the Facebook Audience Network SDK's AdSettings: no ad service here, so test
// devices are not recorded.
package com.facebook.ads;

/**
 * Global ad settings.
 */
public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
