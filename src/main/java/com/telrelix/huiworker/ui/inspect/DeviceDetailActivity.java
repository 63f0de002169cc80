/*
 * Shows a read-only detail screen for one device. The id from the launching intent's extras is
 * sent to the device-detail endpoint, and the returned record fills a fixed set of text views.
 * initView binds those views, initData starts the request, and the response callback writes into
 * them, so the views must be bound before the response arrives. A loading dialog stays up for the
 * request and is dismissed on both success and failure.
 */
package com.telrelix.huiworker.ui.inspect;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.constant.Constant;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonCallback;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.model.ModelDeviceDetail;
import com.telrelix.huiworker.utils.ToastUtils;

import java.util.HashMap;

public class DeviceDetailActivity extends BaseActivity {

    /**
     * Device id taken from the intent extras and sent unchanged as the "id" query parameter in
     * getData.
     */
    String id;

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initIntentData() {
        // Expects the launching intent to carry extras with a string under "id"; getString returns
        // null when the key is absent, and that null is then put into the request params.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("设备详情");
        tvStatus = findViewById(R.id.tv_status);
        tvName = findViewById(R.id.tv_name);
        tvDeviceNumber = findViewById(R.id.tv_device_number);
        tvDidian = findViewById(R.id.tv_didian);
        tvType = findViewById(R.id.tv_type);
        tvGuige = findViewById(R.id.tv_guige);
        tvScData = findViewById(R.id.tv_sc_data);
        tvZerenren = findViewById(R.id.tv_zerenren);
        tvContent = findViewById(R.id.tv_content);
        tvAzData = findViewById(R.id.tv_az_data);
        tvCgData = findViewById(R.id.tv_cg_data);
        tvCaigouren = findViewById(R.id.tv_caigouren);
        tvBfData = findViewById(R.id.tv_bf_data);
        tvSynx = findViewById(R.id.tv_synx);
        tvBxnx = findViewById(R.id.tv_bxnx);
        tvWxDanwei = findViewById(R.id.tv_wx_danwei);
        tvWxPhone = findViewById(R.id.tv_wx_phone);
        tvChangjia = findViewById(R.id.tv_changjia);
        tvCjPhone = findViewById(R.id.tv_cj_phone);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_device_detail;
    }

    @Override
    protected int getFragmentCotainerId() {
        // Returns 0 to go with the empty initFragment, which adds no fragment.
        return 0;
    }

    private TextView
            tvStatus, tvName, tvDeviceNumber, tvDidian, tvType, tvGuige, tvScData, tvZerenren, tvContent,
            tvAzData, tvCgData, tvCaigouren, tvBfData, tvSynx, tvBxnx, tvWxDanwei, tvWxPhone, tvChangjia, tvCjPhone, tvRight;

    /**
     * Each call shows the loading dialog and sends a fresh GET; both callbacks dismiss the dialog
     * so it does not stay on screen.
     */
    public void getData() {
        smallDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MyOkHttp.get().get(ApiHttpClient.GET_DEVICE_DETAIL, params, new GsonCallback<BaseResp<ModelDeviceDetail>>() {
            @Override
            public void onSuccess(BaseResp<ModelDeviceDetail> response) {
                // The dialog closes before the result is checked, so a response that is not
                // successful or carries no data leaves every view unchanged and shows no message.
                smallDialog.dismiss();
                if (response.isSuccess()) {
                    ModelDeviceDetail modelDeviceDetail = response.getData();
                    if (modelDeviceDetail != null) {
                        // The raw state is translated through the Constant.SelectDeviceStatus
                        // lookup instead of being shown directly.
                        tvStatus.setText(Constant.SelectDeviceStatus.get(modelDeviceDetail.getState()));
                        // Community name, equipment number, address, type, specification and
                        // person liable are written as returned, with no "--" fallback, so an
                        // empty value leaves that view blank.
                        tvName.setText(modelDeviceDetail.getCommunity_name());
                        tvDeviceNumber.setText(modelDeviceDetail.getEquipment_number());
                        tvDidian.setText(modelDeviceDetail.getInstall_addr());
                        tvType.setText(modelDeviceDetail.getType_cn());
                        tvGuige.setText(modelDeviceDetail.getSpecification());
                        // TextUtils.isEmpty treats both null and "" as missing, so each optional
                        // field below shows "--" when absent.
                        tvScData.setText(!TextUtils.isEmpty(modelDeviceDetail.getProduction_time()) ? modelDeviceDetail.getProduction_time() : "--");
                        tvZerenren.setText(modelDeviceDetail.getPerson_liable());
                        tvContent.setText(!TextUtils.isEmpty(modelDeviceDetail.getNote()) ? modelDeviceDetail.getNote() : "--");
                        tvAzData.setText(!TextUtils.isEmpty(modelDeviceDetail.getInstall_time()) ? modelDeviceDetail.getInstall_time() : "--");
                        tvCgData.setText(!TextUtils.isEmpty(modelDeviceDetail.getPurchaser_time()) ? modelDeviceDetail.getPurchaser_time() : "--");
                        tvCaigouren.setText(!TextUtils.isEmpty(modelDeviceDetail.getPurchaser()) ? modelDeviceDetail.getPurchaser() : "--");
                        tvBfData.setText(!TextUtils.isEmpty(modelDeviceDetail.getScrap_date()) ? modelDeviceDetail.getScrap_date() : "--");
                        // Service and warranty lengths get the 年 (year) suffix only when present:
                        // a use_date of "5" becomes "5年", while an empty value becomes "--" with
                        // no suffix.
                        tvSynx.setText(!TextUtils.isEmpty(modelDeviceDetail.getUse_date()) ? modelDeviceDetail.getUse_date() + "年" : "--");
                        tvBxnx.setText(!TextUtils.isEmpty(modelDeviceDetail.getWarranty_date()) ? modelDeviceDetail.getWarranty_date() + "年" : "--");
                        tvWxDanwei.setText(!TextUtils.isEmpty(modelDeviceDetail.getRepair_company()) ? modelDeviceDetail.getRepair_company() : "--");
                        tvWxPhone.setText(!TextUtils.isEmpty(modelDeviceDetail.getRepair_company_tel()) ? modelDeviceDetail.getRepair_company_tel() : "--");
                        tvChangjia.setText(!TextUtils.isEmpty(modelDeviceDetail.getMake_company()) ? modelDeviceDetail.getMake_company() : "--");
                        tvCjPhone.setText(!TextUtils.isEmpty(modelDeviceDetail.getMake_company_tel()) ? modelDeviceDetail.getMake_company_tel() : "--");
                    }
                }
            }

            @Override
            public void onFailure(int code) {
                smallDialog.dismiss();
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }
}
