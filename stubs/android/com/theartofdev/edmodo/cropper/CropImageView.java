/*
 * Stand-in for Android-Image-Cropper's CropImageView (the library is not served here): only the
 * Guidelines choice the callers pass to CropImage.activity(). The stand-in shows no crop frame, so
 * there are no guidelines to draw.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON
    }
}
