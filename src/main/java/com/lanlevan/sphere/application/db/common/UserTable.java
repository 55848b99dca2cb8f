/*
 * Declares the user table: thirteen columns describing one user profile, keyed by usercode.
 * UserInfoHelper reads and writes rows through these column constants, so a renamed column only
 * has to change here.
 */
package com.lanlevan.sphere.application.db.common;

import com.lanlevan.sphere.application.db.core.Column;
import com.lanlevan.sphere.application.db.core.DBTable;

public class UserTable extends DBTable {

	public static final String TABLE_NAME = "table_user";

	public static final String NICKNAME = "nickname";
	public static final String DOMAIN_NAME = "domainname";
	public static final String HEAD_PHOTO = "headphoto";
	public static final String PERSONAL_INFO = "personalinfo";
	public static final String SEX = "sex";
	public static final String ADDRESS = "address";
	public static final String MOBILE = "mobile";
	public static final String IS_MOBILE_VALID = "is_mobile_valid";
	public static final String IS_FOLLOW = "is_follow";
	public static final String IS_WEIXIN_USER = "is_weixin_user";
	public static final String IS_QQ_USER = "is_qq_user";
	public static final String IS_WEIBO_USER = "is_weibo_user";
	public static final String USER_CODE = "usercode";

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getPrimaryKey() {
		// usercode is the declared key, so it is the field that identifies one stored profile.
		return USER_CODE;
	}

	@Override
	protected Column[] getColumns() {
		// Sex and the five flag columns default to 0, which UserInfoHelper reads as false. Each
		// text column carries a single space as its extra definition text.
		return new Column[] {
				new Column(NICKNAME, "text", " "),
				new Column(DOMAIN_NAME, "text", " "),

				new Column(HEAD_PHOTO, "text", " "),
				new Column(PERSONAL_INFO, "text", " "),
				new Column(SEX, "interger", "default 0"),
				new Column(ADDRESS, "text", " "),
				new Column(MOBILE, "text", " "),
				new Column(IS_MOBILE_VALID, "interger", "default 0"),
				new Column(IS_FOLLOW, "interger", "default 0"),
				new Column(IS_WEIXIN_USER, "interger", "default 0"),
				new Column(IS_QQ_USER, "interger", "default 0"),
				new Column(IS_WEIBO_USER, "interger", "default 0"),
				new Column(USER_CODE, "text", " "),

		};
	}

}
