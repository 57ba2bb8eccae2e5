package com.melvelor.convertvideo;

/**
 * Body of api/VideoConvert/AddVideoConvertTask: the uploaded video's id, a display name and the
 * path it was saved under on the file server. Field names are the JSON keys.
 */
public class ConvertVideoModel {
	private String VideoId;
	private String VideoName;
	private String VideoPath;

	public void setVideoId(String videoId) {
		VideoId = videoId;
	}

	public void setVideoName(String videoName) {
		VideoName = videoName;
	}

	public void setVideoPath(String videoPath) {
		VideoPath = videoPath;
	}
}
