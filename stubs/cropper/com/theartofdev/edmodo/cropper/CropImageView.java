/*
 * Stand-in for the Android Image Cropper library's CropImageView; only its nested CropResult is
 * used: the outcome of CropImageActivity (see CropImage.getActivityResult).
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    private CropImageView() {
    }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The cropped image's file Uri; null when the crop failed.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
