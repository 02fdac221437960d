/*
 * Replacement for uCrop's GestureCropImageView (only uCrop 2.2.0 is served, in another form). It
 * shows the image whole and crops the centred largest rectangle of the target aspect ratio; it
 * neither scales nor rotates the image by gestures.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class GestureCropImageView extends TransformImageView {

    OverlayView mOverlayView;
    private Bitmap mBitmap;
    private Uri mOutputUri;
    private float mTargetAspectRatio;
    private int mMaxResultImageSizeX;
    private int mMaxResultImageSizeY;

    public GestureCropImageView(Context context) {
        super(context);
    }

    /** Gestures are not replayed here: the crop is always the centred rectangle. */
    public void setScaleEnabled(boolean scaleEnabled) {
    }

    /** Gestures are not replayed here: the image is never rotated. */
    public void setRotateEnabled(boolean rotateEnabled) {
    }

    /** The crop rectangle always lies inside the image, so it is always wrapped. */
    public void setImageToWrapCropBounds() {
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (mOverlayView != null) {
            mOverlayView.mTargetAspectRatio = targetAspectRatio;
            mOverlayView.invalidate();
        }
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    /**
     * Decodes the whole bitmap on the calling thread before returning, unlike uCrop, which loads
     * and samples the image in a background task.
     */
    public void setImageUri(Uri inputUri, Uri outputUri) throws Exception {
        mOutputUri = outputUri;
        mBitmap = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            setImageBitmap(null);
            mTransformImageListener.onLoadFailure(e);
            throw e;
        }
        setImageBitmap(mBitmap);
        if (mBitmap == null) {
            mTransformImageListener.onLoadFailure(new IllegalArgumentException("not an image: " + inputUri));
        } else {
            mTransformImageListener.onLoadComplete();
        }
    }

    /**
     * Crops, saves and calls back before returning, unlike uCrop, which runs the crop as a
     * background task and reports to the callback later.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, BitmapCropCallback cropCallback) {
        if (mBitmap == null) {
            cropCallback.onCropFailure(new IllegalStateException("no image loaded"));
            return;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : (float) width / height;
        int cropWidth = Math.min(width, Math.round(height * ratio));
        int cropHeight = Math.min(height, Math.round(cropWidth / ratio));
        int offsetX = (width - cropWidth) / 2;
        int offsetY = (height - cropHeight) / 2;
        float scale = Math.min(1f, Math.min((float) mMaxResultImageSizeX / cropWidth, (float) mMaxResultImageSizeY / cropHeight));
        int resultWidth = Math.max(1, Math.round(cropWidth * scale));
        int resultHeight = Math.max(1, Math.round(cropHeight * scale));
        try (OutputStream out = getContext().getContentResolver().openOutputStream(mOutputUri)) {
            Bitmap cropped = Bitmap.createBitmap(mBitmap, offsetX, offsetY, cropWidth, cropHeight);
            Bitmap.createScaledBitmap(cropped, resultWidth, resultHeight, true).compress(compressFormat, compressQuality, out);
        } catch (Exception e) {
            cropCallback.onCropFailure(e);
            return;
        }
        cropCallback.onBitmapCropped(mOutputUri, offsetX, offsetY, resultWidth, resultHeight);
    }
}
