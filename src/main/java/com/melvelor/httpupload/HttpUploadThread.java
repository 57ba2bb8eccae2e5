package com.melvelor.httpupload;

/**
 * Base of the upload threads. run() does the subclass's work in HttpURLUploadThreadMethod();
 * isStop asks a running upload to stop between chunks; isVideo tells the manager which executor
 * (image or video) the thread belongs to.
 */
public abstract class HttpUploadThread extends Thread {

	protected volatile boolean isStop = false;

	private boolean isVideo = false;

	@Override
	public void run() {
		HttpURLUploadThreadMethod();
	}

	public abstract void HttpURLUploadThreadMethod();

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public boolean isVideo() {
		return isVideo;
	}
}
