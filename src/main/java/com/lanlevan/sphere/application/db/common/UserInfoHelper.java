/*
 * Maps DataUserInfo beans to and from rows of UserTable for HelperBackedDao, which takes its
 * mapper and table from createMapper and createTable. Text fields copy straight across. The five
 * yes/no flags are stored as 1 or 0 and read back as true for any nonzero value. Each conversion
 * to ContentValues also logs the user code.
 */
package com.lanlevan.sphere.application.db.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.sphere.application.db.core.DBTable;
import com.lanlevan.sphere.application.db.core.HelperBackedDao;
import com.lanlevan.sphere.application.db.core.RecordMapper;
import com.lanlevan.sphere.application.network.user.DataUserInfo;
import com.lanlevan.sphere.libs.Logger;

public class UserInfoHelper extends HelperBackedDao<DataUserInfo> {


	public UserInfoHelper(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	protected RecordMapper<DataUserInfo> createMapper() {
		return new RecordMapper<DataUserInfo>() {

			@Override
			public ContentValues toContentValues(DataUserInfo object) {
				return writeValues(object);
			}

			@Override
			public DataUserInfo fromCursor(Cursor c) {
				return readUser(c);
			}


			// Columns are found by their UserTable names. A stored is_follow of 2 still reads as
			// true, and sex stays a raw integer.
			public DataUserInfo readUser(Cursor c) {


				DataUserInfo user =new DataUserInfo();
				user.setNickname(c.getString(c.getColumnIndex(UserTable.NICKNAME)));
				user.setDomainname(c.getString(c.getColumnIndex(UserTable.DOMAIN_NAME)));
				user.setHeadphoto(c.getString(c.getColumnIndex(UserTable.HEAD_PHOTO)));
				user.setPersonalinfo(c.getString(c.getColumnIndex(UserTable.PERSONAL_INFO)));
				user.setSex(c.getInt(c.getColumnIndex(UserTable.SEX)));
				user.setAddress(c.getString(c.getColumnIndex(UserTable.ADDRESS)));
				user.setMobile(c.getString(c.getColumnIndex(UserTable.MOBILE)));
				user.setIs_mobile_valid(c.getInt(c.getColumnIndex(UserTable.IS_MOBILE_VALID)) != 0 ? true : false);
				user.setIs_follow(c.getInt(c.getColumnIndex(UserTable.IS_FOLLOW)) != 0 ? true : false);
				user.setIs_weixin_user(c.getInt(c.getColumnIndex(UserTable.IS_WEIXIN_USER)) != 0 ? true : false);
				user.setIs_qq_user(c.getInt(c.getColumnIndex(UserTable.IS_QQ_USER)) != 0 ? true : false);
				user.setIs_weibo_user(c.getInt(c.getColumnIndex(UserTable.IS_WEIBO_USER))!=0? true:false);
				user.setUsercode(c.getString(c.getColumnIndex(UserTable.USER_CODE)));

				return user;
			}

			// Puts all thirteen columns, including usercode, the primary key declared by
			// UserTable.
			public ContentValues writeValues(DataUserInfo userInfo) {
				final ContentValues values = new ContentValues();



				values.put(UserTable.NICKNAME,userInfo.getNickname());
				values.put(UserTable.DOMAIN_NAME,userInfo.getDomainname());

				values.put(UserTable.HEAD_PHOTO,userInfo.getHeadphoto());
				values.put(UserTable.PERSONAL_INFO,userInfo.getPersonalinfo());
				values.put(UserTable.SEX,userInfo.getSex());
				values.put(UserTable.ADDRESS,userInfo.getAddress());
				values.put(UserTable.MOBILE,userInfo.getMobile());
				// Flags become 1 for true and 0 for false, matching the default 0 of their columns
				// in UserTable.
				values.put(UserTable.IS_MOBILE_VALID,userInfo.isIsMobileValid()?1:0);
				values.put(UserTable.IS_FOLLOW,userInfo.isIs_follow()?1:0);
				values.put(UserTable.IS_WEIXIN_USER,userInfo.isIs_weixin_user()?1:0);
				values.put(UserTable.IS_QQ_USER,userInfo.isIs_qq_user()?1:0);
				values.put(UserTable.IS_WEIBO_USER,userInfo.isIs_weibo_user()?1:0);
				values.put(UserTable.USER_CODE,userInfo.getUsercode());
				// Logged on every conversion of a bean into ContentValues.
				Logger.log("devuser","info usercode :"+userInfo.getUsercode());

				return values;

			}
		};
	}

	@Override
	protected DBTable createTable() {
		return new UserTable();
	}




}
