/*
 * Replacement for uCrop's OverlayView (only uCrop 2.2.0 is served, in another form): dims what lies
 * outside the centred crop rectangle and draws its frame and grid.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Centres a crop rectangle of ratio mTargetAspectRatio (the view's own when not positive), dims
 * everything outside it via an even-odd path, then draws optional grid and frame in fixed 2-pixel
 * white; each setter redraws. A 1000×500 view at ratio 1 gets 250,0–750,500.
 */
public class OverlayView extends View {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDimmedPaint = new Paint();
    private int mDimmedColor;
    private boolean mShowCropFrame;
    private boolean mShowCropGrid;
    private int mCropGridRowCount;
    private int mCropGridColumnCount;
    float mTargetAspectRatio = 1;

    public OverlayView(Context context) {
        super(context);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2);
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
        invalidate();
    }

    public void setCropGridRowCount(int count) {
        mCropGridRowCount = count;
        invalidate();
    }

    public void setCropGridColumnCount(int count) {
        mCropGridColumnCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : (float) width / Math.max(height, 1);
        float cropWidth = Math.min(width, height * ratio);
        float cropHeight = cropWidth / ratio;
        RectF crop = new RectF((width - cropWidth) / 2, (height - cropHeight) / 2,
                (width + cropWidth) / 2, (height + cropHeight) / 2);

        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, width, height, Path.Direction.CW);
        outside.addRect(crop, Path.Direction.CW);
        mDimmedPaint.setColor(mDimmedColor);
        canvas.drawPath(outside, mDimmedPaint);

        if (mShowCropGrid) {
            for (int i = 1; i < mCropGridRowCount; i++) {
                float y = crop.top + crop.height() * i / mCropGridRowCount;
                canvas.drawLine(crop.left, y, crop.right, y, mLinePaint);
            }
            for (int i = 1; i < mCropGridColumnCount; i++) {
                float x = crop.left + crop.width() * i / mCropGridColumnCount;
                canvas.drawLine(x, crop.top, x, crop.bottom, mLinePaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(crop, mLinePaint);
        }
    }
}
