/*
 * Shows the recent search keys stored in the search_key table as a list, with a fixed header row
 * first and a clear row last. onFinishInflate wires the list and loads the keys, and showLayout
 * reloads them each time the panel appears. insertKey stores a key that is not yet listed, and
 * deleteAllKey empties the table. A row tap reports the picked key or the clear action through the
 * listener from setListener, so that listener must be set before any tap.
 */
package com.tornetra.gov.ui.view.searchHistory;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.db.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryLayout extends LinearLayout {
  private DBOpenHelper mDBHelper;
  private MyAdapter mMyAdapter;
  private ListView mListView;
  private LayoutInflater mInflater;
  private OnHistoryKeyListener mListener;

  /**
   * Rows as shown. Index 0 is the header, the last index is the clear row, and the stored keys sit
   * between them, newest first. The adapter reads this list directly.
   */
  private List<String> mListBean = new ArrayList<String>();

  public SearchHistoryLayout(Context context) {
    super(context);
  }

  public SearchHistoryLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setListener(OnHistoryKeyListener listener) {
    this.mListener = listener;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // 创建数据库对象
    mDBHelper = DBOpenHelper.getInstance(getContext());
    // 打气筒
    mInflater = LayoutInflater.from(getContext());
    mListView = (ListView) findViewById(R.id.listView);
    mMyAdapter = new MyAdapter();
    mListView.setAdapter(mMyAdapter);
    mListView.setFadingEdgeLength(0);
    // A transparent selector, so a tapped row shows no highlight.
    mListView.setSelector(new ColorDrawable(0));
    mListView.setCacheColorHint(0);
    mListView.setVerticalFadingEdgeEnabled(false);
    mListView.setVerticalScrollBarEnabled(false);
    mListView.setFooterDividersEnabled(false);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        mMyAdapter.notifyDataSetChanged();

        // Only rows strictly between the header and the clear row are keys. With keys k1 and k2
        // the list is [header, k1, k2, clear], so positions 1 and 2 send a key and position 3
        // clears. Position 0 matches neither branch.
        if (position > 0 && position < mListBean.size() - 1) {
          String item = mListBean.get(position);
          mListener.setSearchKey(item);
        } else if (position == mListBean.size() - 1) {
          // 清除历史记录
          deleteAllKey();
          // The table and the in-memory list are wiped before the host is asked to hide the panel.
          mListener.onKeyListGone();
        }
      }
    });

    // 初始化的时候获取所有搜索历史记录
    getKeys();
  }

  public void showLayout() {
    setVisibility(VISIBLE);
    getKeys();
  }

  public void insertKey(String key) {
    // Index 0 holds the header text, so the scan starts at 1.
    for (int i = 1; i < mListBean.size(); i++) {
      if (mListBean.get(i).equals(key)) {
        return;
      }
    }

    SQLiteDatabase db = mDBHelper.getWritableDatabase();
    // Only the ten newest rows are checked, the same ones getKeys shows. A key older than those is
    // inserted again as a new row.
    Cursor cursor = db.rawQuery(
        "select key_name from search_key order by id desc limit 10", null); // 先在数据库中查询,相同的就不再插入
    while (cursor.moveToNext()) {
      String storedKey = cursor.getString(0);
      if (storedKey != null && storedKey.equals(key)) {
        cursor.close();
        mMyAdapter.notifyDataSetChanged();
        return;
      }
    }
    cursor.close();

    // Reloads the list, so isHasHistory sees the new key in this session too.
    db.execSQL("insert into search_key(key_name) values(?)", new Object[]{key});
    getKeys();
  }

  private void getKeys() {
    mListBean.clear();
    // Rebuilds the whole list on each call: the header, then up to ten keys by descending id
    // (newest insert first), then the clear row.
    mListBean.add("最近搜索");

    SQLiteDatabase db = mDBHelper.getWritableDatabase();
    Cursor cursor = db.rawQuery("select key_name from search_key order by id desc limit 10", null);
    while (cursor.moveToNext()) {
      mListBean.add(cursor.getString(0));
    }
    cursor.close();
    mListBean.add("清除记录");
    mMyAdapter.notifyDataSetChanged();
  }

  public void deleteAllKey() {
    // Leaves only the header, with no clear row, so the size drops to 1.
    mListBean.clear();
    mListBean.add("最近搜索");

    SQLiteDatabase db = mDBHelper.getWritableDatabase();
    db.execSQL("delete from search_key");
    mMyAdapter.notifyDataSetChanged();
  }

  public boolean isHasHistory() {
    // The header and the clear row take two entries, so more than two means at least one key. An
    // empty table gives [header, clear], size 2, false; one key gives size 3, true.
    return mListBean.size() > 2;
  }

  class MyAdapter extends BaseAdapter {
    SimpleDateFormat mDateFormat;

    @Override
    public int getCount() {
      return mListBean.size();
    }

    @Override
    public Object getItem(int position) {
      return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      String key = mListBean.get(position);

      View view;
      TextView tv;
      // A new row is inflated on every call and convertView is ignored. The position picks the
      // layout, and each of the three layouts must hold a TextView with the id name.
      if (position == 0) {
        view = mInflater.inflate(R.layout.item_key_history, null);
      } else if (position == mListBean.size() - 1) {
        view = mInflater.inflate(R.layout.item_key_history_cliear, null);
      } else {
        view = mInflater.inflate(R.layout.item_search_history, null);
      }
      tv = (TextView) view.findViewById(R.id.name);

      tv.setText(key);
      return view;
    }
  }

}
