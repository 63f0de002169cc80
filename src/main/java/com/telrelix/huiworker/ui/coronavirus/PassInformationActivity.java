/*
 * Shows one pass record received through the Intent and lets the operator record an entry or exit
 * for it, approve or reject it, and dial the holder's or emergency contact's number.
 * initIntentData reads the ModelPass into passInfo, initView fills every field from it and picks
 * which rows to show by pass type, and onViewClicked handles the taps. The in/out choice stays in
 * access_type until btn_confirm or btn_reject calls requestPassSubmit. That request posts
 * passInfo's id and type, the in/out choice, the typed note and the verdict, then closes the page
 * once the server reports success.
 */
package com.telrelix.huiworker.ui.coronavirus;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelPass;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通行证订单通行信息页
 */
public class PassInformationActivity extends BaseActivity {

    @BindView(R.id.tv_radio_title)
    TextView mTvRadioTitle;
    @BindView(R.id.tv_house_name)
    TextView mTvHouseName;
    @BindView(R.id.tv_pass_type_name)
    TextView mTvPassTypeName;
    @BindView(R.id.tv_pass_type)
    TextView mTvPassType;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_ID_number)
    TextView mTvIDNumber;
    @BindView(R.id.tv_phone_number)
    TextView mTvPhoneNumber;
    @BindView(R.id.tv_car_number)
    TextView mTvCarNumber;
    @BindView(R.id.tv_arrival_address)
    TextView mTvArrivalAddress;
    @BindView(R.id.tv_out_thing)
    TextView mTvOutThing;
    @BindView(R.id.ll_linshi_container)
    LinearLayout mLlLinshiContainer;
    @BindView(R.id.tv_come_reason)
    TextView mTvComeReason;
    @BindView(R.id.ll_fangke_container)
    LinearLayout mLlFangkeContainer;
    @BindView(R.id.tv_current_time)
    TextView mTvCurrentTime;
    @BindView(R.id.btn_in)
    TextView mBtnIn;
    @BindView(R.id.btn_out)
    TextView mBtnOut;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.btn_confirm)
    TextView mBtnConfirm;
    @BindView(R.id.btn_reject)
    TextView mBtnReject;
    @BindView(R.id.tv_jinji_person)
    TextView mTv_jinji_person;
    @BindView(R.id.tv_jinji_phone)
    TextView mTv_jinji_phone;
    @BindView(R.id.tv_jiankang)
    TextView mTv_jiankang;
    @BindView(R.id.tv_beizhu)
    TextView mTv_beizhu;
    @BindView(R.id.ly_beizhu)
    LinearLayout mLy_beizhu;
    @BindView(R.id.ly_changqi)
    LinearLayout mLyCahngqi;

    /**
     * Holds the record received under the Intent key "passInfo". initView and the click handlers
     * read it without a null check, so the launching Intent must carry a ModelPass under that key.
     */
    ModelPass passInfo;
    /**
     * Starts as "2", so a submit without touching either button records an entry. btn_in and
     * btn_out overwrite it, and requestPassSubmit reads whatever value it holds at the moment of
     * the tap.
     */
    String access_type = "2";//选择类型 1出 2进

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pass_information;
    }

    @Override
    protected void initIntentData() {
        passInfo = (ModelPass) getIntent().getSerializableExtra("passInfo");
    }

    @Override
    protected void initFragment() {

    }

    /**
     * Returns 0 because this page hosts no fragments, matching the empty initFragment.
     */
    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views and fills them once from passInfo. Values are not refreshed later, so a
     * changed record only shows if the page is opened again.
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        findTitleViews();
        titleName.setText("电子通行证");

        // Community name and room info are joined with no separator between them.
        mTvHouseName.setText(passInfo.getCommunity_name() + passInfo.getRoom_info());
        mTvPassTypeName.setText(passInfo.getTitle());
        // Type "1" is a temporary pass showing destination and errand, and "2" is a long-term pass
        // showing the remarks and long-term rows. Any other value, null included, falls through to
        // the visitor layout, whose reason row shows the same note field.
        if ("1".equals(passInfo.getType())) {
            mTvPassType.setText("临时");
            mTvPassType.setTextColor(getResources().getColor(R.color.property_blue));
            mLlLinshiContainer.setVisibility(View.VISIBLE);
            mLlFangkeContainer.setVisibility(View.GONE);
            mTvArrivalAddress.setText(passInfo.getAddress());
            mTvOutThing.setText(passInfo.getNote());
        } else if ("2".equals(passInfo.getType())) {
            mTvPassType.setText("长期");
            mTvPassType.setTextColor(getResources().getColor(R.color.green));
            mLlLinshiContainer.setVisibility(View.GONE);
            mLlFangkeContainer.setVisibility(View.GONE);

            // Only this branch makes the remarks and long-term rows visible; the other branches
            // leave them at whatever visibility the layout gives them.
            mLy_beizhu.setVisibility(View.VISIBLE);
            mLyCahngqi.setVisibility(View.VISIBLE);
        } else {
            mTvPassType.setText("访客");
            mTvPassType.setTextColor(getResources().getColor(R.color.orange));
            mLlFangkeContainer.setVisibility(View.VISIBLE);
            mLlLinshiContainer.setVisibility(View.GONE);
            mTvComeReason.setText(passInfo.getNote());
        }
        mTvUserName.setText(passInfo.getOwner_name());
        // Each optional field below shows "无" when NullUtil reports the value empty, so no row is
        // left blank.
        if (!NullUtil.isStringEmpty(passInfo.getId_card()))
            mTvIDNumber.setText(passInfo.getId_card());
        else {
            mTvIDNumber.setText("无");
        }
        mTvPhoneNumber.setText(passInfo.getPhone());
        // Underlined because tv_phone_number is also a click target; onViewClicked offers to dial
        // this number.
        mTvPhoneNumber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        if (!NullUtil.isStringEmpty(passInfo.getCar_number()))
            mTvCarNumber.setText(passInfo.getCar_number());
        else {
            mTvCarNumber.setText("无");
        }
        if (!NullUtil.isStringEmpty(passInfo.getUrgent_person()))
            mTv_jinji_person.setText(passInfo.getUrgent_person());
        else {
            mTv_jinji_person.setText("无");
        }
        // The emergency number is styled as a link only when present; when empty it turns gray. A
        // tap still reaches onViewClicked, whose dialog then starts nothing.
        if (!NullUtil.isStringEmpty(passInfo.getUrgent_phone())) {
            mTv_jinji_phone.setText(passInfo.getUrgent_phone());
            mTv_jinji_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTv_jinji_phone.setTextColor(getResources().getColor(R.color.blue_tab));
        } else {
            mTv_jinji_phone.setText("无");
            mTv_jinji_phone.setTextColor(getResources().getColor(R.color.gray_66));
        }

        if (!NullUtil.isStringEmpty(passInfo.getHealthy_info()))
            mTv_jiankang.setText(passInfo.getHealthy_info());
        else {
            mTv_jiankang.setText("无");
        }

        if (!NullUtil.isStringEmpty(passInfo.getRemarks()))
            mTv_beizhu.setText(passInfo.getRemarks());
        else {
            mTv_beizhu.setText("无");
        }
        //求出当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The time is read once at view setup, so a page left open keeps showing when it was
        // opened. With the pattern "yyyy-MM-dd HH:mm" the hour is 24-hour and zero-padded, so a
        // quarter past nine in the evening shows as 21:15.
        Date date = new Date(System.currentTimeMillis());
        mTvCurrentTime.setText(sdf.format(date));
    }

    @Override
    protected void initData() {
    }
    @Override
    protected void initListener() {
    }
    /**
     * One handler serves all six clickable views. btn_in and btn_out only change access_type and
     * the button backgrounds, while btn_confirm and btn_reject send the request.
     */
    @OnClick({R.id.btn_in, R.id.btn_out, R.id.btn_confirm, R.id.btn_reject, R.id.tv_jinji_phone,R.id.tv_phone_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Passes accessStatus 1, which requestPassSubmit sends as access_status for an
                // approval; btn_reject below passes 2.
                requestPassSubmit(1);
                break;
            case R.id.btn_in://进
                access_type = "2";
                // Green marks the selected direction and gray the other, so the highlight always
                // matches access_type.
                mBtnIn.setBackgroundResource(R.drawable.bg_round_green5);
                mBtnOut.setBackgroundResource(R.drawable.bg_round_gray);
                break;
            case R.id.btn_out://出
                access_type = "1";
                mBtnIn.setBackgroundResource(R.drawable.bg_round_gray);
                mBtnOut.setBackgroundResource(R.drawable.bg_round_green5);
                break;
            case R.id.btn_reject:
                requestPassSubmit(2);
                break;
            case R.id.tv_jinji_phone:
                // The dialog only asks for confirmation. On confirm the number is read again from
                // passInfo rather than from the view, and ACTION_DIAL opens the dialer with the
                // number filled in without placing the call.
                CommomDialog dialog = new CommomDialog(mContext, R.style.dialog, "确定要拨打电话吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            String mobile = passInfo.getUrgent_phone();
                            // An empty number skips the dialer, but the dialog is still dismissed.
                            if (!NullUtil.isStringEmpty(mobile)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + mobile);
                                intent.setData(data);
                                // Starts the dialer in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.tv_phone_number:
                CommomDialog phoneDialog = new CommomDialog(mContext, R.style.dialog, "确定要拨打电话吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Same flow as the emergency-contact dialog above, but dials the
                            // holder's own phone from passInfo.
                            String mobile = passInfo.getPhone();
                            if (!NullUtil.isStringEmpty(mobile)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + mobile);
                                intent.setData(data);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                phoneDialog.show();
                break;
            default:
                break;
        }
    }

    //提交通行结果
    private void requestPassSubmit(int accessStatus) {
        // Every value goes in as a string: "" + access_type and "" + accessStatus turn each into
        // text, so accessStatus 2 is sent as "2".
        HashMap map = new HashMap<>();
        map.put("pass_check_id", passInfo.getId());//通行证 id
        map.put("type", passInfo.getType());
        map.put("access_type", "" + access_type);//被通行人进出类型 1出 2进
        // Trimmed, so a note of only spaces is sent as an empty string.
        map.put("note", "" + mEtContent.getText().toString().trim());//人行备注
        map.put("access_status", "" + accessStatus);//1通过 2驳回

        MyOkHttp.get().post(ApiHttpClient.PASS_RELEASE, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                // Success is decided by the JSON body through JsonUtil, not by the HTTP status; on
                // success finish closes this page.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    finish();
                } else {
                    // Shows the server's message, or "获取数据失败" when the response carries none. The
                    // page stays open with access_type and the note intact, so the operator can
                    // tap again.
                    String msg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                    ToastUtils.showShort(mContext, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A transport failure only shows a network toast; the selected direction and typed
                // note remain for a retry.
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

}
