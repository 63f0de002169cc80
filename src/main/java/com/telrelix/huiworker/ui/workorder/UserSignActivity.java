/*
 * Collects a finger-drawn signature for one work order and uploads it. initIntentData reads
 * work_id, and initView places a SignView in the fl_sign frame. The clear and commit buttons both
 * act on that view. commit draws the view's path onto a white bitmap, writes it as a PNG in the
 * crop cache directory and posts it as a multipart upload. Only a response that reports success
 * closes the screen.
 */
package com.telrelix.huiworker.ui.workorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.base.BaseActivity;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonCallback;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.utils.ToastUtils;
import com.telrelix.huiworker.utils.ucrop.ImgCropUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户签名: the customer signs with a finger; the drawing goes up as a PNG (UPLOAD_SIGN) and the
 * screen closes with RESULT_OK.
 */
public class UserSignActivity extends BaseActivity implements View.OnClickListener {

    private SignView signView;
    private String work_id = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_sign;
    }

    @Override
    protected int getFragmentCotainerId() {
        return 0;
    }

    @Override
    protected void initIntentData() {
        work_id = getIntent().getStringExtra("work_id");
    }

    @Override
    protected void initView() {
        findTitleViews();
        titleName.setText("客户签名");
        // The view is built in code rather than taken from the layout, so commit and onClick reach
        // it through this field, and initView must run before any click.
        signView = new SignView(this);
        ((FrameLayout) findViewById(R.id.fl_sign)).addView(signView);
    }

    @Override
    protected void initFragment() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                signView.clear();
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    private void commit() {
        // path holds every stroke since the last clear, so an untouched or just-cleared pad has an
        // empty path and nothing is written or sent.
        if (signView.path.isEmpty()) {
            ToastUtils.showShort(mContext, "请签名");
            return;
        }
        // The name depends only on the order, so signing the same order again overwrites the
        // earlier file instead of adding another.
        File file = new File(ImgCropUtil.getCacheDir(mContext), "sign_" + work_id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The view can report a width or height of 0 before layout, and createBitmap rejects a
            // zero size, so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(signView.getWidth(), 1), Math.max(signView.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view has no background of its own, so without this fill the unsigned area would
            // be transparent in the PNG.
            canvas.drawColor(Color.WHITE);
            signView.draw(canvas);
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.showShort(mContext, "签名保存失败");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("work_id", work_id);
        Map<String, File> files = new HashMap<>();
        files.put("img", file);
        showDialog(smallDialog);
        // The callback runs after the request finishes, and the dialog is hidden on both outcomes
        // so the screen never stays blocked.
        MyOkHttp.get().upload(ApiHttpClient.UPLOAD_SIGN, params, files, new GsonCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                hideDialog(smallDialog);
                // The server message is shown on success and on rejection alike; on rejection the
                // screen and the drawing stay, so the user can send again.
                ToastUtils.showShort(mContext, response.getMsg());
                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode) {
                hideDialog(smallDialog);
                ToastUtils.showShort(mContext, "网络异常，请检查网络设置");
            }
        });
    }

    /**
     * Draws the strokes of the finger.
     */
    static class SignView extends View {
        /**
         * Package-visible so that commit can test whether anything was drawn.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The width is in canvas pixels, so the line looks thinner on denser screens.
            paint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down event starts a new stroke with moveTo, so separate strokes are not joined,
            // and each move extends the stroke with a straight segment. Other actions, such as up,
            // only trigger a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; without it the view would not receive the move
            // events that follow the down.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        void clear() {
            // Emptying the path also makes commit refuse to send until the user draws again.
            path.reset();
            invalidate();
        }
    }
}
