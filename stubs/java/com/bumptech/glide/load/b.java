// Stand-in for Glide's obfuscated com.bumptech.glide.load.b: an empty type, only named by
// MainThreadHandler's constructor.
package com.bumptech.glide.load;

/**
 * Empty placeholder type.
 */
public class b {
}
