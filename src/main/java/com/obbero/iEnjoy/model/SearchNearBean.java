/*
 * Every field is static and starts as null, so all screens read and write the same single set of
 * values.
 */
package com.obbero.iEnjoy.model;

/**
 * The shop list filters and the last location fix, shared by the shop screens.
 */
public class SearchNearBean {
	public static String lat;
	public static String lng;
	public static String cityId;
	public static String areaId;
	public static String distance;
	public static String keyword;
	public static String orderBy;
	public static String subCatId;
	public static String subCatName;
}
