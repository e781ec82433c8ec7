// Stand-in for Android Image Cropper's CropImageView: only its Guidelines setting; no crop UI here.
package com.theartofdev.edmodo.cropper;

/**
 * Holds the crop grid setting.
 */
public class CropImageView {

    /**
     * Whether the crop grid shows.
     */
    public enum Guidelines {
        ON, OFF
    }
}
