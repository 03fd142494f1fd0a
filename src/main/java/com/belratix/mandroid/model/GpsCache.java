/*
 * Static latitude and longitude values, both starting at 0, exposed only through getters.
 */
package com.belratix.mandroid.model;

public class GpsCache {

	private static double latitude=0;
	private static double longitude=0;
	
	public static double getLatitude(){
		return latitude;
	}
	
	public static double getLongitude(){
		return longitude;
	}
}
