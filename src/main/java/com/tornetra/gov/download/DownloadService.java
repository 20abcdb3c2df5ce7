/*
 * Background service that starts one download per start request. onStart reads an opCode and a
 * DownloadInfo from the Intent extras, and unless the code is pause or cancel it runs
 * FileDownloader on a new thread. Progress and errors go out as broadcasts of the single
 * DOWNLOADING Intent, which is reused for every update, and the latest percentage is kept in
 * FileService's memory map.
 */
package com.tornetra.gov.download;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

public class DownloadService extends Service {
	public static final String BROADCAST_DOWNLOADING_ACTION = "DOWNLOADING";
	public static final String EXTRA_PERCENT = "percent";
	public static final String EXTRA_DOWNPATH = "downpath";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_FINISHED = "isFinished";

	public static final int OPCODE_PAUSE = 1; // 暂停
	/**
	 * Has the same value as OPCODE_PAUSE, so onStart handles it exactly as a pause.
	 */
	public static final int OPCODE_PAUSE_ALL = 1;
	public static final int OPCODE_CANCEL = 2; // 取消

	private static final int THREAD_NUM = 1;
	/**
	 * Resolved once when the class loads; onCreate creates the directory if it is missing.
	 */
	public static File fileSaveDir = new File(DownloadInfo.getFolderPath());// 文件下载的目录

	private Intent mIntentProgress;
	private DownloadInfo mDownInfo;
	private FileService mFileService;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 当用户在UI启动service就会调用onCreate创建对象
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mIntentProgress = new Intent(BROADCAST_DOWNLOADING_ACTION);
		if (!fileSaveDir.exists())
			fileSaveDir.mkdirs();
	}

	/**
	 * onStart()每次启动服务都会调用
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		int opCode = -1;
		String downloadUrl = null;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// getInt returns 0 when no opCode extra is set, and 0 falls through to the download
			// branch.
			opCode = bundle.getInt("opCode");
			mDownInfo = (DownloadInfo) bundle.getSerializable("downinfo");
			if (mDownInfo != null)
				downloadUrl = mDownInfo.getDownloadUrl();
		}

		if (opCode != OPCODE_PAUSE) {
			// 获得存放下载信息的数据对象
			mFileService = FileService.getInstance(this);

			// A cancel code fetches the FileService instance but starts nothing.
			if (opCode != OPCODE_PAUSE && opCode != OPCODE_CANCEL && mDownInfo != null) {
				download(downloadUrl, mDownInfo.getSaveName(), mDownInfo.getFileSize());
			}
		}
	}

	private void download(final String downloadUrl, final String saveName, final int fileSize) {
		new Thread(new Runnable() // 子线程下载
				{

					@Override
					public void run() {
						try {
							new FileDownloader(DownloadService.this, THREAD_NUM, downloadUrl, saveName, fileSize,
									new DownloadProgressListener() {
										@Override
										public void onDownloadSize(String downloadPathUrl, float percent,
												boolean isFinish) {
											// The finishing call passes a byte count rather than a
											// fraction, so isFinish forces the value to 100;
											// otherwise a fraction of 0.25 becomes 25.
											int percentInt = (int) (100.0f * (isFinish ? 1 : percent));
											mIntentProgress.putExtra(EXTRA_PERCENT, percentInt);
											mIntentProgress.putExtra(EXTRA_DOWNPATH, downloadPathUrl);
											mIntentProgress.putExtra(EXTRA_FINISHED, isFinish);
											// Cleared on each progress update, so a non-empty
											// value marks a failure.
											mIntentProgress.putExtra(EXTRA_ERROR, "");
											DownloadService.this.sendBroadcast(mIntentProgress);
											// 保存已下载百分比
											mFileService.setDownloadPercent(downloadPathUrl, percentInt, false);
										}
									});
						} catch (Exception e) {
							// The shared Intent still holds the last progress extras, so a failure
							// broadcast carries them alongside the error text.
							if (e.getMessage() != null) {
								Log.e("DownloadService", e.getMessage());
								mIntentProgress.putExtra(EXTRA_ERROR, "下载失败！" + e.getMessage());
							} else {
								mIntentProgress.putExtra(EXTRA_ERROR, "下载失败！" + e.toString());
							}
							DownloadService.this.sendBroadcast(mIntentProgress);
						}
					}
				}).start();
	}

}
