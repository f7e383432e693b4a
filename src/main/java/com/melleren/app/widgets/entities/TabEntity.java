/*
 * Plain holder for one tab: title, image URL, resId and an Intent. Unlike the other entities it is
 * not Serializable, and id can be set but has no getter here.
 */
package com.melleren.app.widgets.entities;

import android.content.Intent;

/**
 * 标签页
 */
public class TabEntity {

	private int id;
	private String title;
	private String imageUrl;
	private int resId;
	private Intent intent;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
