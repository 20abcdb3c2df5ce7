package com.google.zxing;

import com.tornetra.gov.barcode.zxing.activity.CaptureActivity;

/**
 * 插件扫一扫（ZxingPlugin）：与 CaptureActivity 同一扫描界面，结果同样放在 extra "result" 中
 */
public class BTScanCaptureActivity extends CaptureActivity {
}
