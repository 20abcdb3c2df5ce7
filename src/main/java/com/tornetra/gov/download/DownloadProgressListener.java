package com.tornetra.gov.download;

/**
 * 下载进度监听接口
 */
public interface DownloadProgressListener {
	/**
	 * 监听下载进度
	 *
	 * @param downloadUrl
	 *            下载路径
	 * @param num
	 *            下载进度
	 * @param isFinish
	 *            是否已下载完成
	 */
	public void onDownloadSize(String downloadUrl, float num, boolean isFinish);
}
