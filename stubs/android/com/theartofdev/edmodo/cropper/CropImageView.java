// Stand-in for CropImageView of the image-cropper library (com.theartofdev.edmodo:android-image-cropper), which no
// registry here serves. Only the member the app calls: the guidelines option of the crop builder.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { OFF }
}
