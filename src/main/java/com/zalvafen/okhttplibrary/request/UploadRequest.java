/*
 * Builds a multipart POST that uploads one file and reports upload progress through the callback
 * given to execute. The argument constructor puts the file into the body, wraps it in
 * ProgressRequestBody and creates the Call at once; instances from the no-arg constructor are
 * filled by setFileData and sent through copy.
 */
package com.zalvafen.okhttplibrary.request;

import com.zalvafen.okhttplibrary.CallEnqueuer;
import com.zalvafen.okhttplibrary.HttpClient;
import com.zalvafen.okhttplibrary.callback.ResponseCallback;
import com.zalvafen.okhttplibrary.progress.ProgressListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadRequest extends RequestBuilder<UploadRequest> {
    private Call call;
    private String formKey;
    private String formValue;
    private File file;
    private ResponseCallback callback;
    private ConcurrentHashMap<String,String> headers2;

    public UploadRequest(String url, String tag, String formKey, String formValue, File file, ConcurrentHashMap<String, String> headers, ConcurrentHashMap<String, String> params, ConcurrentHashMap<String, String> headers2) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.params = params;
        this.formKey = formKey;
        this.formValue = formValue;
        this.file = file;
        this.headers2 = headers2;

        // file must be non-null here: its contents form the part body and its name becomes the
        // part's filename under the field "videoFileStream".
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        //post请求,考虑文件
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("videoFileStream",file.getName(),fileBody)
                .build();
        //装饰者  RequestBody
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(multipartBody, new ProgressListener() {
            // Reads the callback field when progress is reported, so it relies on execute having
            // stored the callback before enqueueing.
            @Override
            public void onProgress(int progress) {
            //把progress 通过接口 传给界面。
                callback.onProgress(progress);
            }
        });

        Request.Builder builder=new Request.Builder();
        builder.url(url).tag(tag).post(progressRequestBody);
        // Entries of headers are sent as HTTP headers.
        if (this.headers != null && !headers.isEmpty()){
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        call = HttpClient.getInstance().getClient().newCall(request);

    }
   /**
    * Leaves call null, so execute on an instance built this way sends a copy built from its fields.
    */
   public UploadRequest() {
    }

    /**
     * Stores the file data for a later copy; it does not affect a Call that already exists.
     */
    public UploadRequest setFileData(String formKey, String formValue, File file) {
        this.formKey = formKey;
        this.formValue = formValue;
        this.file = file;
        return this;
    }

    public UploadRequest execute(final ResponseCallback callback) {
        if (call != null) {
            // Stored before enqueue so the listener built in this instance's constructor can reach
            // it; on the no-arg path this happens inside the copy that owns the Call.
            this.callback=callback;
            CallEnqueuer.enqueue(call, callback);
        } else {
            return copy().execute(callback);
        }
        return this;
    }


    /**
     * Passes the same map objects and file to the new instance.
     */
    public UploadRequest copy() {
        return new UploadRequest(url, tag, formKey, formValue, file, headers, params, headers2);
    }

}
