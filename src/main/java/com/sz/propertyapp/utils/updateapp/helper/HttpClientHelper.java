/*
 * Builds an OkHttpClient whose responses report download progress: a network interceptor wraps
 * each body in ProgressResponseBody, whose source counts bytes as the caller reads them and passes
 * the running total, the content length and an end flag to the ProgressListener. Progress comes
 * only from reads, on whichever thread reads.
 */
package com.sz.propertyapp.utils.updateapp.helper;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.sz.propertyapp.utils.updateapp.listener.ProgressListener;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class HttpClientHelper {

    /**
     * 返回一个OkHttpClient，其响应体在读取时报告已读字节数、总长度和是否完成
     */
    public static OkHttpClient addProgressResponseListener(final ProgressListener progressListener) {
        OkHttpClient client = new OkHttpClient();
        // A network interceptor sees each response as it comes off the network, so the wrapped
        // body is the one the caller reads.
        client.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), progressListener)).build();
            }
        });
        return client;
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        /**
         * Built on the first source() call and then reused, so every read goes through one
         * counter.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() throws IOException {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                    long totalBytesRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // A return of -1 marks the end of the stream and is not added: reads of
                        // 4096 and 1000 and then -1 give totals of 4096, 5096 and 5096.
                        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                        // contentLength is -1 when the server sent no length; done is true only on
                        // the read that reaches the end of the stream.
                        progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                        return bytesRead;
                    }
                });
            }
            return bufferedSource;
        }
    }
}
