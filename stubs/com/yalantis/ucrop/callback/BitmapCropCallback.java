/* Replacement for uCrop's BitmapCropCallback (only 2.2.0 is served, in another form): a crop's outcome. */
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
