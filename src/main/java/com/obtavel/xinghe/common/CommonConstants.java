/*
 * Static holders for screen metrics and the "ProId" extra key name.
 */
package com.obtavel.xinghe.common;

public class CommonConstants {
	
	public static int screenWidth;
	
	public static int screenHeight;
	
	public static float density;
	
	public static int statusBarHeight;
	
	public static String proIdKey = "ProId";
}
