/*
 * Finds the current city synchronously. It takes the last known GPS fix, or the network fix when
 * there is none, reverse-geocodes it with Locale.CHINA and stores the locality in the static
 * cityName. Any failure leaves cityName empty.
 */
package com.melleren.app.common.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

	/**
	 * 当前位置所在城市，没有位置时为空
	 */
	public static String cityName = "";

	/**
	 * 根据最后已知位置获取所在城市
	 */
	public static void getCNBylocation(Context context) {
		// Cleared first, so a failed lookup never leaves an older city in place.
		cityName = "";
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
					// replace removes every 市 in the name, so 北京市 becomes 北京.
					cityName = addresses.get(0).getLocality().replace("市", "");
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
		} catch (IOException e) {
			// 无法解析城市
		}
	}
}
