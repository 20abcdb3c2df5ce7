/*
 * Collects a user rating: three star scores, a free-text comment and a live count of the remaining
 * characters out of 140. Each ScoreView's listener labels its score through getScoreText. The
 * commit button packs the scores and comment into an Evaluation and posts it, with this activity
 * as the listener. onSuccess records in preferences that the user has assessed, shows a thank-you
 * dialog and finishes.
 */
package com.tornetra.gov.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.db.PreferManager;
import com.tornetra.gov.net.bean.Evaluation;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.component.ScoreView;
import com.tornetra.gov.ui.component.ScroreChangeListener;
import com.tornetra.gov.ui.view.MyAlertDialogView;
import com.tornetra.gov.ui.view.MyMultiChoiceDialog;
import com.tornetra.gov.util.Machine;

public class AssessActivity extends BaseActivity implements View.OnClickListener,HttpListener {


	private EditText mInfo;
	private Button mCommit;
	private Button mCloseBtn;


	private ScoreView mScore1,mScore2,mScore3;
	private TextView mTextR1,mTextR2,mTextR3;
	private TextView mInputNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_assess);

		mCommit = (Button) findViewById(R.id.btn_commit);
		mCommit.setOnClickListener(this);

		mCloseBtn = (Button) findViewById(R.id.btn_cancel);
		mCloseBtn.setOnClickListener(this);

		mInfo = (EditText) findViewById(R.id.et_info);
		mScore1 = ((ScoreView) findViewById(R.id.star1));
		mScore2 = ((ScoreView) findViewById(R.id.star2));
		mScore3 = ((ScoreView) findViewById(R.id.star3));

		mTextR1 = (TextView) findViewById(R.id.r_text1);
		mTextR2 = (TextView) findViewById(R.id.r_text2);
		mTextR3 = (TextView) findViewById(R.id.r_text3);

		mInputNum = (TextView) findViewById(R.id.input_num_text);
		mInputNum.setText("还可以输入140字");

		mInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: 100 characters give num 40. At exactly 140 num is 0, so the over-limit
				// text already shows. The watcher only changes the label; it does not limit input.
				int num = 140 - s.toString().length();
				if(num<=0){
					mInputNum.setText("超过最大字数限制！");
				}else{
					mInputNum.setText("还可以输入" + num + "字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Each of the three score views updates only its own label.
		mScore1.setScoreChangeListener(new ScroreChangeListener() {
			@Override
			public void onScoreChangeListener(int score) {
				mTextR1.setText(getScoreText(score));
			}
		});

		mScore2.setScoreChangeListener(new ScroreChangeListener() {
			@Override
			public void onScoreChangeListener(int score) {
				mTextR2.setText(getScoreText(score));
			}
		});

		mScore3.setScoreChangeListener(new ScroreChangeListener() {
			@Override
			public void onScoreChangeListener(int score) {
				mTextR3.setText(getScoreText(score));
			}
		});

	}

	/**
	 * Maps scores 1 to 5 to rating labels.
	 */
	private String getScoreText(int score) {
		String s;
		switch (score) {
		case 1:
			s = "   差    ";
			break;
		case 2:
			s = "  一般  ";
			break;
		case 3:
			s = "   好    ";
			break;
		case 4:
			s = "  很好  ";
			break;
		case 5:
			s = "非常好";
			break;
		// Any other value, including 0, gets the same label as 5.
		default:
			s = "非常好";
			break;
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		if(v==mCommit){
			Evaluation evaluation = new Evaluation();
			// Scores are sent as decimal strings.
			evaluation.setSurfaceLevel("" + mScore1.getCurrScore());
			evaluation.setHandlePortableLevel("" + mScore2.getCurrScore());
			evaluation.setSysFunctionalLevel("" + mScore3.getCurrScore());
			// A fixed "0" is sent for the default-positive field.
			evaluation.setDefaultPositive("0");
			evaluation.setDeviceId(Machine.getAndroidId(this));
			evaluation.setEvaluation(mInfo.getText().toString());
			evaluation.setSystemType("Android");
			Http.getInstance(this, this).doSaveClientEvaluation("提交中..", evaluation);
		}else if(v==mCloseBtn){
			finish();
		}
	}

	@Override
	public void onHttpError(HttpStatus mHs) {

	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// Saves the "isAssessed" flag on every success callback, whatever mStatus says.
		PreferManager.getInstance(this).saveAssessed("isAssessed",true);
		showSuccess("谢谢您的参与，欢迎再次使用！");

		finish();
	}

	@Override
	public void onFail(HttpStatus mHs) {

	}


	private void showSuccess(String text){
		// The dialog is built on GovActivity.mInstance, so it stays on that activity's window
		// after this one finishes on the line after the call.
		final AlertDialog alert = new AlertDialog.Builder(GovActivity.mInstance).create();
		alert.show();
		alert.getWindow().setContentView(new MyAlertDialogView(GovActivity.mInstance,text));
		// view ids assigned inside MyAlertDialogView: confirm button and secondary button
		alert.getWindow().findViewById(MyMultiChoiceDialog.COMFIRM_ID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				finish();
			}
		});
		// Hiding the secondary button leaves confirm as the only action; it dismisses the dialog
		// and calls finish.
		alert.getWindow().findViewById(MyMultiChoiceDialog.CANCLE_ID).setVisibility(View.GONE);
	}
}
