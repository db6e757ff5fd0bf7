package com.cylalix.app.educloud.qrcodescan;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;

/**
 * The edu-cloud module's QR scanner: the app's scanner screen.
 */
public class CaptureActivity extends CaptureZbarActivity {
}
