/*
 * Hosts a Huawei Scan Kit RemoteView that scans only QR codes inside the layout's rim container.
 * onCreate derives a bounding rectangle from the screen size and the scan_area view's layout
 * width, builds the RemoteView, and registers a callback that returns the first non-empty HmsScan
 * to the caller under "scanResult" with RESULT_OK, then finishes. Every lifecycle callback
 * forwards to the RemoteView after the super call, so remoteView must be built in onCreate before
 * any of them runs. The back button finishes without setting a result, so the caller receives the
 * default RESULT_CANCELED.
 */
package top.teltalio.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import compat.DrawableLoader;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import helper.ScanNotifier;
import helper.ScreenHelper;

public class HMSScanActivity extends Activity {
    private RemoteView remoteView;
    int screenHeight;
    int screenWidth;
    final int fixedSize = 268;

    /**
     * 系统方法，初始化页面的方法，系统方法
     *
     * @param savedInstanceState 保存的页面状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R$layout.activity_hms_scan);

        ScreenHelper.setupDecorView(getWindow().getDecorView());
        initBackButton();

        ImageView scanAreaView = findViewById(R$id.scan_area);
        FrameLayout mScanJhelper = findViewById(R$id.rim);
        float density = getResources().getDisplayMetrics().density;
        screenWidth = ScreenHelper.getScreenWidth(this);
        screenHeight = ScreenHelper.getScreenHeight(this);

        // 1. 获取 UI 上定义好的扫码框的宽度
        int scale = scanAreaView.getLayoutParams().width;
        Rect rect = new Rect();

        // 2. 根据当前屏幕的状态，计算扫码框应该设置的位置信息
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ScreenHelper.shouldRotateInLandscape(this)) {
            // Landscape box starts at the horizontal centre and is scale/2 wide. With screen
            // 2000x1000 and scale 600: left 1000, right 1300, top 500+240=740, bottom 500+480=980.
            rect.left = screenWidth / 2;
            rect.right = (screenWidth / 2) + (scale / 2);
            rect.top = (int) (screenHeight / 2 + scale / 2.5);
            rect.bottom = (int) (screenHeight / 2 + scale / 2.5 * 2);
        } else {
            // Portrait box is centred horizontally; scale/5 and scale/3 are integer divisions done
            // before the 1.85 factor. With screen 1080x2340 and scale 600: left 240, right 840,
            // top 1170-120=1050, bottom 1170+200*1.85=1540.
            rect.left = screenWidth / 2 - scale / 2;
            rect.right = (screenWidth / 2 + scale / 2);
            rect.top = screenHeight / 2 - scale / 5;
            rect.bottom = (int) (screenHeight / 2 + scale / 3 * 1.85);
        }
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScan.QRCODE_SCAN_TYPE).build();

        // 页面数据回调
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Null arrays, empty arrays and results with an empty decoded value are ignored,
                // so the activity stays open and keeps scanning; only the first result is used.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    Intent intent = new Intent();
                    // The whole HmsScan object is returned as the extra, not just its string
                    // value.
                    intent.putExtra("scanResult", result[0]);
                    setResult(RESULT_OK, intent);

                    ScanNotifier.getInstance().notifySuccess();
                    String showResult = result[0].showResult;
                    finish();
                }
            }
        });

        // Passes the saved state to the RemoteView so it can restore itself along with the
        // activity.
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // 设置横屏下开启全屏扫描功能，扫描最小识别区域为正方形，边长为屏幕的宽度
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ScreenHelper.shouldRotateInLandscape(this)) {
            remoteView.setRotation(270);
            layoutParam.width = screenWidth;
            layoutParam.height = screenWidth;
        }

        mScanJhelper.addView(remoteView, layoutParam);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }

    // 设置控制扫描生命周期
    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    /**
     * 初始化去返回按钮
     */
    private void initBackButton() {
        Button btn = findViewById(R$id.scan_btn_back);
        Drawable arrow = DrawableLoader.getDrawable(this, R$drawable.arror);
        if (arrow != null) {
            // setCompoundDrawables draws nothing useful unless bounds are set first, so the icon
            // is sized to 20.1pt by 35.8pt converted to pixels.
            arrow.setBounds(0, 0, ptToPx(this, 20.1f), ptToPx(this, 35.8f));
            btn.setCompoundDrawables(arrow, null, null, null);
        }
        btn.setOnClickListener(this::onBackClicked);
    }

    /**
     * 返回按钮的点击事件
     *
     * @param view 返回按钮
     */
    private void onBackClicked(View view) {
        this.finish();
    }

    /**
     * pt转px
     *
     * @param context activity
     * @param ptValue pt值
     * @return px 长度
     */
    private int ptToPx(Context context, float ptValue) {
        // applyDimension turns points into pixels as pt * xdpi / 72; adding 0.5 before the cast
        // rounds positive values to the nearest pixel. With xdpi 144: 20.1pt gives 40.2, plus 0.5
        // gives 40.7, cast to 40.
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, ptValue, context.getResources().getDisplayMetrics());
        return (int) (scale + 0.5f);//转换为px
    }
}
