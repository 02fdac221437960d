/*
 * Full-screen Activity that takes a list of ImageModel entries from Intent extras and shows them
 * one at a time in an OeasyCropView, where the user can crop, delete, mark a cover or page between
 * them. initData reads the extras and fills images and imageData, then updateUI loads the entry at
 * index with a fresh output file. Crop results are written back into the same ImageModel objects.
 * The type extra decides whether finish itself posts the result list (type 1) or the finish button
 * does (other types); setResultForJs then clears imageData. onCreate also trims the crop cache
 * folder to its first nine files after sorting.
 */
package com.velrezo.ivpusic.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class OeasyCropActivity extends Activity implements View.OnClickListener, OeasyCropView.CropViewCallback {

    TextView button_back;
    TextView button_title;
    TextView button_finish;
    OeasyCropView content;
    TextView privButton;
    TextView nextButton;
    View separator;
    View buttom_layout;
    TextView coverView;
    View menu_cover;
    View menu_delete;
    View menu_crop;
    View menu_buttom;


    /**
     * JPEG at quality 90 is the only format and quality this code ever passes to the crop call;
     * the mutable fields start from these constants and are not changed.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    private Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = DEFAULT_COMPRESS_QUALITY;
    /**
     * Paths of every received image, built once in initData from imageData. It is not updated on
     * delete, so searchCacheFile keeps all original inputs out of the cleanup list.
     */
    ArrayList<String> images;
    /**
     * Position in imageData of the image now shown; the prev, next and delete handlers keep it
     * between 0 and size-1, and it becomes -1 only when the last remaining image is deleted.
     */
    int index;
    /**
     * Model 0 enables the highlighted cover state; model 1 with a single image turns the cover
     * menu into a cancel action.
     */
    int model = 0;
    /**
     * Type 1 makes finish post the result and returns every image; other values return only
     * cropped images.
     */
    int type = 0;
    /**
     * Grid counts start at 2, but initData replaces them with the extras, which default to 0.
     */
    int rowCount = 2;
    int columnCount = 2;

    double ratio = 1.0;
    List<File> fileList = new ArrayList<>();

    ArrayList<ImageModel> imageData;
    boolean isSchool;
    SelfDialog selfDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initView();
        initData();

        // initData must run before this scan because searchCacheFile reads images to skip the
        // current inputs.
        File cacheDir = new File(getTmpDir(this));
        searchCacheFile(cacheDir);
        // After sorting with FileComparator, files from position 9 onward are deleted, so at most
        // nine cache files remain; for example, 12 found files lose the last three in sorted
        // order.
        Collections.sort(fileList, new FileComparator());
        for (int i = 9; i < fileList.size(); i++) {
            fileList.get(i).delete();
        }
    }

    /**
     * Recursively collects each non-directory file under the given path whose file Uri string is
     * not in images; directories are descended into but never added themselves.
     */
    private void searchCacheFile(File file) {
        if (file.isDirectory()) {//判断是否是文件夹
            for (File childFile : file.listFiles()) {
                searchCacheFile(childFile);
            }
        }
        if (!images.contains(Uri.fromFile(file).toString()) && !file.isDirectory()) {
            fileList.add(file);
        }
    }

    private void initData() {
        // These are the same ImageModel objects that crop results are written into and that are
        // later returned.
        imageData = getIntent().getParcelableArrayListExtra("images");
        images = new ArrayList<>();
        index = getIntent().getIntExtra("index", 0);
        model = getIntent().getIntExtra("model", 0);
        ratio = getIntent().getDoubleExtra("ratio", 1);
        rowCount = getIntent().getIntExtra("rowCount", 0);
        columnCount = getIntent().getIntExtra("columnCount", 0);
        type = getIntent().getIntExtra("type", 0);
        isSchool = getIntent().getBooleanExtra("isSchool", false);
        // School mode hides the bottom menu row, so cover, delete and crop cannot be tapped there.
        if (isSchool){
            menu_buttom.setVisibility(View.GONE);
        }
        for (int i = 0; i < imageData.size(); i++) {
            images.add(imageData.get(i).path);
        }
        // An empty list closes the Activity at once; with type 1 that finish still posts an empty
        // result.
        if (imageData.size() > 0) {
            updateUI();
        } else {
            finish();
        }

    }

    private void initView() {
        content = findViewById(R.id.crop_view);
        button_back = findViewById(R.id.button_back);
        button_title = findViewById(R.id.button_title);
        button_finish = findViewById(R.id.button_finish);

        privButton = findViewById(R.id.privButton);
        nextButton = findViewById(R.id.nextButton);
        separator = findViewById(R.id.separator);
        buttom_layout = findViewById(R.id.buttom_layout);
        coverView = findViewById(R.id.text_cover);
        menu_cover = findViewById(R.id.menu_cover);
        menu_delete = findViewById(R.id.menu_delete);
        menu_crop = findViewById(R.id.menu_crop);
        menu_buttom = findViewById(R.id.menu_buttom);


        button_back.setOnClickListener(this);
        button_finish.setOnClickListener(this);
        privButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        menu_cover.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        menu_crop.setOnClickListener(this);

        content.setCoverViewCallback(this);
        menu_crop.setClickable(false);
    }

    private String getTmpDir(Activity activity) {
        // Every call creates the cropImage folder under the app cache if it is absent and returns
        // its path; the result of mkdir is ignored.
        String tmpDir = activity.getCacheDir() + "/cropImage";
        new File(tmpDir).mkdir();
        return tmpDir;
    }

    private void updateMenu(){
        // Three exclusive label states: model 0 on the cover image shows the highlighted cover
        // state, model 1 with one image shows cancel and hides delete, and every other case shows
        // the set-as-cover state.
        if (model == 0 && imageData.get(index).isCover == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_cover);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            coverView.setCompoundDrawables(drawable, null, null, null);
            coverView.setTextColor(0xfff2a84b);
            coverView.setText("已为封面");
        } else if (model == 1 && imageData.size() == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_cancel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            coverView.setCompoundDrawables(drawable, null, null, null);
            coverView.setTextColor(0xffffffff);
            coverView.setText("取消");
            menu_delete.setVisibility(View.INVISIBLE);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_notcover);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            coverView.setCompoundDrawables(drawable, null, null, null);
            coverView.setTextColor(0xffffffff);
            coverView.setText("设为封面");
        }

        // With one image, index 0 matches first and enables next, though updateUI hides the bar in
        // that case; for three images at index 2, only prev is active.
        if (index == 0) {// 第一张
            privButton.setTextColor(0xff888888);
            privButton.setClickable(false);
            nextButton.setTextColor(0xFFFFFFFF);
            nextButton.setClickable(true);
        } else if (index == imageData.size() - 1) {// 最后一张
            nextButton.setTextColor(0xff888888);
            nextButton.setClickable(false);
            privButton.setTextColor(0xFFFFFFFF);
            privButton.setClickable(true);
        } else {
            privButton.setTextColor(0xFFFFFFFF);
            privButton.setClickable(true);
            nextButton.setTextColor(0xFFFFFFFF);
            nextButton.setClickable(true);
        }
    }

    private void updateUI() {
        if(isSchool){
            button_title.setText("图片裁剪");
        }else{
            // The title is one-based, so index 1 of 3 images shows 2/3.
            button_title.setText(imageData.size() > 0 ? (index + 1) + "/" + imageData.size() : "0/0");
        }

        // Single-image lists hide the paging buttons and their separator.
        if (imageData.size() == 1) {
            separator.setVisibility(View.GONE);
            buttom_layout.setVisibility(View.GONE);
        }
        updateMenu();

        // Each load gets a new randomly named jpg in the cache folder as its crop destination;
        // opening and closing a stream on it creates the empty file before the view is given its
        // Uri.
        File outputImagePath = new File(getTmpDir(this), UUID.randomUUID().toString() + ".jpg");
        try {
            getContentResolver().openOutputStream(Uri.fromFile(outputImagePath)).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The ratio and grid settings from the extras are reapplied on every image load.
        content.setTargetAspectRatio((float) ratio);
        content.setCropGridRowCount(rowCount);
        content.setCropGridColumnCount(columnCount);
        content.setFilePath(imageData.get(index).path, Uri.fromFile(outputImagePath));
    }


    @Override
    public void finish() {
        // For type 1, every way of closing, including back, posts the result; other types post it
        // only through setResultUri.
        if (type == 1) {
            setResultForJs();
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_back) {
            finish();
        } else if (id == R.id.button_finish) {
            if (isSchool){
                cropAndSaveImage();
            }else{
                dealFinishButton();
            }
        } else if (id == R.id.privButton) {
            // resetCropImageView is called before loading so that the delayed check in setFilePath
            // reruns the view's layout step.
            if (index > 0) {
                index--;
                content.resetCropImageView();
                updateUI();
            }
        } else if (id == R.id.nextButton) {
            if (index < imageData.size() - 1) {
                index++;
                content.resetCropImageView();
                updateUI();
            }
        } else if (id == R.id.menu_cover) {
            // In the cancel state this button closes the Activity; otherwise, tapping a non-cover
            // image clears isCover on all entries and sets it on the current one only.
            if (model == 1 && imageData.size() == 1) {
                finish();
            } else {
                if (imageData.get(index).isCover == 0) {
                    for (int i = 0; i < imageData.size(); i++) {
                        imageData.get(i).isCover = 0;
                    }
                    imageData.get(index).isCover = 1;
                    updateMenu();
                }
            }
        } else if (id == R.id.menu_delete) {
            // Deleting a middle image leaves index pointing at the next one. Deleting the last
            // steps back, so three images at index 2 become two at index 1, and deleting the only
            // image gives -1 and closes.
            if (index < imageData.size() - 1) {
                imageData.remove(index);
                content.resetCropImageView();
                updateUI();
            } else if (index == imageData.size() - 1) {
                imageData.remove(index);
                index = imageData.size() - 1;
                content.resetCropImageView();
                if (index == -1) {
                    finish();
                } else {
                    updateUI();
                }
            }
        } else if (id == R.id.menu_crop) {
            // Cropping is refused with a toast when the view reports a failed load; otherwise the
            // menu stays disabled until the crop callback or the next load enables it again.
            if(content.getLoadStatus()){
                menu_crop.setClickable(false);
                cropAndSaveImage();
            }else{
                Toast.makeText(this,"截图失败",Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Type 0 returns only entries that have a cropPath; other types return all of them, filling a
     * missing cropPath with the original path. imageData is emptied afterwards.
     */
    private void setResultForJs(){
        ArrayList<ImageModel> result = new ArrayList<>();
        if (type == 0) {
            for (int i = 0; i < imageData.size(); i++) {
                if (imageData.get(i).cropPath != null) {
                    result.add(imageData.get(i));
                }
            }
        } else {
            for (int i = 0; i < imageData.size(); i++) {
                if (imageData.get(i).cropPath == null) {
                    imageData.get(i).cropPath = imageData.get(i).path;
                }
                result.add(imageData.get(i));
            }
        }
        imageData.clear();
        Log.v("devuser", "result images=" + result.toString());
        setResult(Activity.RESULT_OK, new Intent().putExtra("images", result));
    }

    /**
     * cropFlag becomes true if any entry has a null or empty cropPath.
     */
    private void dealFinishButton() {
        boolean cropFlag = false;
        for (int i = 0; i < imageData.size(); i++) {
            if (TextUtils.isEmpty(imageData.get(i).cropPath)) {//只要存在没有截图的文件，就显示中断提示框
                cropFlag = true;
            }
        }
        // Only type 0 with uncropped images asks for confirmation; confirming still returns only
        // the cropped ones.
        if (type == 0 && cropFlag) {
            showDialog();
        } else {
            setResultUri();
        }
    }

    private void showDialog() {
        selfDialog = new SelfDialog(this);
        // Confirm posts the result and closes; the other button only dismisses, leaving the user
        // on the current image.
        selfDialog.setYesOnclickListener("完成", new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                setResultUri();
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("返回", new SelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
    }

    private void setResultUri() {
        // Type 1 is skipped here because finish posts its result, so either path posts exactly
        // once.
        if (type != 1) {
            setResultForJs();
        }
        finish();
    }

    private void cropAndSaveImage() {
        content.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                // The result is stored on the current entry and then the next image is loaded; the
                // user taps crop again for each image.
                if (index <= imageData.size() - 1) {
                    imageData.get(index).cropPath = resultUri.toString();
                    imageData.get(index).offsetX = offsetX;
                    imageData.get(index).offsetY = offsetY;
                    imageData.get(index).imageWidth = imageWidth;
                    imageData.get(index).imageHeight = imageHeight;
                }
                if (index < imageData.size() - 1) {
                    index++;
                    content.resetCropImageView();
                    updateUI();
                } else {
                    // After the last image, school mode finishes through dealFinishButton, while
                    // normal mode enables cropping again and shows a toast.
                    if (isSchool){
                        dealFinishButton();
                    }else{
                        menu_crop.setClickable(true);
                        Toast.makeText(OeasyCropActivity.this, "截图完成", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                menu_crop.setClickable(true);
                Toast.makeText(OeasyCropActivity.this, "截图失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Load results from OeasyCropView control the crop menu: it is enabled after success and
     * disabled after failure.
     */
    @Override
    public void onLoadComplete() {
        menu_crop.setClickable(true);
    }

    @Override
    public void onLoadFailure(Exception e) {
        menu_crop.setClickable(false);
    }
}
