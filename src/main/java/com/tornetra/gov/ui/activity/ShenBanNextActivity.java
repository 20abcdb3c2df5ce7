/*
 * Shows the materials needed for one declaration item and lets the user attach, to each material,
 * photos from the camera, images from the gallery or entries from their online materials library,
 * then submits them. onCreate reads the intent extras and requests the material list; onSuccess
 * fills mDepartMentsList, and MyAdapter draws one row per material with its attachments and an add
 * button. The add button opens a chooser that stores the row in mIndex before starting a picker,
 * so onActivityResult, refPhoto and refNetFile append to the right row. Confirm checks canConfirm
 * and the serial number, then handleUpload sends doCommitFiles; for the public type onSuccess then
 * chains doCommitDoc before showing the success dialog.
 */
package com.tornetra.gov.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetra.gov.R;
import com.tornetra.gov.db.bean.DocItemBean;
import com.tornetra.gov.db.bean.StuffItemBean;
import com.tornetra.gov.download.FileService;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.BaseBean;
import com.tornetra.gov.net.bean.ElectronicLibrary;
import com.tornetra.gov.net.bean.StuffList;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.ui.view.MyAlertDialogView;
import com.tornetra.gov.ui.view.MyMultiChoiceDialog;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;
import com.tornetra.gov.util.AppUtil;
import com.tornetra.gov.util.BitmapManager;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.util.FileUtil;
import com.tornetra.gov.util.ViewUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * <p/>
 * 功能: 提交材料,上传图片
 */
public class ShenBanNextActivity extends BaseActivity implements OnClickListener, HttpListener {

    /**
     * Side length in pixels of each attachment icon and of the add button, computed once at class
     * load by ViewUtils.getPXByHeight(204) and used as both width and height.
     */
    private static final int PHOTO_H = ViewUtils.getPXByHeight(204);
    private TitleLayout mTitleView;    // 顶部
    private TextView mBuMen;
    private TextView mShiXiang;
    private TextView mConfirm; // 提交按钮
    private MyAdapter mMyAdapter;
    private LayoutInflater mInflater;
    private ListView mListView;
    /**
     * Values of the "type" intent extra; TYPE_JXW selects belong_sys_code "002" and ends the flow
     * after the file upload, without doCommitDoc.
     */
    public static final int TYPE_PUBLIC = 0;
    public static final int TYPE_JXW = 1;
    /**
     * Material rows from doGetWorkItemDetail, each carrying an mItemList of attachments; this list
     * backs the adapter and is read by canConfirm and handleUpload.
     */
    private ArrayList<StuffList> mDepartMentsList = new ArrayList<StuffList>();
    /**
     * Row whose add button was tapped last; set in the picture dialog before a picker starts and
     * read when its result arrives, so only one pending pick is tracked at a time.
     */
    private int mIndex;
    /**
     * Static, so it is replaced only when the "datainfo" extra holds at least one item; otherwise
     * it keeps whatever an earlier instance stored, and it is passed to doCommitDoc.
     */
    public static DocItemBean[] mDataInfo;
    public String mFormId;
    /**
     * Selects the stronger warning text in the confirm dialog.
     */
    private boolean mUnChange;
    private String mControlSeq; // 申报的流水号

    private ArrayList<ElectronicLibrary> mELList; // 我的资料库

    private String mApproveItem; // 事项编号
    private int mShenBanType; // 申报类型：教学网、互联网
    /**
     * mBelongSysCode comes from the intent and is used only for the library query; belong_sys_code
     * is derived from the type and sent with the detail request and the file commit.
     */
    private String mBelongSysCode;
    private String belong_sys_code;

    /* 请求码 */
    public final static int REQUEST_CODE_SELECT_PICTURE = 1001;
    public final static int REQUEST_CODE_CROP_PICTURE = 1002;
    // 拍照上传图片
    private String mPicturePath;
    /**
     * Request codes for the gallery and camera pickers; onActivityResult tells results apart by
     * these and by HEAD_RESULT_FOR_DELETE (3), so the three values must stay distinct.
     */
    private int REQUEST_CODE_PICK_IMAGE = 1;
    private int REQUEST_CODE_CAPTURE_CAMEIA = 2;

    /**
     * HEAD_RESULT_FOR_DELETE is used here as the request code for the preview screen, whose result
     * removes an attachment.
     */
    public final static int HEAD_RESULT_FOR_CAMERA = 0;
    public final static int HEAD_RESULT_FOR_CAMERA_CUT = 1;
    public final static int HEAD_RESULT_FOR_GALLERY = 2;
    public final static int HEAD_RESULT_FOR_DELETE = 3;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.page_shenban_next);
        mInflater = LayoutInflater.from(ShenBanNextActivity.this);
        mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
        mTitleView.setBackBtn(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBuMen = (TextView) findViewById(R.id.lineText1);
        mShiXiang = (TextView) findViewById(R.id.lineText2);

        /**
         * 加载上一个页面传递过来的值
         */
        String bumen = getIntent().getStringExtra("bumen");
        String shixiangs = getIntent().getStringExtra("shixiang");
        mTitleView.setText(shixiangs);
        mBuMen.setText(bumen);
        mShiXiang.setText(shixiangs);
        // The extra is copied into the static array element by element, keeping the order of the
        // list.
        ArrayList<DocItemBean> list = (ArrayList<DocItemBean>) getIntent()
                .getSerializableExtra("datainfo");
        if (list != null && list.size() > 0) {
            mDataInfo = new DocItemBean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                mDataInfo[i] = list.get(i);
            }
        }
        // A missing "controlSeq" leaves mControlSeq null, and onClick then refuses to submit.
        mUnChange = getIntent().getBooleanExtra("unchange", false);
        mFormId = getIntent().getStringExtra("formId");
        mControlSeq = getIntent().getStringExtra("controlSeq");
        mListView = (ListView) findViewById(R.id.listView);
        mMyAdapter = new MyAdapter(ShenBanNextActivity.this);
        mListView.setAdapter(mMyAdapter);

        mConfirm = (TextView) findViewById(R.id.confirm); // 提交
        mConfirm.setOnClickListener(this);

        /* 创建photo目录 */
        createDir();
        // The name is a time stamp to the second in the compressed-picture directory created just
        // above.
        mPicturePath = Constant.sPictureCompressPath + "/" + getTimeStr() + ".jpg";
        mShenBanType = getIntent().getIntExtra("type", TYPE_PUBLIC);
        mApproveItem = getIntent().getStringExtra("approveItem"); // 用于获取附件列表
        mBelongSysCode = getIntent().getStringExtra("belongSysCode"); // 用于查询资料库
        belong_sys_code = "001"; // 默认 001，TYPE_JXW 时为 002
        if (mShenBanType == TYPE_JXW) {
            belong_sys_code = "002";
        }
        // The reply arrives in onSuccess under "doGetWorkItemDetail" and fills the rows; until
        // then the list is empty and canConfirm returns false.
        Http.getInstance(this, ShenBanNextActivity.this).doGetWorkItemDetail(
                "获取附件内容！", mApproveItem, belong_sys_code);
    }

    /**
     * description: 创建photo目录
     */
    private void createDir() {
        // 创建目录前，判断存储卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        // Without mounted external storage only a toast is shown and no directories are made;
        // mkdir creates a single level and its result is not checked.
        if (!sdCardExist) {
            Toast.makeText(ShenBanNextActivity.this, "请插入外部SD存储卡", Toast.LENGTH_SHORT).show();
        } else {
            // 第一级目录
            File dirFirstFile = new File(Constant.ALBUM_PATH);
            if (!dirFirstFile.exists()) {
                dirFirstFile.mkdir();
            }
            // 第二级目录
            File dirSecondFile = new File(Constant.sPictureCompressPath);
            if (!dirSecondFile.exists()) {
                dirSecondFile.mkdir();
            }
        }
    }

    /**
     * 获取我的资料库
     */
    private void getMyDatabase() {
        // When a user with user info is present the library is requested and its reply, in
        // onSuccess, caches mELList and opens the chooser; otherwise the login screen opens and
        // the user has to tap the library button again afterwards.
        if (UserManager.getInstance().mUser != null
                && UserManager.getInstance().mUser.getUserInfo() != null) {
            Http.getInstance(this, this).doListElectronicLibraryByUser("获取资料库数据..",
                    UserManager.getInstance().mUser.getUserInfo().getU_name(),
                    UserManager.getInstance().mUser.getUserInfo().getOrigin(), mBelongSysCode);
        } else {
            Intent intent = new Intent(ShenBanNextActivity.this,
                    LoginWebActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 添加我的资料库数据
     */
    private void addMyDatabase() {
        // The custom content is set only after show(), because AlertDialog installs its own layout
        // when shown. findViewById for the confirm and cancel ids works only once the content view is in
        // place.
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.show();
        // The chooser lists mELList; on confirm the selected entries are appended to row mIndex
        // through refNetFile.
        final MyMultiChoiceDialog mcd = (MyMultiChoiceDialog) mInflater.inflate(
                R.layout.view_multi_choice, null, false);
        mcd.setData("我的资料库", mELList);
        alert.getWindow().setContentView(mcd);
        alert.getWindow().findViewById(MyMultiChoiceDialog.COMFIRM_ID)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                        ArrayList<ElectronicLibrary> list = mcd.getChooseItem();
                        refNetFile(mIndex, list);
                    }
                });
        alert.getWindow().findViewById(MyMultiChoiceDialog.CANCLE_ID)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the local picture copies made for this screen, including those attached to rows.
        ViewUtils.deleteFileByDir(Constant.sPictureCompressPath); // 删除图片
        mDepartMentsList.clear();
    }

    @Override
    public void onClick(View v) {
        // Submission needs every required row to have an attachment and a serial number; the
        // actual upload starts only from the dialog's confirm button.
        if (mConfirm == v) {
            if (!canConfirm()) {
                MyToast.showToast(ShenBanNextActivity.this, "您提交的材料不完整，请检查附件！");
                return;
            }
            if (mControlSeq == null) {
                MyToast.showToast(ShenBanNextActivity.this, "没有获取到流水号，提交失败！");
                return;
            }

            if (mControlSeq != null) {
                String text = "请注意:申报提交后, 将不能再做修改, 是否确认提交?";
                // The warning is picked by the "unchange" extra read in onCreate.
                if (mUnChange) {
                    text = "请注意“原核准内容”、“申请变更内容”为空，申报提交后，将不能再做修改，是否确认提交？";
                }
                final AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.show();
                alert.getWindow().setContentView(new MyAlertDialogView(this, text));
                alert.getWindow().findViewById(MyMultiChoiceDialog.COMFIRM_ID)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                                handleUpload();
                            }
                        });
                alert.getWindow().findViewById(MyMultiChoiceDialog.CANCLE_ID)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                            }
                        });
            } else {
                MyToast.showToast(ShenBanNextActivity.this, "请根据材料列表选择对应图片");
            }
        }
    }

    /**
     * Builds four parallel lists with one entry per material row in list order, so index i of
     * fileNames, stuffIds, pathlist and ecllist all describe row i. Example: row 0 holding images
     * a and b plus library item x, and row 1 holding nothing, give pathlist [[a,b],[]] and ecllist
     * [[x's stuff id],[]]. Rows without attachments still contribute empty lists, and nothing is
     * sent when there are no rows.
     */
    private void handleUpload() {
        ArrayList<ArrayList<String>> pathlist = new ArrayList<ArrayList<String>>();
        ArrayList<String> paths;
        ArrayList<String> ecls; // 资料库的stuffid
        ArrayList<ArrayList<String>> ecllist = new ArrayList<ArrayList<String>>(); // 资料库
        ArrayList<String> stuffIds = new ArrayList<String>();
        ArrayList<String> fileNames = new ArrayList<String>();
        int size = mDepartMentsList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                paths = new ArrayList<String>();
                ecls = new ArrayList<String>();
                ArrayList<StuffItemBean> sibList = mDepartMentsList.get(i).mItemList;
                for (int j = 0; j < sibList.size(); j++) {
                    // Local images contribute their file path; library entries contribute only
                    // their stuff id.
                    if (sibList.get(j).mType == StuffItemBean.TYPE_IMAGE) { // 本地
                        paths.add(sibList.get(j).mImagePath);
                    } else if (sibList.get(j).mType == StuffItemBean.TYPE_NET_FILE) { // 资料库
                        ecls.add(sibList.get(j).mEletLibraryBean.getStuff_id());
                    }
                }
                pathlist.add(paths);
                ecllist.add(ecls);
                stuffIds.add(mDepartMentsList.get(i).getRsID());
                fileNames.add(mDepartMentsList.get(i).getRsName());
            }
            // The reply is handled in onSuccess under "doCommitFiles".
            Http.getInstance(this, ShenBanNextActivity.this).doCommitFiles(
                    "上传中...", fileNames, pathlist,
                    ecllist, mControlSeq, stuffIds, belong_sys_code);
        }
    }

    /**
     * Message what 1 refreshes the list; every other value is ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mMyAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Compresses data into gzip format in memory. The streams are closed in finally, and closing
     * the gzip stream writes its trailer, so toByteArray after the finally block returns the
     * complete stream; an exception from writing is kept and rethrown once both streams are
     * closed.
     */
    public static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(4096);
        GZIPOutputStream gzipOut = null;
        Exception ex = null;
        try {
            gzipOut = new GZIPOutputStream(byteOut);
            gzipOut.write(data);
            gzipOut.flush();
        } catch (Exception e) {
            ex = e;
        } finally {
            gzipOut.close();
            byteOut.close();
            if (ex != null)
                throw ex;
        }
        return byteOut.toByteArray();
    }

    /**
     * Adapter over mDepartMentsList: one row per material with a horizontal list of attachments
     * followed by an add button.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;
        SimpleDateFormat mDateFormat;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDepartMentsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDepartMentsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView;
            // Recycled row views are reused, which is why the attachment container is emptied
            // before it is filled again.
            if (convertView == null) {
                itemView = mInflater.inflate(R.layout.gallery_item, null, false);
            } else {
                itemView = convertView;
            }
            // 通过父节点找到子节点的布局
            LinearLayout galleryLy = (LinearLayout) itemView
                    .findViewById(R.id.galleryLinearLayout);
            itemView.setFadingEdgeLength(0);
            final StuffList stuff = mDepartMentsList.get(position);

            /*
             * 材料名称
             */
            TextView text = (TextView) itemView.findViewById(R.id.text);
            String str = "";
            int color;
            // isNeed "1" marks a required material, shown with a red suffix; anything else,
            // including null, counts as optional and gets a black suffix.
            if (stuff.getIsNeed() != null && stuff.getIsNeed().equals("1")) {
                str = stuff.getRsName() + "（必须）";
                color = Color.RED;
            } else {
                str = stuff.getRsName() + "（可选）";
                color = Color.BLACK;
            }
            text.setText(str);
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            // The span starts right after the name and covers the four-character suffix. Example:
            // a three-character name gives span 3 to 7, colouring the full-width brackets and the
            // two characters between them.
            style.setSpan(new ForegroundColorSpan(color), stuff.getRsName()
                    .length(), stuff.getRsName().length() + 4,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            text.setText(style);
            /*
             * 图标列表
             */
            galleryLy.removeAllViews();
            // One attachment view is inflated per item, with an icon of PHOTO_H square and the
            // item name below it.
            int len = stuff.mItemList.size();
            for (int i = 0; i < len; i++) {
                final int index = i; // 图片索引
                final StuffItemBean sb = stuff.mItemList.get(i);
                final LinearLayout ll = (LinearLayout) mInflater.inflate(
                        R.layout.item_attachment_layout, null, false);
                ImageView icon = (ImageView) ll.findViewById(R.id.icon);
                TextView name = (TextView) ll.findViewById(R.id.name);
                LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(
                        PHOTO_H, PHOTO_H);
                iParams.gravity = Gravity.TOP;
                iParams.leftMargin = DrawUtils.sLeftMargin40;
                iParams.rightMargin = DrawUtils.sLeftMargin40;
                icon.setLayoutParams(iParams);

                // 填充数据
                if (sb.mType == StuffItemBean.TYPE_IMAGE) { // 本地图片
                    String path = sb.mImagePath;
                    if (path != null) {
                        // Decodes the local image through ViewUtils for the thumbnail;
                        // stuff.mBitmap is overwritten for each image, so it holds the last one
                        // decoded in the row.
                        stuff.mBitmap = ViewUtils.getBitmapByPath(mContext,
                                path, 5);
                        icon.setImageDrawable(new BitmapDrawable(
                                stuff.mBitmap));
                        name.setText(sb.mName);
                    }
                } else if (sb.mType == StuffItemBean.TYPE_NET_FILE) { // 资料库
                    // Library entries show an icon chosen by their stuff category instead of a
                    // picture.
                    int resID = AppUtil.getFileIcon(sb.mEletLibraryBean
                            .getStuff_category());
                    icon.setImageResource(resID);
                    name.setText(sb.mEletLibraryBean.getStuff_name());
                }
                // 预览图片
                ll.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,
                                ImageBrowerActivity.class);
                        intent.putExtra("image_index", index);
                        intent.putExtra("stuff_list", stuff.mItemList);
                        startActivityForResult(intent, HEAD_RESULT_FOR_DELETE);
                    }
                });
                // 图片添加到列表
                LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                vParams.gravity = Gravity.TOP;
                vParams.leftMargin = DrawUtils.sLeftMargin40;
                vParams.rightMargin = DrawUtils.sLeftMargin40;
                galleryLy.addView(ll, vParams);
            }
            // 添加图片按钮
            ImageView addPic = new ImageView(mContext);
            addPic.setBackgroundResource(R.drawable.add_photo_btn);
            LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(
                    PHOTO_H, PHOTO_H);
            addParams.gravity = Gravity.TOP;
            addParams.leftMargin = DrawUtils.sLeftMargin40;
            addParams.rightMargin = DrawUtils.sLeftMargin40;
            addParams.bottomMargin = DrawUtils.sLeftMargin40;
            galleryLy.addView(addPic, addParams);
            addPic.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // The row position is handed to the dialog, which stores it in mIndex before a
                    // picker starts.
                    showGetPictureDialog(position);
                }
            });
            return itemView;
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing any file at path; failures are only
     * printed, and the caller still attaches the path.
     */
    public void saveImage(Bitmap photo, String path) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(path, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: the picked image's path is resolved, its file name after the last slash
        // is reused, the image is written by BitmapManager into the compressed-picture directory
        // and attached to row mIndex. Example: "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path ending
        // in "/" yields an empty name and a time-stamp name instead.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null) {
            Uri uri = data.getData();
            String str = FileUtil.getPath(this, uri);
            String name = str.substring(str.lastIndexOf("/") + 1);
            if (name == null || name.equals(""))
                name = getTimeStr() + ".jpg";
            String desPath = Constant.sPictureCompressPath + "/" + name;
            BitmapManager.getInstance(this)
                    .setBitmapByFilePath(str, desPath);
            refPhoto(mIndex, desPath);
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && data != null) {
            Uri uri = data.getData();
            // Camera result with no URI: the bitmap in the "data" extra is saved under a fresh
            // time-stamp name; a result with a URI is copied like a gallery pick, but named by
            // time stamp.
            if (uri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap photo = (Bitmap) bundle.get("data"); // get bitmap
                    mPicturePath = Constant.sPictureCompressPath + "/" + getTimeStr() + ".jpg";
                    saveImage(photo, mPicturePath);
                    refPhoto(mIndex, mPicturePath);
                } else {
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }
            } else {
                String str = FileUtil.getPath(this, uri);
                String desPath = Constant.sPictureCompressPath + "/" + getTimeStr() + ".jpg";
                BitmapManager.getInstance(this)
                        .setBitmapByFilePath(str, desPath);
                refPhoto(mIndex, desPath);
            }
        } else if (requestCode == HEAD_RESULT_FOR_DELETE && data != null) {
            // "ID" holds the image path for a local attachment or the stuff id for a library
            // entry; "path" is the cached file of the previewed library entry.
            String id = data.getStringExtra("ID");
            String path = data.getStringExtra("path");
            int size = mDepartMentsList.size();
            for (int i = 0; i < size; i++) {
                ArrayList<StuffItemBean> sibList = mDepartMentsList.get(i).mItemList;
                for (int j = 0; j < sibList.size(); j++) {
                    StuffItemBean sib = sibList.get(j);
                    if (sib.mType == StuffItemBean.TYPE_IMAGE) { // 本地图片
                        // Only the first match is removed, followed by an immediate return, so
                        // each preview result deletes at most one attachment together with its
                        // local file or cached copy.
                        if (sib.mImagePath.equals(id)) {
                            sibList.remove(j);
                            // 删除本地图片
                            FileService.getInstance(ShenBanNextActivity.this)
                                    .delete(sib.mUrl);
                            FileUtil.deleteFile(sib.mImagePath);
                            mMyAdapter.notifyDataSetChanged();
                            return;
                        }
                    } else if (sib.mType == StuffItemBean.TYPE_NET_FILE) { // 资料库
                        if (sib.mEletLibraryBean.getStuff_id().equals(id)) {
                            sibList.remove(j);
                            // 删除临时缓存
                            FileUtil.deleteFile(path);
                            mMyAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * description: 获取照片对话框
     */
    private void showGetPictureDialog(final int index) {
        // 获取屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The chooser is as wide as the screen, sits at the bottom on a transparent background and
        // closes on an outside touch.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_choose_picture, null);
        final Dialog dialog = new Dialog(ShenBanNextActivity.this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                displayMetrics.widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        /* 对话框设置 */
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setContentView(view, layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        /* 拍照图片 */
        Button buttonCamera = (Button) view.findViewById(R.id.buttonCamera);
        buttonCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // mIndex must be set before the picker starts so the result lands in the tapped
                // row.
                mIndex = index;
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent getImageByCamera = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(getImageByCamera,
                            REQUEST_CODE_CAPTURE_CAMEIA);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                }
            }
        });
        /* 本地图片 */
        Button buttonGallery = (Button) view.findViewById(R.id.buttonGallery);
        buttonGallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mIndex = index;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        });
        /* 我的资料库 */
        Button buttonMyDatabase = (Button) view
                .findViewById(R.id.buttonMyDatabase);
        buttonMyDatabase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mIndex = index;
                // A non-empty cached library list opens the chooser at once; otherwise the list is
                // fetched first and the reply opens it.
                if (mELList != null && mELList.size() > 0) {
                    addMyDatabase();
                } else {
                    getMyDatabase();
                }
            }
        });
        // 取消按钮
        Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
        // 设置取消按钮的单击事件
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消除对话框
                dialog.dismiss();
            }
        });
        // 显示对话框
        dialog.show();
    }

    /**
     * Indexes beyond the rows are ignored, though the list is still refreshed; mPicturePath gets a
     * new time-stamp name after each call.
     */
    private void refPhoto(int index, String path) {
        if (mDepartMentsList.size() > index) {
            StuffItemBean sb = new StuffItemBean(path);
            mDepartMentsList.get(index).mItemList.add(sb);
        }
        mPicturePath = Constant.sPictureCompressPath + "/" + getTimeStr()
                + ".jpg";
        mMyAdapter.notifyDataSetChanged();
    }

    /**
     * Each chosen library entry becomes one attachment of the row, in the chooser's order;
     * out-of-range indexes add nothing.
     */
    private void refNetFile(int index, ArrayList<ElectronicLibrary> list) {
        if (mDepartMentsList.size() > index) {
            for (int i = 0; i < list.size(); i++) {
                StuffItemBean sb = new StuffItemBean(list.get(i));
                mDepartMentsList.get(index).mItemList.add(sb);
            }

        }
        mMyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Object parent, HttpStatus status) {
        if (parent != null) {
            if (status.mRequestMethod.equals("doGetWorkItemDetail")) {
                if (parent instanceof List) {
                    // The whole row list is replaced, dropping any attachments made before this
                    // reply.
                    List<StuffList> list = (List<StuffList>) parent;
                    mDepartMentsList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        mDepartMentsList.add(i, list.get(i));
                    }
                    mMyAdapter.notifyDataSetChanged();
                }
            } else if (status.mRequestMethod.equals("doCommitFiles")) {
                // The JXW type finishes after the files; the public type goes on to doCommitDoc
                // with the form data, the item name and formId, whose reply carries the serial
                // number shown to the user.
                if (mShenBanType == TYPE_JXW) { // 教学网
                    showSuccess(mControlSeq);
                } else { // 互联网
                    MyToast.showToast(this, "附件提交成功！");
                    Http.getInstance(this, ShenBanNextActivity.this).doCommitDoc("正在提交...",
                            "success", false, mControlSeq, mApproveItem, mDataInfo,
                            mShiXiang.getText().toString(), mFormId);
                }
            } else if (status.mRequestMethod.equals("doCommitDoc")) {
                BaseBean bean = (BaseBean) parent;
                showSuccess(bean.getControlSeq());
            } else if (status.mRequestMethod
                    .equals("doListElectronicLibraryByUser")) {
                if (parent instanceof List) {
                    // The reply is cached so later taps on the library button skip the request.
                    mELList = (ArrayList<ElectronicLibrary>) parent;
                    addMyDatabase();
                }
            }
        }
    }

    /**
     * description: 操作成功提示
     */
    private void showSuccess(String controlSeq) {
        // The cancel button is hidden, so the dialog can only close through confirm, which also
        // closes this screen.
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.show();
        alert.getWindow().setContentView(
                new MyAlertDialogView(this, "您的办理提交成功！\n申办流水号:" + controlSeq));
        alert.getWindow().findViewById(MyMultiChoiceDialog.COMFIRM_ID)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                        finish();
                    }
                });
        alert.getWindow().findViewById(MyMultiChoiceDialog.CANCLE_ID)
                .setVisibility(View.GONE);
    }

    @Override
    public void onHttpError(HttpStatus mHs) {
        MyToast.showToast(this, "请检查您的网络连接" + mHs.error);
    }

    @Override
    public void onFail(HttpStatus mHs) {
        String msg = mHs.error;
        // An empty or missing server error message falls back to a fixed network hint.
        if (mHs.error == null || mHs.error.length() < 1) {
            msg = "上传失败，请检查网络!";
        }
        MyToast.showToast(ShenBanNextActivity.this, msg);
    }

    /**
     * 判断某些材料为必填项
     *
     * @return true:没有未上传的必填项   false:表示有未上传的必填项
     */
    private boolean canConfirm() {
        // Returns false when there are no rows, otherwise true only if every row marked "1" has at
        // least one attachment. Example: rows required-with-0, optional-with-0 give false;
        // required-with-1, optional-with-0 give true.
        if (mDepartMentsList != null && mDepartMentsList.size() > 0) {
            for (int i = 0; i < mDepartMentsList.size(); i++) {
                if (mDepartMentsList.get(i).getIsNeed() != null && mDepartMentsList.get(i).getIsNeed().equals("1")) {
                    if (mDepartMentsList.get(i).mItemList.size() == 0)
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    private String getTimeStr() {
        // "hh" is the 12-hour hour with no AM/PM marker, and the pattern stops at seconds, so two
        // calls within the same second return the same name.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss");
        return sDateFormat.format(new Date());
    }

}
