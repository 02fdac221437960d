package com.sz.propertyapp.utils.updateapp.listener;

/**
 * Receives download progress; done turns true once the download has finished.
 */
public interface ProgressListener {
    /**
     * @param progress 进度,整数
     * @param speed 速度
     * @param done 是否下载完成
     *
     */
    void onProgress(long progress, long speed, boolean done);
}
