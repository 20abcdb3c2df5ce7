/*
 * Back-key handling for the splash activity. Each back press first checks a rating schedule stored
 * in PreferManager and may open AssessActivity instead of moving toward exit. Otherwise, two
 * presses within EXIT_TIME_LIMIT ms end the process.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.tornetra.gov.db.PreferManager;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

public class StartBaseActivity extends BaseActivity {
	public static final int EXIT_TIME_LIMIT = 1000; // 退出间隔（ms）
	private long mExitTime;
	private int mExitCount;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			{
				doExit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void doExit() {

		// The whole schedule is skipped once isAssessed is true. A missing assessTime defaults to
		// now, which gives 0 days.
		if (!PreferManager.getInstance(this).getBoolean("isAssessed", false)) {
			
			int assessDay = PreferManager.getInstance(this).getIntValue(
					"assessDay", 0);
			long time = PreferManager.getInstance(this).getLongValue(
					"assessTime", System.currentTimeMillis());
			int days = (int) (((System.currentTimeMillis() - time) / (1000 * 60 * 60 * 24)));
			// The day count picks a stage: 1 under 3 days, 3 from 3 days, 7 over 7, 10 over 10. A
			// stage not yet recorded is saved and AssessActivity opens, consuming the press; for
			// example, 8 days with assessDay 3 saves 7. Once stage 10 is recorded, each press
			// calls saveClientEvaluation and continues to the exit logic.
			if (days > 10) {
				if (assessDay != 10) {
					saveAssessInfo(10);
					return;
				}else{
					RequestUtil ru = new RequestUtil(this);
					ru.saveClientEvaluation(this);
				}
			} else if (days > 7) {
				if (assessDay != 7) {
					saveAssessInfo(7);
					return;
				}
			} else if (days >= 3) {
				if (assessDay != 3 && assessDay != 4) {
					saveAssessInfo(3);
					return;
				}
			} else if (days < 3) {
				if (assessDay == 0) {
					saveAssessInfo(1);
					return;
				}
			}
		}
		 // The first press, or a press after the window has expired, records the time and shows a
		 // toast. A second press within 1000 ms exits.
		 if (mExitCount == 0) {
	            mExitTime = System.currentTimeMillis();
	            mExitCount = 1;
	            
	            MyToast.showToast(this,
	                    "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f\uff01");
	        } else if (System.currentTimeMillis() - mExitTime < EXIT_TIME_LIMIT){
	            exit();
	        } else {
	            mExitTime = System.currentTimeMillis();
	            mExitCount = 1;
	            MyToast.showToast(this,
	                    "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f\uff01");
	        }
	}

	private void saveAssessInfo(int day) {
		PreferManager.getInstance(this).saveIntValue("assessDay",
				day);
		Intent intent = new Intent(this, AssessActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reports the kill to analytics, runs the pause and stop callbacks directly, then ends the
	 * process with System.exit(0).
	 */
	private void exit() {
		MobclickAgent.onKillProcess(this); // 退出前，友盟统计退出事件
        onPause();
        onStop();
		System.exit(0);
	}

}
