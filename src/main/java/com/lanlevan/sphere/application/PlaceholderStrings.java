/*
 * Holds three string constants; UrlConfig.buildWatermark starts from PLACEHOLDER_A as its
 * watermark template.
 */
package com.lanlevan.sphere.application;

public class PlaceholderStrings {
	public static final String PLACEHOLDER_C = "";
	public static final String PLACEHOLDER_B = "";
	public static final String PLACEHOLDER_A = ""; 	   
}
