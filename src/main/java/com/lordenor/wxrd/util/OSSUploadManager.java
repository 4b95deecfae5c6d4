/*
 * Uploads a local image to OSS for a web page behind a JS bridge and reports each outcome back to
 * the page as JSON. upload first asks the backend for a temporary STS token through ApiClient. A
 * good response goes to uploadWithToken, which checks the credentials, builds an OSSClient with
 * the shared static clientConfiguration and starts an asynchronous put. Every final outcome ends
 * in a JSON payload carrying task_id and pos, passed to the CallBackFunction through
 * RunUtils.postToMain after the progress dialog is dismissed. These outcomes are a token error,
 * missing credentials, a missing file, or OSS success or failure. Dismissing the dialog while the
 * put is still running cancels it.
 */
package com.lordenor.wxrd.util;

import android.content.DialogInterface;
import android.text.TextUtils;

import cn.callerio.news.net.ApiClient;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RxSchedulers;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.OSSToken;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 上传类
 */

public class OSSUploadManager {
    /**
     * Tag for the Logger calls made from the OSS callbacks.
     */
    private static String logTag = "OSSUploadManager";

    /**
     * One static configuration shared by every OSSClient built in uploadWithToken, so whatever the
     * constructor writes here applies to all clients created afterwards.
     */
    private static ClientConfiguration clientConfiguration = new ClientConfiguration();

    /**
     * The constructor only mutates the static configuration above; upload is static and needs no
     * instance, so clients use the SDK defaults until some instance has been constructed.
     */
    public OSSUploadManager() {
        clientConfiguration.setConnectionTimeout(15 * 1000); // 连接超时15秒
        clientConfiguration.setSocketTimeout(15 * 1000); // socket超时15秒
        clientConfiguration.setMaxConcurrentRequest(5); // 最大并发请求数5个
        clientConfiguration.setMaxErrorRetry(2); // 失败后最大重试次数2次
    }

    /**
     * Returns the Disposable of the token request. Disposing it stops the token call or its
     * consumers, but not an OSS put that has already started; that put is cancelled only by
     * dismissing progressDialog. progressDialog and function may be null, and task_id and pos are
     * echoed unchanged in every payload.
     */
    public static Disposable upload(final MyProgressDialog progressDialog, String task_id, String pos, String path, CallBackFunction function) {
        return ApiClient.Companion.getApiService()
                .getOssToken()
                .compose(RxSchedulers.io_main())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shown at subscription time, before the token request, so the same dialog
                        // covers both the token fetch and the upload.
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }
                })
                .subscribe(baseResponseModel -> uploadWithToken(path, progressDialog, function, task_id, pos, baseResponseModel),
                        throwable -> {
                            // Also reached if uploadWithToken throws, because RxJava's lambda
                            // observer routes an exception from the success consumer to this error
                            // consumer.
                            JsonObject callbackData = new JsonObject();
                            callbackData.addProperty("callback_event", "uploadFail");
                            callbackData.addProperty("task_id", task_id);
                            callbackData.addProperty("pos", pos);
                            callbackData.addProperty("error_msg", "oss_get_token 接口报错" + " throwable msg" + throwable.getMessage());
                            RunUtils.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAndCallback(progressDialog, function, callbackData);
                                }
                            });
                            // The exact JSON string sent to the page is also sent as the analytics
                            // error report.
                            MobclickAgent.reportError(App.getAppContext(), callbackData.toString());
                        });
    }

    private static void uploadWithToken(String path, final MyProgressDialog progressDialog, CallBackFunction function, String task_id, String pos, BaseResponseModel<OSSToken> baseResponseModel) throws Exception {
        OSSToken token = baseResponseModel.getItems();
        // All three STS fields must be non-empty; a null items value or any blank field takes the
        // else branch and fails without contacting OSS.
        if (token != null && !TextUtils.isEmpty(token.AccessKeyId) && !TextUtils.isEmpty(token.AccessKeySecret) && !TextUtils.isEmpty(token.SecurityToken)) {
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.AccessKeyId, token.AccessKeySecret, token.SecurityToken);
            // A new client for each upload, because each one carries the credentials of its own
            // token.
            // The endpoint is a setting (NetWorkConfig.getOssEndpoint()); the bucket comes from the token.
            OSS oss = new OSSClient(App.getAppContext(), NetWorkConfig.getOssEndpoint(), credentialProvider, clientConfiguration);
            File file = new File(path);
            // Checked after the client is built; a missing file ends the call with a "file not
            // exist" payload, and no put is started.
            if (!file.exists()) {
                RunUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyFileNotExist(progressDialog, function, task_id, pos);
                    }
                });
                return;
            }
            // The key input joins the current time in milliseconds with the path, so two uploads
            // of the same file pass different strings to EncryptUtils.encrypt; ".jpg" is appended
            // whatever the file's real type.
            String objectKey = EncryptUtils.encrypt(System.currentTimeMillis() + path) + ".jpg";
            PutObjectRequest put = new PutObjectRequest(token.bucketName, objectKey, path);
            // Turns on the SDK's CRC64 integrity check for this put.
            put.setCRC64(OSSRequest.CRC64Config.YES);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    onUploadProgress(task_id, pos, request, currentSize, totalSize);
                }
            });

            // The SDK invokes these callbacks off the UI thread, which is why each outcome
            // re-posts its page callback through RunUtils.postToMain.
            OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    onUploadSuccess(request, result);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    onUploadFailure(request, clientException, serviceException);
                }

                // The success payload carries objectKey and bucketName so the page can refer to
                // the stored object; the ETag and request id are only logged.
                public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                    Logger.t(logTag).i("PutObject %s", "uploadSuccess");
                    Logger.t(logTag).i("ETag  %s ", result.getETag());
                    Logger.t(logTag).i("RequestId  %s", result.getRequestId());
                    JsonObject callbackData = new JsonObject();
                    callbackData.addProperty("callback_event", "uploadSuccess");
                    callbackData.addProperty("objectKey", objectKey);
                    callbackData.addProperty("bucketName", token.bucketName);
                    callbackData.addProperty("task_id", task_id);
                    callbackData.addProperty("pos", pos);
                    Logger.t(logTag).json(callbackData.toString());
                    RunUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            dismissAndCallback(progressDialog, function, callbackData);
                        }
                    });
                }

                public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    JsonObject callbackData = new JsonObject();
                    callbackData.addProperty("callback_event", "uploadFail");
                    callbackData.addProperty("task_id", task_id);
                    callbackData.addProperty("pos", pos);
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如客户端异常、网络异常等
                        Logger.e(clientException, "oss uploadImage onFailure");
                        callbackData.addProperty("msg", clientException.toString());
                        callbackData.addProperty("error_platform", "client");
                    }
                    // Runs after the client block, so if both exceptions are present the server's
                    // msg and error_platform replace the client's, because JsonObject.addProperty
                    // overwrites an existing key.
                    if (serviceException != null) {
                        // 服务异常
                        callbackData.addProperty("error_code", serviceException.getErrorCode());
                        callbackData.addProperty("msg", serviceException.getRawMessage());
                        callbackData.addProperty("error_platform", "server");
                    }
                    Logger.t(logTag).json(callbackData.toString());
                    RunUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            dismissAndCallback(progressDialog, function, callbackData);
                        }
                    });
                    // Only service errors go to analytics; client-side and network failures are
                    // only logged.
                    if (serviceException != null) {
                        MobclickAgent.reportError(App.getAppContext(), serviceException);
                    }
                }
            });
            // Registered after the put has started so the listener can capture task; with no
            // dialog there is no way to cancel the upload from here.
            if (progressDialog != null) {
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancelUploadOnDismiss(task, dialog);
                    }
                });
            }
        } else {
            // Failure payloads use the key error_msg here and in the token-error path, but msg in
            // the missing-file and OSS-failure paths.
            JsonObject callbackData = new JsonObject();
            callbackData.addProperty("callback_event", "uploadFail");
            callbackData.addProperty("task_id", task_id);
            callbackData.addProperty("pos", pos);
            callbackData.addProperty("error_msg", "没有oss 信息,后端查");
            RunUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    dismissAndCallback(progressDialog, function, callbackData);
                }
            });
            MobclickAgent.reportError(App.getAppContext(), callbackData.toString());
        }
    }

    /**
     * Dismissal also happens after every normal outcome through dismissAndCallback; the
     * isCompleted check keeps that from cancelling a finished put, so only a dismiss during the
     * upload cancels it.
     */
    private static void cancelUploadOnDismiss(OSSAsyncTask task, DialogInterface dialog) {
        if (task != null && !task.isCompleted()) {
            task.cancel();
        }
    }

    /**
     * Unlike dismissAndCallback, this builds and reports the payload only when function is
     * non-null, so with no callback a missing file is never sent to analytics.
     */
    private static void notifyFileNotExist(MyProgressDialog progressDialog, CallBackFunction function, String task_id, String pos) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (function != null) {
            JsonObject callbackData = new JsonObject();
            callbackData.addProperty("callback_event", "uploadFail");
            callbackData.addProperty("task_id", task_id);
            callbackData.addProperty("pos", pos);
            callbackData.addProperty("msg", "file not exist");
            function.onCallBack(callbackData.toString());//通知h5
            MobclickAgent.reportError(App.getAppContext(), callbackData.toString());
        }
    }

    /**
     * Common exit for the posted outcomes. Dismissing first also fires cancelUploadOnDismiss when
     * that listener was set, then the JSON string is delivered; either argument may be null.
     */
    private static void dismissAndCallback(MyProgressDialog progressDialog, CallBackFunction function, JsonObject callbackData) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (function != null) {
            function.onCallBack(callbackData.toString());//通知h5
        }
    }

    /**
     * Multiplying by 100 before dividing keeps integer precision. For example, 512 of 2048 bytes
     * gives 51200 / 2048 = 25. The arithmetic is done in long, and only the final percentage is
     * cast to int.
     */
    private static void onUploadProgress(String task_id, String pos, PutObjectRequest request, long currentSize, long totalSize) {
        int progress = (int) (100 * currentSize / totalSize);
        Logger.d((Object) ("上传进度: " + progress + "%"));
        JsonObject callbackData = new JsonObject();
        callbackData.addProperty("callback_event", "uploading");
        callbackData.addProperty("progress", progress);
        callbackData.addProperty("task_id", task_id);
        callbackData.addProperty("pos", pos);

    }
}
