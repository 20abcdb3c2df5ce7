/*
 * Downloads one URL to a local file with a single HTTP GET, doing all the work inside the
 * constructor, so the caller blocks until the file is written or an exception is thrown. init
 * requires a 200 reply, recreates the target file, and registers the download with FileService. It
 * then streams the body to disk while reporting progress, and finally marks the URL as downloaded.
 * Any other status code becomes an IOException.
 */
package com.tornetra.gov.download;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private static final int PAUSE = 1;
	private static final int CANCEL = 2;
	private static final int DOWNLOADING = 0;

	private FileService fileService; // 文件导入导出服务
	private String mDownloadUrl;
	private int block; // 每条线程下载的大小
	private int downloadSize = 0; // 已经下载的文件大小
	private long mFileSize = 0; // 原始文件的大小
	private Map<Integer, Integer> mDownloadLength = new ConcurrentHashMap<Integer, Integer>();// 缓存各线程下载的长度
	private int status = DOWNLOADING;
	private File mSaveFile;

	/**
	 * 获取文件大小
	 *
	 * @return int
	 */
	public int getFileSize() {
		return (int) mFileSize;
	}

	/**
	 * 累计已下载大小
	 * 
	 * @param size
	 *            可能是多个线程同时调用,所以用并发同步
	 */
	protected synchronized void append(int size) {
		downloadSize += size;
	}

	/**
	 * 更新指定线程最后下载的位置
	 *
	 * @param threadId
	 *            线程id
	 * @param pos
	 *            最后下载的位置
	 */
	protected synchronized void update(int threadId, int pos, boolean isEnd) {
		// Every call records the position in memory; only a call with isEnd set writes the whole
		// map to filedownlog through FileService.update, which changes only rows that already
		// exist.
		mDownloadLength.put(threadId, pos);
		if (isEnd) {
			this.fileService.update(mDownloadUrl, mDownloadLength);
		}
	}

	/**
	 * 构建文件下载器
	 *
	 * @param downUrl
	 *            下载路径
	 * @param threadNum
	 *            下载线程数
	 */
	public FileDownloader(Context context, int threadNum, String downUrl, int fileSize, DownloadProgressListener l)
			throws IllegalStateException, IOException {
		init(context, threadNum, downUrl, null, fileSize, l);
	}

	public FileDownloader(Context context, int threadNum, String downUrl, String saveName, int fileSize,
			DownloadProgressListener l) throws IllegalStateException, IOException {
		init(context, threadNum, downUrl, saveName, fileSize, l);
	}

	/**
	 * Runs the whole transfer synchronously on the calling thread. fileSize is the caller's
	 * expected size, not a header value, and it divides every progress fraction; a value of 0 or
	 * less aborts after a 200 reply. A null saveName makes init take the path from the URL.
	 */
	public void init(Context context, int threadNum, String downUrl, String saveName, int fileSize,
			DownloadProgressListener l) throws IllegalStateException, IOException {
		this.mDownloadUrl = downUrl;
		this.mFileSize = fileSize;
		fileService = FileService.getInstance(context);

		long time = System.currentTimeMillis();
		Log.e("****************", "download begin!");
		HttpResponse response = null;
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		HttpGet httpget = new HttpGet(mDownloadUrl);
		try {
			response = httpclient.execute(httpget);
		} catch (Exception e) {
			e.printStackTrace();
			// Network failures are rethrown, so DownloadService reports them in an error
			// broadcast.
			throw e;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK) {
			// 输出响应内容
			HttpEntity respEnt = response.getEntity();
			if (mFileSize <= 0)
				throw new RuntimeException("文件不存在！ ");
			if (saveName == null)
				saveName = DownloadInfo.getFileName(null, mDownloadUrl);

			this.mSaveFile = new File(saveName);
			// Any earlier file at this path is removed, so every download starts from byte zero
			// instead of resuming.
			if (mSaveFile.exists())
				mSaveFile.delete();
			try {
				mSaveFile.createNewFile();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			if (respEnt.isStreaming()) {
				// Inserts the app_status row if it is absent and marks the id as downloading in
				// memory before any bytes arrive.
				fileService.setAppInfo(downUrl, saveName);
				InputStream is = respEnt.getContent();
				FileOutputStream out = new FileOutputStream(mSaveFile);
				// 取真实输入输出
				BufferedInputStream bufferedInput = new BufferedInputStream(is);
				BufferedOutputStream bufferedOutput = new BufferedOutputStream(out);
				// A 100 KB buffer with one progress callback per read; for example, 51,200 bytes
				// read of a 204,800-byte file reports 0.25.
				byte[] buf = new byte[1024 * 100];
				int read = -1;
				int count = 0;
				while ((read = bufferedInput.read(buf)) > 0) {
					count += read;
					bufferedOutput.write(buf, 0, read);
					if (l != null) {
						print("count:" + count + " size:" + mFileSize);
						l.onDownloadSize(mDownloadUrl, (float) count / mFileSize, false);
					}
				}
				bufferedOutput.flush();
				// 关闭
				bufferedInput.close();
				bufferedOutput.close();
				is.close();
				out.close();
				Log.e("**********", "download time:" + (System.currentTimeMillis() - time));
				// Persists DOWNLOADED_STATUS, which readDb2Map later loads. This line is reached
				// only when the stream ends without an exception.
				fileService.setAppStatus(downUrl, DownloadInfo.DOWNLOADED_STATUS);
				if (l != null) {
					// The final call passes the total byte count with isFinish set to true, so num
					// is not a fraction here.
					l.onDownloadSize(mDownloadUrl, count, true);
				}
			}
		} else {
			// 输出响应内容
			HttpEntity respEnt = response.getEntity();
			// The body is read as UTF-8 and thrown with the code, for example "404 " followed by
			// the body text.
			String msg = EntityUtils.toString(respEnt, "UTF-8");
			if (msg != null && !msg.equals("")) {
				msg.trim();
			}
			throw new IOException(statusCode + " " + msg);
		}

	}

	private void stopThread() {

	}

	public void pauseDownload() {
		status = PAUSE;
		stopThread();
	}

	public void cancelDownload() {
		status = CANCEL;
		stopThread();
	}

	/**
	 * 获取HttpResponse Header
	 *
	 * @param http
	 * @return
	 */
	public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
		Map<String, String> header = new LinkedHashMap<String, String>();
		// Index 0 of HttpURLConnection is the status line, which has a null key; the loop stops at
		// the first null value.
		for (int i = 0;; i++) {
			String value = http.getHeaderField(i);
			if (value == null)
				break;
			header.put(http.getHeaderFieldKey(i), value);
		}
		return header;
	}

	/**
	 * 打印Http头字段
	 *
	 * @param http
	 */
	public static void printResponseHeader(HttpURLConnection http) {
		Map<String, String> header = getHttpResponseHeader(http);
		for (Map.Entry<String, String> entry : header.entrySet()) {
			// Null keys, such as the status line's, are printed without a prefix.
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			print(key + entry.getValue());
		}
	}

	private static void print(String msg) {
	}
}
