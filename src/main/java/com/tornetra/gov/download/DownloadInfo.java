/*
 * Carries a download's URL, target file name and expected size through Intent extras, which is why
 * it is Serializable. It also holds the static rules for where files go under Constant.STUFF_PATH
 * and for how the server download URL is built. DownloadService reads saveName and fileSize from
 * it to start FileDownloader, and the status constants are the values FileService stores for each
 * file.
 */
package com.tornetra.gov.download;

import android.content.Context;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.util.Constant;

import java.io.Serializable;
import java.net.HttpURLConnection;

public class DownloadInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public final static int DOWNLOADING_STATUS = 1; // 下载中
	public final static int PAUSE_STATUS = 2; // 暂停
	public final static int DOWNLOADED_STATUS = 3; // 已下载
	public final static int NODOWN_STATUS = 4; // 未下载

	private String downloadUrl; // 下载路径
	private String saveName; // 保存名
	private int fileSize; // 文件大小

	public DownloadInfo(String downloadUrl, String saveName) {
		this.downloadUrl = downloadUrl;
		this.saveName = saveName;
	}

	/**
	 * Only the URL is kept and status is not stored, so saveName stays null and fileSize stays 0.
	 */
	public DownloadInfo(String downloadUrl, int status) {
		setDownloadUrl(downloadUrl);
	}

	public static String getFileName(HttpURLConnection conn, String downLoadUrl) {
		String filename = "";
		if (conn != null) {
			conn.getHeaderField("Content-Disposition");
		}
		if (downLoadUrl == null) {
			filename = null;
		} else {
			String name = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1, downLoadUrl.length());
			filename = getFolderPath() + "/" + name;
		}
		return filename;
	}

	public static String getFolderPath() {
		return Constant.STUFF_PATH;
	}

	public static String getFilePath(String fileId, String fileType) {
		// fileId "12" with type "pdf" gives folder/12.pdf; a null type leaves the name without an
		// extension.
		String filePath = getFolderPath() + "/" + fileId;
		if (fileType != null)
			filePath += "." + fileType;
		return filePath;
	}

	public static String getMailAttachPath(String fileId, String filename) {
		String filePath = getFolderPath() + "/" + fileId + "_" + filename;
		return filePath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Needs a logged-in user in UserManager to supply the access token; the path is appended to
	 * the base_url string resource.
	 */
	public static String getDownloadUrl(Context context, String attach_seq) {
		return context.getString(R.string.base_url) + "work/downloadEStuff?acess_token="
				+ UserManager.getInstance().mUser.getAcess_token()+
				"&attach_seq="+attach_seq;
	}
	
}
