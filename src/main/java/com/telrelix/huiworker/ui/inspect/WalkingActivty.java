/*
 * Shows the patrol points of one task as a list beside a map page loaded into a WebView, and lets
 * the worker scan each point's QR code in turn. initData asks for location permission, and
 * startLocation gets a fix through TianDiTuLocationManager. requestData then fetches the task
 * detail by id, refills mDatas for the EquipmentAdapter and draws points with location_status "3"
 * on the map through JavaScript calls into the page. Tapping a row branches on its
 * location_status; for "2" it checks scan order, asks for the camera and launches a scan, whose
 * text onActivityResult validates and hands to requestSM before opening
 * WalkingInformationActivity. latitude, longitutd, rw_id and mDatas are shared across these
 * callbacks, and a RESULT_OK return for ACT_REREASH reloads the list.
 */
package com.telrelix.huiworker.ui.inspect;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.dialog.CommomDialog;
import com.telrelix.huiworker.dialog.CommonConfirmDialog;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelInspetion;
import com.telrelix.huiworker.tianditu.TianDiTuLocationManager;
import com.telrelix.huiworker.tianditu.model.LocationInfo;
import com.telrelix.huiworker.ui.inspect.adapter.EquipmentAdapter;
import com.telrelix.huiworker.utils.NullUtil;
import com.telrelix.huiworker.utils.PermissionUtils;
import com.telrelix.huiworker.utils.StringUtils;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.json.JsonUtil;
import com.telrelix.huiworker.utils.scan.CustomCaptureActivity;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single task. The list, the map and the scan flow all read the same fields, so a
 * field written in one callback is what the next callback sends to the server.
 */
public class WalkingActivty extends BaseActivity {
    private static final String TAG = "WalkingActivty";

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_walking_map;
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private WebView webView;
    private TextView tv_date;
    private TextView tv_commit;
    ListView listview;
    private double Lat_A = 39.981167;
    private double Lon_A = 116.345103;
    private double Lat_B = 39.981265;
    private double Lon_B = 116.347152;
    private double Lat_C = 39.979387;
    private double Lon_C = 116.347356;
    private double Lat_D = 39.979313;
    private double Lon_D = 116.348896;
    /**
     * Backing list held by equipmentAdapter. requestData refills this same instance instead of
     * replacing it, and row clicks index into it by list position.
     */
    List<ModelInspetion> mDatas = new ArrayList<>();
    EquipmentAdapter equipmentAdapter;
    /**
     * Task id from the launching intent. requestData sends it as task_id, and the commit button
     * passes it to CancelApplyActivity.
     */
    private String id = "";
    private String task_id = "";
    /**
     * Intent extra, defaulting to 0 and passed to the adapter. Only the value 3 lets requestData
     * change tv_commit's visibility.
     */
    private int type;
    /**
     * Id of the row tapped most recently. It is set before a scan is launched, so the scan result
     * and requestSM refer to that row.
     */
    private String rw_id = "";
    /**
     * Compared with "1" only when type is 3, to decide whether the commit button is shown.
     */
    private String examine;
    /**
     * Intent extra, defaulting to 0. The value 1 selects the "地点列表" title and any other value the
     * "设备列表" title; it is also passed to the adapter.
     */
    private int inspent_type;

    private double distance;
    /**
     * Last location fix. Both stay 0.0 until startLocation succeeds, and requestData treats two
     * non-zero values as meaning that a fix exists.
     */
    double latitude;
    double longitutd;
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    public static final int COARSE_LOCATION_REQUEST_CODE = 88;
    private TianDiTuLocationManager tianDiTuLocationManager;

    @Override
    protected void initView() {
        findTitleViews();
        // Reads inspent_type, so initIntentData must already have run. Otherwise the field is
        // still 0 and the device-list title is shown.
        if (inspent_type == 1) {
            titleName.setText("地点列表");
        } else {
            titleName.setText("设备列表");
        }
        listview = findViewById(R.id.listview);
        
        // 初始化天地图定位管理器
        tianDiTuLocationManager = new TianDiTuLocationManager();
        
        webView = findViewById(R.id.basicMap);
        initWebView();
        tv_date = findViewById(R.id.tv_date);
        tv_commit = findViewById(R.id.tv_commit);
        // The adapter gets the mDatas reference and the current type and inspent_type values.
        // Later changes to mDatas appear only after notifyDataSetChanged.
        equipmentAdapter = new EquipmentAdapter(this, R.layout.activity_eguipment_list_item, mDatas, type, inspent_type);
        listview.setAdapter(equipmentAdapter);
    }
    
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on because addMarkerOnMap, drawTrajectoryOnMap and moveMapCenter work
        // by calling functions inside the loaded page with evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "天地图加载完成");
            }
        });
        
        // 加载天地图HTML
        loadTianDiTuMap();
    }
    
    /**
     * Loads the bundled asset page. The helper methods below call addMarker, drawPolyline and
     * moveTo in this page.
     */
    private void loadTianDiTuMap() {
        // 加载本地HTML文件（assets目录）
        webView.loadUrl("file:///android_asset/tianditu_walk.html");
    }
    
    // 在JavaScript中添加标记
    private void addMarkerOnMap(double lng, double lat, String title) {
        // %f prints six decimals. For example, lng 116.345103, lat 39.981167 and title "巡更点1" give
        // javascript:addMarker(116.345103, 39.981167, '巡更点1'). The title is placed between single
        // quotes as given.
        String jsCode = String.format("javascript:addMarker(%f, %f, '%s')", lng, lat, title);
        // post runs the script on the WebView's UI thread, so callers such as the location
        // callback can use this method from any thread.
        webView.post(() -> webView.evaluateJavascript(jsCode, null));
    }
    
    // 在JavaScript中绘制轨迹
    private void drawTrajectoryOnMap(java.util.List<double[]> points) {
        // Builds a JavaScript array literal of {lng, lat} objects, putting a comma only between
        // elements. Two points give drawPolyline([{lng:116.345103, lat:39.981167},{lng:116.347152,
        // lat:39.981265}]). An empty list would give drawPolyline([]), but requestData calls this
        // only when at least one point exists.
        StringBuilder jsCode = new StringBuilder("javascript:drawPolyline([");
        for (int i = 0; i < points.size(); i++) {
            jsCode.append(String.format("{lng:%f, lat:%f}", points.get(i)[0], points.get(i)[1]));
            if (i < points.size() - 1) {
                jsCode.append(",");
            }
        }
        jsCode.append("])");
        webView.post(() -> webView.evaluateJavascript(jsCode.toString(), null));
    }
    
    // 在JavaScript中移动地图中心
    private void moveMapCenter(double lng, double lat, int zoom) {
        // Zoom is printed as an integer; every caller here passes 15.
        String jsCode = String.format("javascript:moveTo(%f, %f, %d)", lng, lat, zoom);
        webView.post(() -> webView.evaluateJavascript(jsCode, null));
    }

    @Override
    protected void initData() {
        // Asks for both coarse and fine location. explainReasonBeforeRequest shows the reason
        // dialog before the system prompt.
        PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .explainReasonBeforeRequest()
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                        scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于获取当前位置信息", "确定", "取消");
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            startLocation();
                        } else {
                            // When any location permission is refused, confirming still calls
                            // startLocation, while cancelling calls initData again and so restarts
                            // the whole permission request.
                            new CommomDialog(WalkingActivty.this, R.style.my_dialog_DimEnabled, "请开启定位权限,否则无法获取经纬度信息", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        startLocation();
                                        dialog.dismiss();
                                    } else {
                                        initData();
                                    }
                                }
                            }).show();
                        }
                    }
                });

    }

    /**
     * 获取巡更详情
     */
    protected void requestData() {
        // Posts task_id=id to GET_INSPECT_XGDETAIL. It runs after each location attempt, whether
        // it worked or not, and again after returning from the detail screen.
        HashMap<String, String> map = new HashMap<>();
        map.put("task_id", id);
        Log.d(TAG, "========== 开始请求巡更任务列表 ==========");
        Log.d(TAG, "请求参数 task_id: " + id);
        Log.d(TAG, "当前经纬度: lat=" + latitude + ", lon=" + longitutd);
        MyOkHttp.get().post(ApiHttpClient.GET_INSPECT_XGDETAIL, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final JSONObject response) {
                Log.d(TAG, "网络请求成功，响应码: " + statusCode);
                // All view updates run inside runOnUiThread, so they happen on the main thread
                // whichever thread calls the handler.
                WalkingActivty.this.runOnUiThread(() -> {
                    hideDialog(smallDialog);
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        ModelInspetion info = JsonUtil.getInstance().parseJsonFromResponse(response, ModelInspetion.class);

                        Log.d(TAG, "数据解析成功");
                        Log.d(TAG, "info对象是否为null: " + (info == null));
                        if (null != info && null != info.getDataInfo()) {
                            // The time range is shown only when the response carries a data-info
                            // block.
                            tv_date.setText("巡更保洁时间:" + StringUtils.getDateToString(info.getDataInfo().getStart_time(), "9") + " - " + StringUtils.getDateToString(info.getDataInfo().getEnd_time(), "9"));
                        }
                        if (null != info && null != info.getInfoList()) {
                            Log.d(TAG, "infoList数量: " + info.getInfoList().size());
                            // An empty list only logs a warning, so the rows and map markers from
                            // the previous load stay on screen.
                            if (info.getInfoList().size() > 0) {
                                Log.d(TAG, "开始更新数据，更新前mDatas数量: " + mDatas.size());
                                // Clear plus addAll keeps the same list instance that the adapter
                                // holds, which notifyDataSetChanged depends on.
                                mDatas.clear();
                                mDatas.addAll(info.getInfoList());
                                Log.d(TAG, "更新后mDatas数量: " + mDatas.size());
                                Log.d(TAG, "Adapter是否为null: " + (equipmentAdapter == null));
                                if (equipmentAdapter != null) {
                                    equipmentAdapter.notifyDataSetChanged();
                                    Log.d(TAG, "✅ 已调用notifyDataSetChanged，数据应该显示了");
                                } else {
                                    Log.e(TAG, "❌ ERROR: equipmentAdapter为null，无法更新列表！");
                                }
                                
                                // 将状态为3且有经度的点位添加到地图上
                                java.util.List<double[]> points = new java.util.ArrayList<>();
                                // The marker title uses the row index i, not the count of plotted
                                // points. If rows 0 and 2 have status "3", the titles are 巡更点1 and
                                // 巡更点3.
                                for (int i = 0; i < info.getInfoList().size(); i++) {
                                    // Only longitude is checked for emptiness before both
                                    // longitude and latitude are parsed with Double.valueOf.
                                    if (info.getInfoList().get(i).getLocation_status().equals("3")
                                            && !NullUtil.isStringEmpty(info.getInfoList().get(i).getLongitude())) {
                                        double lng = Double.valueOf(info.getInfoList().get(i).getLongitude());
                                        double lat = Double.valueOf(info.getInfoList().get(i).getLatitude());
                                        // The order is {lng, lat}, matching how
                                        // drawTrajectoryOnMap reads index 0 and index 1.
                                        points.add(new double[]{lng, lat});
                                        
                                        // 在地图上标记点位
                                        if (webView != null) {
                                            addMarkerOnMap(lng, lat, "巡更点" + (i + 1));
                                        }
                                    }
                                }
                                
                                // 如果有点位，绘制轨迹并移动地图中心到最后一个点位
                                if (points.size() > 0 && webView != null) {
                                    // 绘制轨迹
                                    drawTrajectoryOnMap(points);
                                    // 移动地图中心到最后一个点
                                    double lastLng = points.get(points.size() - 1)[0];
                                    // Points keep list order, so the map centres on the last
                                    // plotted row at zoom 15. With no plotted rows, it falls back
                                    // to the device's fix, and only when both coordinates are
                                    // non-zero.
                                    double lastLat = points.get(points.size() - 1)[1];
                                    moveMapCenter(lastLng, lastLat, 15);
                                } else if (latitude != 0 && longitutd != 0 && webView != null) {
                                    // 如果没有点位，移动到当前位置
                                    moveMapCenter(longitutd, latitude, 15);
                                }
                            } else {
                                Log.w(TAG, "列表数据数量为0");
                            }
                        } else {
                            Log.w(TAG, "列表数据为空: " + (info == null ? "info为null" : "infoList为null"));
                        }
                        // For any other type, tv_commit keeps whatever visibility the layout gives
                        // it.
                        if (type == 3) {
                            if (examine.equals("1")) {
                                tv_commit.setVisibility(View.VISIBLE);
                            } else {
                                tv_commit.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Uses the server's message when the response has one, otherwise "获取数据失败".
                        String errorMsg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                        Log.e(TAG, "业务逻辑失败: " + errorMsg);
                        ToastUtils.showShort(mContext, errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The failure path also hides the dialog and shows the toast on the main thread.
                WalkingActivty.this.runOnUiThread(() -> {

                    hideDialog(smallDialog);
                    Log.e(TAG, "网络请求失败: statusCode=" + statusCode + ", error_msg=" + error_msg);
                    ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
                });
            }
        });
    }

    /**
     * 提交扫码内容进行巡更比对
     */
    protected void requestSM(final String str_info) {
        // Sends the tapped row's id (rw_id) and the raw scanned text to PATROL_CONTRAST.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", rw_id);
        map.put("information", str_info);
        MyOkHttp.get().post(ApiHttpClient.PATROL_CONTRAST, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // 校验二维码内容是否为JSON
                    try {
                        // The server has already accepted the comparison. The detail screen opens
                        // only if str_info parses as JSON; otherwise nothing happens. From the
                        // scan path it was already checked in onActivityResult.
                        new JSONObject(str_info);
                        // Opens the detail screen with jump_type 1. The coordinates are sent as
                        // strings, for example "39.981167", or "0.0" if there has been no fix.
                        // ACT_REREASH makes a RESULT_OK return reload the list.
                        Intent intent = new Intent(WalkingActivty.this, WalkingInformationActivity.class);
                        intent.putExtra("jump_type", 1);
                        intent.putExtra("id", rw_id);
                        intent.putExtra("latitude", "" + latitude);
                        intent.putExtra("longitutd", "" + longitutd);
                        startActivityForResult(intent, ACT_REREASH);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String errorMsg = JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败");
                    ToastUtils.showShort(mContext, errorMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    @Override
    protected void initListener() {
                // Each tap first records the row's id, then acts on its location_status. Values
                // other than "1" to "5" do nothing.
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // rw_id is set on every tap, whatever the status, so it always names the
                        // row tapped last. The scan result and requestSM depend on this.
                        rw_id = mDatas.get(position).getId();
                        task_id = mDatas.get(position).getId();
                        // Statuses "1", "4" and "5" show only an information dialog whose confirm
                        // button closes it.
                        if (mDatas.get(position).getLocation_status().equals("1")) {
                            new CommonConfirmDialog(mContext, R.style.dialog, "任务未开始，暂不能做此操作", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                        } else if (mDatas.get(position).getLocation_status().equals("2")) {
                            // Order check. A row whose order_num is not "0" is blocked while the
                            // row just above it still has status "2". For example, if rows 0 and 1
                            // are both "2", tapping row 1 with order_num "1" shows "请按顺序扫码". Only
                            // the row directly above is checked, and row 0 is never blocked.
                            if (!mDatas.get(position).getOrder_num().equals("0") && position >= 1) {
                                if (mDatas.get(position - 1).getLocation_status().equals("2")) {
                                    ToastUtils.showShort(mContext, "请按顺序扫码");
                                    return;
                                }
                            }
                            PermissionX.init(WalkingActivty.this)
                                    .permissions(Manifest.permission.CAMERA)
                                    .explainReasonBeforeRequest()
                                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                                        @Override
                                        public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                                            scope.showRequestReasonDialog(deniedList, "该功能需要您授权以下权限，主要用于扫码", "确定", "取消");
                                        }
                                    })
                                    .request(new RequestCallback() {
                                        @Override
                                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                            if (allGranted) {
                                                // Launches the scanner with CustomCaptureActivity;
                                                // rotation is allowed. The result comes back to
                                                // onActivityResult under
                                                // IntentIntegrator.REQUEST_CODE.
                                                IntentIntegrator intentIntegrator = new IntentIntegrator((Activity) mContext);
                                                intentIntegrator.setOrientationLocked(false);
                                                intentIntegrator.setCaptureActivity(CustomCaptureActivity.class);
                                                intentIntegrator.initiateScan();
                                            } else {
                                                ToastUtils.showShort(mContext, "未打开摄像头权限");
                                            }
                                        }
                                    });
                        } else if (mDatas.get(position).getLocation_status().equals("3")) {
                            // Status "3" opens the detail screen with jump_type 2 through
                            // startActivity, so returning from it does not reload the list.
                            Intent intent = new Intent(WalkingActivty.this, WalkingInformationActivity.class);
                            intent.putExtra("jump_type", 2);
                            intent.putExtra("id", rw_id);
                            startActivity(intent);
                        } else if (mDatas.get(position).getLocation_status().equals("4")) {
                            new CommonConfirmDialog(mContext, R.style.dialog, "任务已取消，暂不能做此操作", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                        } else if (mDatas.get(position).getLocation_status().equals("5")) {
                            new CommonConfirmDialog(mContext, R.style.dialog, "任务已过期，暂不能做此操作", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                        }

                    }
                });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CancelApplyActivity for the whole task. A RESULT_OK return under
                // ACT_CANCEL finishes this screen.
                Intent intent = new Intent(WalkingActivty.this, CancelApplyActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("jump_type", 2);
                startActivityForResult(intent, ACT_CANCEL);

            }
        });
    }


    /**
     * Request codes that route returns in onActivityResult next to IntentIntegrator.REQUEST_CODE,
     * so they must stay distinct from it.
     */
    public static final int ACT_REREASH = 111;
    public static final int ACT_CANCEL = 222;

    @Override
    protected void initIntentData() {
        // id is null if the extra is missing; type and inspent_type default to 0.
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        inspent_type = getIntent().getIntExtra("inspent_type", 0);
        examine = getIntent().getStringExtra("examine");

    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The progress dialog shown here is hidden by both location callbacks.
        showDialog(smallDialog);
        tianDiTuLocationManager.getLocation(this, new TianDiTuLocationManager.LocationCallback() {
            @Override
            public void onSuccess(LocationInfo locationInfo) {
                hideDialog(smallDialog);
                Log.d(TAG, "天地图定位成功: lat=" + locationInfo.getLatitude() + ", lon=" + locationInfo.getLongitude());
                Log.d(TAG, "地址: " + locationInfo.getAddress());
                
                // Stores the fix for requestData's map fallback and for the coordinates sent to
                // the detail screen.
                latitude = locationInfo.getLatitude();
                longitutd = locationInfo.getLongitude();
                
                // 在地图上标记当前位置
                addMarkerOnMap(longitutd, latitude, "当前位置");
                moveMapCenter(longitutd, latitude, 15);
                
                // 定位成功后，立即请求数据
                WalkingActivty.this.runOnUiThread(() -> {
                    Log.d(TAG, "定位成功，开始请求巡更任务列表数据");
                    requestData();
                });
            }

            @Override
            public void onError(String error) {
                // On failure, latitude and longitutd keep their earlier values (0.0 on the first
                // attempt). The list still loads, but the map is not moved to the device position.
                hideDialog(smallDialog);
                Log.e(TAG, "天地图定位失败: " + error);
                ToastUtils.showShort(mContext, "定位失败: " + error);
                
                // 定位失败时也尝试请求数据
                WalkingActivty.this.runOnUiThread(() -> {
                    Log.d(TAG, "定位失败，但仍尝试请求数据");
                    requestData();
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards pause and resume to the WebView. The null check matters because onDestroy
        // clears the field.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView and stops location updates, then nulls both fields so later calls
        // skip them.
        super.onDestroy();
        // 清理WebView
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // 清理定位管理器
        if (tianDiTuLocationManager != null) {
            tianDiTuLocationManager.stop();
            tianDiTuLocationManager = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every branch needs RESULT_OK, so a cancelled scan or a back press from a child screen
        // does nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                if (intent != null) {
                    // When the capture screen marks the scan as abnormal, no comparison request is
                    // sent. The detail screen opens directly with is_abnormal set to 2 and the
                    // current rw_id.
                    boolean isAbnormal = intent.getBooleanExtra("is_abnormal", false);
                    if (isAbnormal) { // 异常跳转
                        Intent abnormalIntent = new Intent(this, WalkingInformationActivity.class);
                        abnormalIntent.putExtra("jump_type", 1);
                        abnormalIntent.putExtra("id", rw_id);
                        abnormalIntent.putExtra("latitude", "" + latitude);
                        abnormalIntent.putExtra("longitutd", "" + longitutd);
                        abnormalIntent.putExtra("is_abnormal", 2);
                        startActivityForResult(abnormalIntent, ACT_REREASH);
                    } else {
                        // A null parse result is ignored; a result with null contents shows
                        // "内容为空".
                        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                        if (result != null) {
                            if (result.getContents() == null) {
                                ToastUtils.showShort(getApplicationContext(), "内容为空");
                            } else {
                                // 得到二维码的内容
                                String str_info = result.getContents();
                                // Empty text is ignored without a message. Text that is not a JSON
                                // object shows "扫描错误" and sends nothing, so requestSM only
                                // receives text that parsed.
                                if (!NullUtil.isStringEmpty(str_info)) {
                                    try {
                                        new JSONObject(str_info);
                                        requestSM(str_info);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showShort(mContext, "扫描错误");
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == ACT_REREASH) {
                // Reloads the list after the detail screen reports RESULT_OK.
                requestData();
            } else if (requestCode == ACT_CANCEL) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled. It checks whether coarse location is currently
        // granted and shows "不能打开定位" if it is not.
        if (requestCode == COARSE_LOCATION_REQUEST_CODE) {
            if (!PermissionUtils.checkPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ToastUtils.showShort(mContext, "不能打开定位");
            }
        }

    }
}
