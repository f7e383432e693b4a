/*
 * Computes sphere geometry between two latitude/longitude points given in degrees: a haversine
 * great-circle distance in metres on a sphere of radius 6378137, and an angle toward the second
 * point returned as a string. Both methods are static and share no state.
 */
package com.melleren.app.common.map.utils;

public class MapUtils {
	public static final String MapKey = "YOUR_BAIDU_MAP_KEY";

	private static final double EARTH_RADIUS = 6378137.0;

	public static double getGeoPointDistance(double lat_a, double lng_a,
			double lat_b, double lng_b) {
		double radLat1 = lat_a * Math.PI / 180.0;
		double radLat2 = lat_b * Math.PI / 180.0;
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		// Haversine central angle: 2·asin(sqrt(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlng/2))), in
		// radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Keeps four decimals, e.g. 1234.56789 → 12345678.9 → rounded 12345679 → 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	public static String getGeoPointCorner(double lat_a, double lng_a,
			double lat_b, double lng_b) {
		double radLat_a = lat_a * Math.PI / 180.0;
		double radLng_a = lng_a * Math.PI / 180.0;
		double radLat_b = lat_b * Math.PI / 180.0;
		double radLng_b = lng_b * Math.PI / 180.0;
		double cross = Math.sin(radLat_a) * Math.sin(radLat_b)
				+ Math.cos(radLat_a) * Math.cos(radLat_b)
				* Math.cos(radLng_b - radLng_a);
		// Turns the cosine of the central angle into its non-negative sine.
		cross = Math.sqrt(1 - cross * cross);
		cross = Math.cos(radLat_b) * Math.sin(radLng_b - radLng_a) / cross;
		// asin limits the result to the range -90 to 90 degrees.
		double corner = 180 * (Math.asin(cross)) / Math.PI;
		return corner + "";
	}
}
