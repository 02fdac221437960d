package com.sz.propertyapp.utils.updateapp.listener;

/**
 * Receives download progress; done turns true once the download has finished.
 */
public interface ProgressListener {
    /**
     * @param bytesRead 已读字节数
     * @param contentLength 总字节数
     * @param done 是否下载完成
     *
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
