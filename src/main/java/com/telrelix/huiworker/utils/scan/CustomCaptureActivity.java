/*
 * Swaps zxing's default capture layout for activity_custom_capture through initializeContent, the
 * hook CaptureActivity calls to get the scanner view it drives. The abnormal button is wired there
 * before that view is handed back. The caller then reads either zxing's decoded result or the
 * is_abnormal flag from the same RESULT_OK intent.
 */
package com.telrelix.huiworker.utils.scan;

import android.content.Intent;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.telrelix.huiworker.R;

/**
 * The scan screen that IntentIntegrator opens (setCaptureActivity): zxing's capture with the app's
 * layout. A scanned code comes back as zxing's usual result; the "异常" button ends the scan with
 * RESULT_OK and is_abnormal=true, for a point or device that cannot be scanned. A scan started
 * from the home screen (extra isHomeIn) has no row to report on, so it shows no such button.
 */
public class CustomCaptureActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_custom_capture);
        View tvAbnormal = findViewById(R.id.tv_abnormal);
        // Hiding the button is the only thing isHomeIn changes; the click listener below is still
        // attached to the hidden view.
        if (getIntent().getBooleanExtra("isHomeIn", false)) {
            tvAbnormal.setVisibility(View.GONE);
        }
        tvAbnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("is_abnormal", true);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        return findViewById(R.id.zxing_barcode_scanner);
    }
}
