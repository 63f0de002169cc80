/*
 * Fetches the work order list by POSTing the given parameters and parsing a successful response
 * into a ModelWorkOrder for one IWorkOrderListInterface listener. The listener gets code 1 with
 * data on success. It gets 0 with null data on a business failure or when parsing yields nothing,
 * and -1 on a network failure.
 */
package com.telrelix.huiworker.ui.workorder.presenter;

import android.content.Context;

import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelWorkOrder;
import com.telrelix.huiworker.utils.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 辉我的工作单列表
 */

public class WorkOrderListPresenter {
    Context mContext;
    IWorkOrderListInterface listener;
    /**
     * Set to an empty string at construction and overwritten with GET_WORK_LIST on every getList
     * call.
     */
    String url;

    public WorkOrderListPresenter(Context mContext, IWorkOrderListInterface listener) {
        this.mContext = mContext;
        this.listener = listener;
        this.url = "";
    }

    /**
     * 获取列表
     *
     * @param params 参数
     * @param type
     */
    public void getList(HashMap<String, String> params, final int type) {
        // Each call starts a new request without cancelling earlier ones.
        url = ApiHttpClient.GET_WORK_LIST;

        MyOkHttp.get().post(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelWorkOrder data = JsonUtil.getInstance().parseJsonFromResponse
                            (response, ModelWorkOrder.class);

                    // If parsing returns null after a successful response, the listener gets the
                    // same error as a failed business result.
                    if (null != data) {
                        if (listener != null) {
                            listener.onGetList(1, "请求成功", data);
                        }
                    } else if (listener != null) {
                        listener.onGetList(0, "数据异常", null);
                    }
                } else {
                    // Passes "数据异常" to getMsgFromResponse as the default message.
                    String error_msg = JsonUtil.getInstance().getMsgFromResponse(response, "数据异常");
                    if (listener != null) {
                        listener.onGetList(0, error_msg, null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // statusCode and error_msg are ignored; the listener always gets the fixed network
                // message.
                if (listener != null) {
                    listener.onGetList(-1, "网络异常，请检查网络错误", null);
                }
            }
        });
    }
}
