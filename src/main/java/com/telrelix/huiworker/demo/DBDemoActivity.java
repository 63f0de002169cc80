/*
 * Demo screen with four text buttons that insert, delete all, update and list
 * ModelCheckRecodDetail records through the DemoModelSql singleton. ButterKnife binding in
 * initView routes each tap to onViewClicked, which picks the action by view id. Insert stamps
 * records from an id counter held by the activity. Update only looks for the record with id 1, so
 * at least two inserts are needed before it changes anything.
 */
package com.telrelix.huiworker.demo;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.db.DemoModelSql;
import com.telrelix.huiworker.demo.db.ModelCheckRecodDetail;

import java.util.ArrayList;
import java.util.List;

//这是GreenDao数据库操作的案例
public class DBDemoActivity extends BaseActivity {


    @BindView(R.id.tv_insert)
    TextView tvInsert;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_quary)
    TextView tvQuary;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_db_demo;
    }

    @Override
    protected void initIntentData() {

    }

    @Override
    protected void initView() {
        // Without this binding the fields stay null and taps never reach onViewClicked.
        ButterKnife.bind(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @OnClick({R.id.tv_delete, R.id.tv_insert, R.id.tv_quary, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                delete();
                break;
            case R.id.tv_insert:
                insert();
                break;
            case R.id.tv_quary:
                quary();
                break;
            case R.id.tv_update:
                update();
                break;
        }
    }

    /**
     * Loads every stored record, keeps the last one whose id is 1, and appends "_update" to its
     * info height. If only one insert has run, the ids are {0}, nothing matches and nothing is
     * written.
     */
    private void update() {
        List<ModelCheckRecodDetail> list = DemoModelSql.getInstance().QueryAll(ModelCheckRecodDetail.class);
        if (list != null) {
            ModelCheckRecodDetail updatemode = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == 1)
                    updatemode = list.get(i);
            }
            if (updatemode != null) {
                updatemode.getInfo().setHeight("第" + updatemode.getId() + "条数据的bean" + "_update");
                DemoModelSql.getInstance().updateObject(updatemode);
            }

        }
    }

    /**
     * Starts at 0 for each new activity instance and is not read back from stored rows, so
     * reopening the screen reuses ids 0, 1, and so on.
     */
    private long id = 0;

    /**
     * First tap stores id 0 with describe "第0条数据", one ECG entry and info height "第0条数据的bean",
     * then moves the counter to 1. The second tap stores id 1, which is the record update targets.
     */
    private void insert() {
        ModelCheckRecodDetail mode = new ModelCheckRecodDetail();
        //设置id值，并自增
        mode.setId(id);
         //设置相关变量，其中info为 类、 ecg为集合
        mode.setDescribe("第" + id + "条数据");

        //ecg使用集合需要转成json
        List<ModelCheckRecodDetail.EcgImgBean> ecgImgList = new ArrayList<>();
        ModelCheckRecodDetail.EcgImgBean ecgImgBean = new ModelCheckRecodDetail.EcgImgBean();
        ecgImgBean.setAddtime("第" + id + "条数据的list");
        ecgImgList.add(ecgImgBean);
        mode.setEcg_img(ecgImgList);

        //info 使用类也需要转成json
        ModelCheckRecodDetail.InfoBean bean = new ModelCheckRecodDetail.InfoBean();
        bean.setHeight("第" + id + "条数据的bean");
        mode.setInfo(bean);

        DemoModelSql.getInstance().insertObject(mode);
        // The increment comes after the insert, so the stored id matches the number in the texts
        // built above.
        id++;
    }

    //删除所有数据
    private void delete() {
        DemoModelSql.getInstance().deleteAll(ModelCheckRecodDetail.class);
    }

    //获取数据并遍历
    private void quary() {
        // Joins each record's info height with a newline into a single toast. With an empty list
        // the toast text is empty.
        List<ModelCheckRecodDetail> list = DemoModelSql.getInstance().QueryAll(ModelCheckRecodDetail.class);
        String s = "";
        for (int i = 0; i < list.size(); i++) {
            s += list.get(i).getInfo().getHeight() + "\n" ;
        }
        SmartToast.showInfo("" + s);
    }
}
