/*
 * Holds the name of the app's shared preferences file and, in User, the keys under which login and
 * profile values are stored in it.
 */
package com.belvevex.ega.childwatch;

/**
 * @description  常量
 *
 */
public class PreferenceConstant {
	public static String SHARE_PREFERENCE = "childwatch_share";
	
	public interface User {
		public static String NICKNAME = "nickname";
		public static String HEADURL = "headurl";
		public static String SEX = "sex";
		public static String PHONE = "phone";
		public static String PWD = "passsword";
		public static String IS_SAVE_PWD = "is_save_pwd";
		public static String IS_LOGIN_STATE = "is_login_state";
		
		public static String UID = "userId";
	}
	
}
