/*
 * Replacement for uCrop's TransformImageView (only uCrop 2.2.0 is served, in another form): an
 * image view that tells its listener how loading the image went.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.widget.ImageView;

public class TransformImageView extends ImageView {

    protected TransformImageListener mTransformImageListener;

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        mTransformImageListener = transformImageListener;
    }

    /** Lays the current image out in the view again. */
    protected void onImageLaidOut() {
        requestLayout();
        invalidate();
    }

    public interface TransformImageListener {

        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }
}
