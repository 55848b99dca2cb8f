/*
 * Holds static values for the home page that the whole process shares, so every caller reads and
 * writes the same copy and no instance is needed.
 */
package com.lanlevan.sphere.entity.mine;

public class MineHomepageEntity {

	private static boolean issuolue = false;
	
	public static boolean isIssuolue() {
		return issuolue;
	}

	public static void setIssuolue(boolean issuolue) {
		MineHomepageEntity.issuolue = issuolue;
	}

	//主页面悬浮栏顶部距离初始化位置的高度值
	private static int quickReturnHeight;
	
	public static int getQuickReturnHeight() {
		return MineHomepageEntity.quickReturnHeight;
	}

	public static void setQuickReturnHeight(int quickReturnHeight) {
		MineHomepageEntity.quickReturnHeight = quickReturnHeight;
	}
	
	// 全景图图片的Y轴
	private static int rawY ;
	public static int getRawY() {
		return rawY;
	}

	public static void setRawY(int rawY) {
		MineHomepageEntity.rawY = rawY;
	}

	/**
	 * Like the other int fields here, this reads 0 until its setter runs.
	 */
	private static int Dvalue ;

	public static int getDvalue() {
		return Dvalue;
	}

	public static void setDvalue(int dvalue) {
		Dvalue = dvalue;
	}
	
	
	/**
	 * Starts as "0" rather than null, so readers get a string before any setJumpid call.
	 */
	private static String jumpid = "0";

	public static String getJumpid() {
		return MineHomepageEntity.jumpid;
	}
	public static void setJumpid(String jumpid) {
		MineHomepageEntity.jumpid = jumpid;
	}

}
