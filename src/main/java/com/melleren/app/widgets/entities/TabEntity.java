package com.melleren.app.widgets.entities;

import android.content.Intent;

/**
 * One tab of a TabHostView: its title and picture, and the view (resId) or activity (intent) it
 * shows.
 */
public class TabEntity {

	private int id;
	private String title;
	private String imageUrl;
	private int resId;
	private Intent intent;

	public int getId() {
		return id;
	}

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
