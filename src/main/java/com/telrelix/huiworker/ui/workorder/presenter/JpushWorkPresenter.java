/*
 * Sends one-way POST notifications for work order events, one method per ApiHttpClient endpoint
 * constant. Each method passes the caller's parameter map through unchanged to the shared MyOkHttp
 * client. The class holds no state, so the methods can be called in any order on any instance.
 * Every success handler runs only the JsonUtil success check and drops its result, and every
 * failure handler is empty, so no method tells its caller whether the server accepted the
 * notification.
 */
package com.telrelix.huiworker.ui.workorder.presenter;

import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.utils.json.JsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class JpushWorkPresenter {
    /**
     * Nothing is added to params here, so the caller must supply every field this endpoint needs.
     */
    public void setJpushToManageJieshou(HashMap<String, String> params) {

        MyOkHttp.get().post(ApiHttpClient.JPUSH_JIESHOU, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The boolean from isSuccess is discarded, so the caller sees a response that the
                // server marks as failed the same way as one that succeeded.
                JsonUtil.getInstance().isSuccess(response);
            }

            // Transport and HTTP errors end here, with no retry and no logging.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * 增派
     *
     * @param params
     */
    public void setJpushToManageZengpai(HashMap<String, String> params) {

        // Same fire-and-forget shape as setJpushToManageJieshou; only the endpoint it posts to
        // differs.
        MyOkHttp.get().post(ApiHttpClient.JPUSH_ZENGPAI, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * 我的完工
     *
     * @param params
     */
    public void setJpushToManageWangong(HashMap<String, String> params) {

        // Again only the endpoint differs, and the caller never sees a failure.
        MyOkHttp.get().post(ApiHttpClient.JPUSH_WANGONG, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * 辉/项目派单
     *
     * @param params
     */
    public void setJpushToHuiPaidan(HashMap<String, String> params) {


        // The outcome is never passed back, so the caller cannot know whether the notice arrived.
        MyOkHttp.get().post(ApiHttpClient.JPUSH_HUI_PAIDAN, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * Differs from setJpushToWorkKaigong below only in the endpoint constant it posts to.
     */
    public void setJpushToHuiKaigong(HashMap<String, String> params) {

        MyOkHttp.get().post(ApiHttpClient.JPUSH_HUI_KAIGONG, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }


    /**
     * Same body as setJpushToHuiKaigong except for the endpoint constant.
     */
    public void setJpushToWorkKaigong(HashMap<String, String> params) {

        MyOkHttp.get().post(ApiHttpClient.JPUSH_WORk_KAIGONG, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * 辉/项目完工
     *
     * @param params
     */
    public void setJpushToHuiWangong(HashMap<String, String> params) {

        // The result is checked and dropped, as in every method of this class.
        MyOkHttp.get().post(ApiHttpClient.JPUSH_HUI_WANGONG, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * 取消
     *
     * @param params
     */
    public void jpushCancel(HashMap<String, String> params) {

        // First of four cancel methods that differ only in which endpoint receives params; none of
        // them reports a result.
        MyOkHttp.get().post(ApiHttpClient.JPUSH_WODER_CANCEL, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    public void jpushHuiCancel(HashMap<String, String> params) {

        MyOkHttp.get().post(ApiHttpClient.JPUSH_HUI_CANCEL, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    public void jpushXGCancel(HashMap<String, String> params) {

        MyOkHttp.get().post(ApiHttpClient.JPUSH_XGCANCEL, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * As with the other cancel variants, a failed post here leaves the caller no way to tell.
     */
    public void jpushXJCancel(HashMap<String, String> params) {

        MyOkHttp.get().post(ApiHttpClient.JPUSH_XJCANCEL, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }


}
