/*
 * Sends a worker's start, completion and report requests through MyOkHttp's upload call, with form
 * fields and files, and passes each outcome to one IWorkOrderMasterInterface listener. Start and
 * completion choose between a project endpoint and a public endpoint from a flag string. Every
 * callback uses the same codes: -1 for a transport failure with a fixed network message, 1 when
 * the server reports success, and 0 when it rejects the request. Codes 1 and 0 carry the server's
 * message.
 */
package com.telrelix.huiworker.ui.workorder.presenter;

import android.content.Context;

import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonCallback;
import com.telrelix.huiworker.http.MyOkHttp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 辉工作中订单详情
 */

public class WorkOrderDetailMasterPresenter {
    Context mContext;
    /**
     * May be null; every callback checks it first, so with a null listener the results are
     * dropped.
     */
    IWorkOrderMasterInterface listener;

    public WorkOrderDetailMasterPresenter(Context mContext, IWorkOrderMasterInterface listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    public void workStart(String has_project, HashMap<String, String> params, Map<String, File> files) {

        String url;
        // Only the exact string "1" selects the project endpoint; "0", an empty string or null all
        // go to the public one. Putting the literal first in equals avoids a NullPointerException.
        if ("1".equals(has_project)) //有项目
        {
            url = ApiHttpClient.WORK_START;
        } else  //无项目
        {
            url = ApiHttpClient.WORK_START_PUBLIC;
        }
        MyOkHttp.get().upload(url, params, files, new GsonCallback<BaseResp>() {
            @Override
            public void onFailure(int statusCode) {
                // statusCode is not passed on; the listener sees only -1 and a fixed message.
                if (listener != null) {
                    listener.onStartCallback(-1, "网络异常，请检查网络错误");
                }
            }

            @Override
            public void onSuccess(BaseResp response) {
                // Both outcomes pass on the server's message unchanged; only the code tells them
                // apart.
                if (response.isSuccess()) {
                    if (listener != null) {
                        listener.onStartCallback(1, response.getMsg());
                    }
                } else {
                    if (listener != null) {
                        listener.onStartCallback(0, response.getMsg());
                    }
                }
            }
        });
    }


    public void workOver(String has_project, HashMap<String, String> params, Map<String, File> files) {

        String url;
        // Same flag rule as workStart: "1" picks WORK_OVER, and any other value picks
        // WORK_OVER_PUBLIC.
        if ("1".equals(has_project)) //有项目
        {
            url = ApiHttpClient.WORK_OVER;
        } else  //无项目
        {
            url = ApiHttpClient.WORK_OVER_PUBLIC;
        }

        MyOkHttp.get().upload(url, params, files, new GsonCallback<BaseResp>() {
            @Override
            public void onFailure(int statusCode) {
                if (listener != null) {
                    listener.onCompleteCallback(-1, "网络异常，请检查网络错误");
                }
            }

            @Override
            public void onSuccess(BaseResp response) {
                if (response.isSuccess()) {
                    if (listener != null) {
                        listener.onCompleteCallback(1, response.getMsg());
                    }
                } else {
                    if (listener != null) {
                        listener.onCompleteCallback(0, response.getMsg());
                    }
                }
            }
        });
    }


    public void workReport(HashMap<String, String> params, Map<String, File> files) {

        // Writes into the caller's map: with 3 files, img_num becomes "3". With null or empty
        // files the key is not added, and any earlier img_num stays. params must not be null when
        // files are present.
        if (files != null && files.size() > 0) {
            params.put("img_num", files.size() + "");
        }

        MyOkHttp.get().upload(ApiHttpClient.WORK_REPORT, params, files, new GsonCallback<BaseResp>() {
            @Override
            public void onFailure(int statusCode) {
                if (listener != null) {
                    listener.onReportCallback(-1, "网络异常，请检查网络错误");
                }
            }

            @Override
            public void onSuccess(BaseResp response) {
                if (response.isSuccess()) {
                    if (listener != null) {
                        listener.onReportCallback(1, response.getMsg());
                    }
                } else {
                    if (listener != null) {
                        listener.onReportCallback(0, response.getMsg());
                    }
                }
            }
        });
    }
}
