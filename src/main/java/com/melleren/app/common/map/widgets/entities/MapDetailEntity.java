/*
 * Serializable holder for one place shown in a map detail view. The constructor hands ItemEntity a
 * new Entity, so the contained place is never null but starts with null texts and coordinates of
 * 0.0. Entity keeps title, address, about text, image and coordinates, and about and image have
 * setters only.
 */
package com.melleren.app.common.map.widgets.entities;

import com.melleren.app.widgets.entities.ItemEntity;

import java.io.Serializable;

/**
 * 地图上的一个地点，新建时即带一个空地点
 */
public class MapDetailEntity extends ItemEntity<MapDetailEntity.Entity> {

	private static final long serialVersionUID = 1L;

	public MapDetailEntity() {
		super(new Entity());
	}

	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String address;
		private String about;
		private String image;
		/**
		 * Unset coordinates stay 0.0, which is a real position and not a marker for "missing".
		 */
		private double latitude;
		private double longitude;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setAbout(String about) {
			this.about = about;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}
}
