/*
 * Custom RelativeLayout that inflates a UCropView and sets up its gesture image view and overlay
 * for scaled, non-rotating crops, reporting load results to a CropViewCallback. Callers set the
 * ratio and grid, call setFilePath with input and output Uris, then cropAndSaveImage. loadSuccess
 * follows the latest load result, and while it is false the view intercepts all touches.
 * resetCropImageView arms a check that setFilePath runs 150 ms later, which invokes the image
 * view's onImageLaidOut by reflection.
 */
package com.velrezo.ivpusic.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

public class OeasyCropView extends RelativeLayout {

    UCropView mUCropView;
    GestureCropImageView mGestureCropImageView;
    OverlayView mOverlayView;
    Uri inputuri;
    Uri outputuri;
    Handler mHandler;
    boolean isCover = false;
    TextView coverView;

    /**
     * Set false by resetCropImageView; the delayed task sets it back to true before the reflective
     * call, so one reset yields at most one call.
     */
    private boolean isLoader = true;
    /**
     * Starts true, so touches and cropping are allowed before any load reports.
     */
    private boolean loadSuccess = true;

    CropViewCallback callback;


    /**
     * The shorter constructors chain into this one, so initView runs once per instance.
     */
    public OeasyCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public OeasyCropView(Context context) {
        this(context, null);
    }

    public OeasyCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_crop, this);
        mUCropView = findViewById(R.id.weixin_act_ucrop);
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();
        initCropView();
        // The default destination, used only by the single-argument setFilePath.
        outputuri = Uri.parse("file:///storage/emulated/0/ShopMerchant/imgcache/output.png");
        mHandler = new Handler();
    }

    public void setCoverViewCallback(CropViewCallback cropViewCallback) {
        this.callback = cropViewCallback;
    }

    public void resetCropImageView() {
        isLoader = false;
    }

    /**
     * Defaults are scaling on, rotation off, a 2x2 grid, a square ratio and results capped at 2000
     * pixels per side; the activity overrides the ratio and grid for each image.
     */
    private void initCropView() {
        mGestureCropImageView.setTransformImageListener(mImageListener);
        mGestureCropImageView.setScaleEnabled(true);
        mGestureCropImageView.setRotateEnabled(false);

        mOverlayView.setDimmedColor(Color.parseColor("#AA000000"));
        mOverlayView.setShowCropFrame(true);
        mOverlayView.setShowCropGrid(true);
        mOverlayView.setCropGridRowCount(2);
        mOverlayView.setCropGridColumnCount(2);
        mGestureCropImageView.setTargetAspectRatio(1);
        mGestureCropImageView.setMaxResultImageSizeX(2000);
        mGestureCropImageView.setMaxResultImageSizeY(2000);
        mGestureCropImageView.setImageToWrapCropBounds();
    }


    /**
     * Exceptions from setImageUri are printed and not rethrown; the returned string is the parsed
     * input Uri.
     */
    public String setFilePath(String path, Uri outputUri) {
        inputuri = Uri.parse(path);
        try {
            mGestureCropImageView.setImageUri(inputuri, outputUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoader) {
                    isLoader = true;
                    ReflectUtils.invokeMethod(mGestureCropImageView.getClass().getName(),
                            "onImageLaidOut", mGestureCropImageView, new Class[]{}, new Object[]{});
                }
            }
        }, 150);

        return inputuri.toString();
    }

    public String setFilePath(String path) {
        return setFilePath(path, outputuri);
    }

    public void setCropGridColumnCount(int num) {
        mOverlayView.setCropGridColumnCount(num);
    }

    public void setCropGridRowCount(int num) {
        mOverlayView.setCropGridRowCount(num);
    }

    public void setTargetAspectRatio(float ratio) {
        mGestureCropImageView.setTargetAspectRatio(ratio);
    }

    public float getTargetAspectRatio() {
        return mGestureCropImageView.getTargetAspectRatio();
    }

    public boolean getLoadStatus(){
        return loadSuccess;
    }

    /**
     * Crops and saves currently visible portion of the bitmap.
     */
    public void cropAndSaveImage(@NonNull Bitmap.CompressFormat compressFormat, int compressQuality, @Nullable BitmapCropCallback cropCallback) {
        mGestureCropImageView.cropAndSaveImage(compressFormat, compressQuality, cropCallback);
    }

    /**
     * Returning true while the last load has failed keeps all touch events from the crop view's
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!loadSuccess){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Rotation and scale events are ignored; only load outcomes update loadSuccess and reach the
     * callback, which stays null until setCoverViewCallback is called.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }

        @Override
        public void onLoadComplete() {
            loadSuccess = true;
            if (callback != null) {
                callback.onLoadComplete();
            }
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            loadSuccess = false;
            if (callback != null) {
                callback.onLoadFailure(e);
            }
        }
    };

    public interface CropViewCallback {
        void onLoadComplete();

        void onLoadFailure(Exception e);
    }
}
