/*
 * Keeps a single local user record in the user table through a UserInfoHelper taken from
 * DatabaseManager when the class loads. Each read reloads from the table: a current user exists
 * only when exactly one row is present, and saveUser replaces all rows with the given one. The
 * synchronized static methods share currentUser, so a reload and a save never run at the same
 * time.
 */
package com.lanlevan.sphere.application;

import com.lanlevan.sphere.application.db.common.UserInfoHelper;
import com.lanlevan.sphere.application.network.user.DataUserInfo;

import java.util.List;

/**
 * 单机版
 *
 */
public class UserManager {
	
	/**
	 * DatabaseManager.getInstance runs here at class load, so its App should already be set before
	 * UserManager is first used.
	 */
	private static UserInfoHelper userDao = DatabaseManager.getInstance().getUserHelper();
	private static DataUserInfo currentUser = null;

    private UserManager() {
    }

    private synchronized static void reloadUser() {
    	currentUser = null;
    	List<DataUserInfo> users = userDao.queryAll();
    	// Zero rows or more than one row both leave currentUser null.
    	if(users != null && users.size() == 1) {
    		currentUser = users.get(0);
    	}
    }

    public synchronized static DataUserInfo getCurrentUser() {
    	reloadUser();
        return currentUser;
    }
    
    public synchronized static void saveUser(DataUserInfo u) {
		// Deleting before inserting keeps at most one row, which reloadUser needs in order to find
		// a user.
		userDao.deleteAll();
		userDao.insert(u);
    }
    
    public synchronized static String getCurrentUserCode() {
    	String userCode = null;
    	reloadUser();
    	if(currentUser != null)
    		userCode = currentUser.getUsercode();
    	return userCode;
    }
    
    public synchronized static void clearUser() {
		userDao.deleteAll();
    }

    public static void logEvent(String key, String value) {
        if (currentUser != null) {
        }
    }

    public static void reportNumber(String key, Number number) {
    }

    public static boolean isFlagged(String key) {
        return false;
    }

    public static int getCount() {
        return 0;
    }

    public static String getToken() {
        return null;
    }

}
