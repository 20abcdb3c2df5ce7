/*
 * Shows one page of an image browser. By URL prefix it either loads a remote picture into a
 * zoomable view, decodes a local path, or shows a file-type icon with a button that downloads or
 * opens an attachment. onCreate reads the arguments the constructor stored and registers a
 * receiver for DOWNLOADING broadcasts. onCreateView builds the views. onActivityCreated then
 * chooses the display path, so it relies on both earlier steps having run. Download progress
 * reaches the button through DownloadReceiver, which matches each broadcast against mDownUrl, set
 * in handleStuff.
 */
package com.tornetra.gov.ui.component.imagebrower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornetra.gov.R;
import com.tornetra.gov.db.bean.StuffItemBean;
import com.tornetra.gov.download.DownloadInfo;
import com.tornetra.gov.download.DownloadService;
import com.tornetra.gov.download.FileService;
import com.tornetra.gov.ui.component.imagebrower.photoview.PhotoViewAttacher;
import com.tornetra.gov.util.AppUtil;
import com.tornetra.gov.util.NetUtil;
import com.tornetra.gov.util.OpenFiles;
import com.tornetra.gov.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ImageDetailFragment extends Fragment {

    /**
     * Read from the arguments in onCreate. mImageUrl's prefix selects the display path, and mID
     * keys the download URL on stuff pages.
     */
    private String mImageUrl, mID;
    private ImageView mImageView;

    /**
     * Adds zoom and tap handling to mImageView. A single tap on the photo closes the host
     * activity.
     */
    private PhotoViewAttacher mAttacher;

    private ProgressBar progressBar;

    private RelativeLayout mAttachLayout;

    private ImageView mIcon;

    private Button mButton;

    private StuffItemBean mStuffBean;

    /**
     * Obtained in onActivityCreated. Its stored status for the download URL decides whether the
     * button opens the file or downloads it.
     */
    private FileService mFileService;

    /**
     * Parsed from the "size" argument and 0 when that is absent or empty. It is passed to
     * DownloadInfo before a download starts.
     */
    private int mFilesize;

    private DownloadReceiver mReceiver;

    /** The download address of this page's file (stuff pages only); progress for others is not ours. */
    private String mDownUrl;

    /**
     * 待下载的资料
     * 
     * @param stuffBean
     */
    public ImageDetailFragment(StuffItemBean stuffBean) {
        // id, url and, only when a library bean is present, size travel as string arguments for
        // onCreate. The bean itself stays in mStuffBean, which handleStuff uses to build the file
        // path.
        Bundle args = new Bundle();
        mStuffBean = stuffBean;
        args.putString("id", stuffBean.mID);
        args.putString("url", stuffBean.mUrl);
        if (stuffBean.mEletLibraryBean != null) {
            args.putString("size", stuffBean.mEletLibraryBean.getStuff_size());
        }
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to empty strings, and an empty URL takes the local-file
        // branch in onActivityCreated.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : "";
        mID = getArguments() != null ? getArguments().getString("id") : "";
        mFilesize = 0;
        if (getArguments() != null) {
            String size = getArguments().getString("size");
            if (size != null && !size.equals("")) {
                // parseInt accepts only plain digits: "2048" gives 2048, while text such as "2 KB"
                // throws NumberFormatException.
                mFilesize = Integer.parseInt(size);
            }
        }

        // 注册广播接收器
        mReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOWNLOADING");
        // Registered here and unregistered in onDestroy, so broadcasts can arrive before
        // onCreateView sets mButton. DownloadReceiver checks for that.
        // Android 14 requires a receiver of app broadcasts to say it is not exported (flag from 13).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to container
        // itself.
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mAttachLayout = (RelativeLayout) v.findViewById(R.id.attachLayout);
        mIcon = (ImageView) mAttachLayout.findViewById(R.id.icon);
        mImageView = (ImageView) v.findViewById(R.id.image);
        mButton = (Button) mAttachLayout.findViewById(R.id.btnDownload);
        // Initial label only. handleStuff replaces it with 打开 or 下载到手机 once the stored status is
        // known.
        mButton.setText("下载");

        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFileService = FileService.getInstance(getActivity());
        // Prefixes are matched after lowercasing, so "StuffCategory:pdf" takes the stuff branch.
        // Only "http:" matches the remote branch, so any other scheme is treated as a local path.
        if (mImageUrl != null) {// 根据不同资料局部处理
            if (mImageUrl.toLowerCase().startsWith("stuffcategory:")) {
                handleStuff();
            } else if (mImageUrl.toLowerCase().startsWith("http:")) {
                // The loader callbacks show the progress bar on start and hide it on failure or
                // completion.
                ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // Each failure type picks a user-facing message, which the Toast below
                        // then shows.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        mAttacher.update(); // 更新
                    }
                });
            } else {// 本地资料
                // The local path is decoded directly and the attachment panel hidden, so only the
                // picture is visible.
                Bitmap bm = ViewUtils.getJustBitmapByPath(getActivity(), mImageUrl);
                mImageView.setImageBitmap(bm);
                mAttachLayout.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refresh() {

    }

    private void handleStuff() {
        // The text after the prefix is the extension: "stuffcategory:pdf" gives "pdf", which
        // selects the icon resource.
        String ext = mImageUrl.substring("stuffcategory:".length());
        int resId = AppUtil.getFileIcon(ext);
        mIcon.setImageResource(resId);
        mAttachLayout.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.GONE);
        // 已下载完成且文件存在时可直接打开
        final String filePath = DownloadInfo.getMailAttachPath(mStuffBean.mID, mStuffBean.mName);
        final String url = DownloadInfo.getDownloadUrl(getActivity(), mID);
        mDownUrl = url;
        final File curFile = new File(filePath);
        // 打开 needs both a finished status and the file still on disk. If the file was deleted, the
        // download label shows again.
        if (mFileService.getAppStatus(url) == DownloadInfo.DOWNLOADED_STATUS && curFile.exists()) {
            mButton.setText("打开");
        } else {
            mButton.setText("下载到手机");
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checked at click time, because a download may have finished or the file been
                // removed since the label was set.
                if (mFileService.getAppStatus(url) == DownloadInfo.DOWNLOADED_STATUS && curFile.exists()) {
                    OpenFiles.openFileWithExt(getActivity(), curFile);
                } else {
                    // A network type of -1 is treated as no connection, and no download is
                    // started.
                    if (NetUtil.getNetWorkType(getActivity()) == -1) {
                        Toast.makeText(getActivity(), "无网络连接，不能下载文件！", Toast.LENGTH_LONG).show();
                    } else {
                        // The download runs in DownloadService. Its progress returns as
                        // DOWNLOADING broadcasts, which DownloadReceiver maps onto the button
                        // label.
                        DownloadInfo downinfo = new DownloadInfo(url, filePath);
                        downinfo.setFileSize(mFilesize);// 设置文件大小

                        Intent intent = new Intent(getActivity(), DownloadService.class);
                        intent.putExtra("downinfo", downinfo);
                        getActivity().startService(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Pairs with the registration in onCreate. The receiver outlives the view and stays
            // registered until the fragment itself is destroyed.
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Updates this page's download button from service broadcasts that carry percent, downpath,
     * isFinished and error extras.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // percent is -1 when the extra is absent and then shows as "(-1%)". A non-empty error
            // string returns before the label is touched; another page's file leaves it alone.
            int percent = intent.getIntExtra("percent", -1);
            String downpath = intent.getStringExtra("downpath");
            boolean isFinished = intent.getBooleanExtra("isFinished", false);
            String err = intent.getStringExtra("error");
            if (!err.equals("")) {
                Toast.makeText(context, "下载附件失败！", Toast.LENGTH_LONG).show();
                return;
            }
            // mDownUrl stays null on image and local pages, so the equals check fails there and
            // the label is never changed.
            if (mButton != null && downpath != null && downpath.equals(mDownUrl)) {
                if (isFinished) {
                    // On finish only the label changes. The click handler re-checks the stored
                    // status and file before opening.
                    mButton.setText("打开");
                } else {
                    mButton.setText("下载中(" + percent + "%)..");
                }
            }
        }
    }
}
