/*
 * Panel that lists divisions fetched from the server and reports the tapped one to a
 * FenTingSelectListener. onFinishInflate wires the back button and the list, then sends the
 * request with this view as its HttpListener. onSuccess turns each returned application into a
 * Division, replaces mCityList and notifies the adapter. Tapping a row or pressing back hides the
 * panel. setListener has to be called before a row is tapped, because the row click calls the
 * listener directly.
 */
package com.tornetra.gov.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Applications;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.bean.PageApplications;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择列表界面
 * 
 */
public class FenTingSelectLayout extends LinearLayout implements HttpListener {

    /**
     * Backing list for MyAdapter. It is cleared and refilled on each successful response, so the
     * rows show only the latest result.
     */
    private ArrayList<Division> mCityList = new ArrayList<Division>();

    private Button mBack;

    private FenTingSelectListener mListener;

    private ListView mListView;
    private MyAdapter mAdapter;

    public FenTingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenTingSelectLayout(Context context) {
        super(context);
    }

    public void setListener(FenTingSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mBack = (Button) findViewById(R.id.btnBack);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(new ColorDrawable(Constant.sBlack10Color));
        mListView.setDividerHeight(ViewUtils.getPXByHeight(2));
        mAdapter = new MyAdapter(getContext());
        mListView.setAdapter(mAdapter);
        // Loading starts as soon as the layout is inflated, and "加载中.." is passed as the progress
        // text. The result comes back through onSuccess.
        Http.getInstance(getContext(), this).doGetPageApplications("加载中..", "2", "Android", "1", "40");
    }

    public interface FenTingSelectListener {
        void onFenTingSelect(Division division);
    }

    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row is reused only when it carries a holder. Otherwise item_fenting is
            // inflated and its child views are cached in the tag.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.item_fenting, null);
                holder = new ViewHolder();
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

                convertView.setTag(holder);
            }

            final Division division = mCityList.get(position);
            // For a null entry the text is not set, so a recycled row keeps the name it showed
            // before.
            if (division != null) {
                holder.text.setText(division.getDivisionName());
            }

            // The click listener is rebound on every call, so a recycled row reports the division
            // now at its position rather than the one it first showed.
            holder.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFenTingSelect(division);
                    setVisibility(View.GONE);
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            return mCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since divisions are not given a separate numeric key here.
            return position;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView text;
            ImageView arrow;
        }
    }

    @Override
    public void onHttpError(HttpStatus mHs) {

    }

    @Override
    public void onSuccess(Object parent, HttpStatus mStatus) {
        // Only a successful status carrying a PageApplications replaces the list. Any other result
        // leaves the current rows in place.
        if (mStatus.isSuccess()) {
            if (parent instanceof PageApplications) {
                PageApplications page = (PageApplications) parent;
                List<Applications> list = page.getItems();
                Applications app;
                mCityList.clear();
                for (int i = 0; i < list.size(); i++) {
                    app = list.get(i);
                    // Each application contributes its division code and name. Duplicate divisions
                    // stay as separate rows.
                    Division division = new Division(app.getFt_division_code(), app.getFt_division_name());
                    mCityList.add(division);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFail(HttpStatus mHs) {

    }

}
