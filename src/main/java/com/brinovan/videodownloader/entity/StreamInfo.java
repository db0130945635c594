/*
 * Serializable, mutable holder of a stream's id, name and URL. The fixed serialVersionUID keeps
 * serialized instances compatible for as long as it stays unchanged.
 */
package com.brinovan.videodownloader.entity;

import java.io.Serializable;

public class StreamInfo implements Serializable {
	private static final long serialVersionUID = -148750817893288061L;
	private int mId;
	private String mName;
	private String mUrl;
	
	public StreamInfo(int inStreamId, String inStreamName, String inStreamUrl) {
		mId = inStreamId;
		mName = inStreamName;
		mUrl = inStreamUrl;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
