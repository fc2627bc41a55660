/*
 * Stand-in for the android-image-cropper library, which no registry serves: written from this
 * app's calls. Only the guideline setting the app passes exists here.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
