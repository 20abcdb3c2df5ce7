/*
 * Looks up the progress of an application by its serial number. The query button checks both
 * fields and asks the server whether the item is synced. A "0" reply shows a toast, and any other
 * string opens CommentWebActivity with the name and number. When started with a constrolSql extra,
 * the screen fills in the number and fetches the item details at once; an ItemInfo reply opens
 * QueryProDetailActivity and closes this screen.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.ItemInfo;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.util.DrawUtils;

/**
 * 在线查询
 */
public class QueryProActivity extends BaseActivity implements View.OnClickListener,HttpListener {
    private TitleLayout mTitleView;
    private Button mQueryBtn;
    /**
     * mName holds the user name and mEtNum the serial number; both are passed on to
     * CommentWebActivity.
     */
    private EditText mName,mEtNum;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_query_pro);
        mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
        mTitleView.setText("办件查询");
        mTitleView.setBackBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryProActivity.this.finish();
            }
        });
        mQueryBtn = (Button) findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(this);
        mName = (EditText) findViewById(R.id.et_zh);
        mEtNum = (EditText) findViewById(R.id.et_num);

        // 带流水号启动时直接查询
        String constrolSql = getIntent().getStringExtra("constrolSql");
        if (constrolSql != null){
            mEtNum.setText(constrolSql);
            // This path requests ItemInfo directly instead of the sync check the button uses.
            Http.getInstance(this, this).doShowItemInfo("查询中...",mEtNum.getText().toString());
        }
    }

    @Override
    public void onHttpError(HttpStatus mHs) {

    }
    @Override
    public void onSuccess(Object parent, HttpStatus mStatus) {
        if (mStatus.isSuccess()) {

            if (parent instanceof ItemInfo) {
                ItemInfo itemInfo = (ItemInfo) parent;
                Intent intent = new Intent(this,QueryProDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen expects the ItemInfo under "iteminfo" inside a Bundle stored
                // as the "bundle" extra.
                bundle.putSerializable("iteminfo", itemInfo);
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                this.finish();
            }
            else if (parent instanceof String){
                // Only the exact string "0" shows the sync notice.
                if (((String)parent).equals("0")){
                    MyToast.showToast(this, "24小时后数据方同步！");
                }else{
                    Intent intent = new Intent(this, CommentWebActivity.class);
                    intent.putExtra("name",mName.getText().toString());
                    intent.putExtra("code",mEtNum.getText().toString());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onFail(HttpStatus mHs) {
        // The error code is compared as a string with the DataNull value, so only that code gives
        // the toast and other failures stay silent.
        if(mHs.error_code.equals(""+HttpStatus.ERROR_CODE.DataNull.getValue())){
            MyToast.showToast(this, "流水号输入错误！");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the display density each time the screen returns to the foreground.
        DrawUtils.resetDensity(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mQueryBtn){
            // An empty name or number stops here with a toast and sends no request.
            if(mName.getText()== null || mName.getText().toString().equals("") || mEtNum.getText() == null || mEtNum.getText().toString().equals("")) {
                MyToast.showToast(this, "请输入用户名和流水号！");
                return;
            }else{
                Http.getInstance(this, this).doIsItemSyn("查询中...",mEtNum.getText().toString());
            }
        }
    }
}
