/*
 * Callback that receives the work order list result: status code, message and parsed data.
 */
package com.telrelix.huiworker.ui.workorder.presenter;

import com.telrelix.huiworker.model.ModelWorkOrder;

public interface IWorkOrderListInterface {

    void onGetList(int code, String msg, ModelWorkOrder data);
}
