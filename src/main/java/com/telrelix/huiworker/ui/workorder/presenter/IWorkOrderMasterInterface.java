/*
 * Callback for start, complete and report requests, each passing a status code and a message.
 */
package com.telrelix.huiworker.ui.workorder.presenter;

public interface IWorkOrderMasterInterface {

    void onStartCallback(int code,String msg);

    void onCompleteCallback(int code,String msg);

    void onReportCallback(int code,String msg);
}
