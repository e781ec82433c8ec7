// Stand-in for the Facebook Audience Network SDK's Ad: the type the ad callbacks name; no ad
// service here.
package com.facebook.ads;

/**
 * An ad unit.
 */
public interface Ad {
}
