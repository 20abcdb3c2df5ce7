/*
 * Shows the progress details of one item passed in from QueryProActivity. These are the
 * department, item name, current step, serial number, application and promised finish dates, and
 * the time limit in days. Without a bundle or an ItemInfo, every field keeps the text given in the
 * layout.
 */
package com.tornetra.gov.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.ItemInfo;
import com.tornetra.gov.ui.view.TitleLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 进度状态查询
 */
public class QueryProDetailActivity extends BaseActivity {
    private TitleLayout mTitleView;
    private TextView mDepartment;
    private TextView mMatter;
    private TextView mStatement;
    private TextView mNum;
    private TextView mApplyData;
    private TextView mCompleteData;
    private TextView mTimeLimit;
    private ItemInfo mItemInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_query_pro_detail);
        mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
        mTitleView.setText("进度状态查询");
        mTitleView.setBackBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryProDetailActivity.this.finish();
            }
        });

        mDepartment = (TextView) findViewById(R.id.departmentName);
        mMatter = (TextView) findViewById(R.id.matterName);
        mStatement = (TextView) findViewById(R.id.stateText);
        mNum = (TextView) findViewById(R.id.numText);
        mApplyData = (TextView) findViewById(R.id.dataApplyText);
        mCompleteData = (TextView) findViewById(R.id.dataCompleteText);
        mTimeLimit = (TextView) findViewById(R.id.timeLimitText);

        // The ItemInfo arrives nested in a Bundle under the "bundle" extra.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mItemInfo = (ItemInfo) bundle.getSerializable("iteminfo");
        }
        if (mItemInfo!=null){
            mDepartment.setText(mItemInfo.getunitUniteName());
            mMatter.setText(mItemInfo.getApprove_item());
            if(mItemInfo.getStep_desc() != null){
                // The step text may contain the HTML entity &nbsp;, which is shown as a plain
                // space.
                mStatement.setText(mItemInfo.getStep_desc().replace("&nbsp;", " "));
            }
            mNum.setText(mItemInfo.getControl_seq());
            // Dates are shown as year-month-day in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String time = mItemInfo.getStart_date();
            // The start date is a string of epoch milliseconds; null or empty leaves the field as
            // laid out, and any other text must parse as a long, e.g. "86400000" shows 1970-01-02
            // in UTC.
            if (time != null && !time.equals("")) {
                Date d = new Date(Long.parseLong(time));
                mApplyData.setText(dateFormat.format(d));
            }
            // The promised finish time follows the same rule.
            time = mItemInfo.getAnnounce_finishtime();
            if (time != null && !time.equals("")) {
                Date d = new Date(Long.parseLong(time));
                mCompleteData.setText(dateFormat.format(d));
            }
            // The limit is shown with the day unit appended, so 5 becomes "5天".
            mTimeLimit.setText(mItemInfo.getFinish_timelimit()+"天");
        }
    }
}
