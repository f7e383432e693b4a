/*
 * List of pictures, each with a caption, an image string and an optional decoded Bitmap.
 */
package com.melleren.app.widgets.entities;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 图片展示的图片
 */
public class ImagesShowEntity extends ListEntity<ImagesShowEntity.Entity> {

	private static final long serialVersionUID = 1L;

	/**
	 * This is an inner, non-static class. Creating an Entity needs an ImagesShowEntity instance,
	 * and serializing an Entity also writes the list that encloses it.
	 */
	public class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private int id;
		private String caption;
		private String image;
		/**
		 * Marked transient, so the Bitmap is dropped on serialization and is null after
		 * deserialization.
		 */
		private transient Bitmap imageBitmap;

		public void setId(int id) {
			this.id = id;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public Bitmap getImageBitmap() {
			return imageBitmap;
		}

		public void setImageBitmap(Bitmap imageBitmap) {
			this.imageBitmap = imageBitmap;
		}
	}
}
