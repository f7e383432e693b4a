/*
 * List of places to mark on a map, each with a title, phone, address and coordinates. The
 * coordinates are kept as strings, so callers must parse them. LocationMap does this with
 * Double.valueOf, which throws on null, empty or non-numeric text.
 */
package com.melleren.app.common.map.widgets.entities;

import com.melleren.app.widgets.entities.ListEntity;
import java.io.Serializable;

/**
 * 地图上要标注的地点（getlist.ashx TypeId 17）
 */
public class MapListEntity extends ListEntity<MapListEntity.Entity> {

	private static final long serialVersionUID = 1L;

	public static class Entity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;
		private String phone;
		private String address;
		/**
		 * Stored as text, so an empty or odd coordinate survives loading and fails only when it is
		 * parsed.
		 */
		private String latitude;
		private String longitude;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}
	}
}
