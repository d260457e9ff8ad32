/*
 * Holds the signed-in user's details in one shared instance and mirrors them in the private
 * "loginInfo" SharedPreferences file. setLoginInfo writes a key/value map into that file and then
 * calls getLoginInfo. getLoginInfo reads the whole file back into the fields and sets the
 * application's login state to true when the file has any entry, or false when it is empty.
 * clearLoginInfo marks the app logged out, resets the main fields and wipes the file. Fields are
 * filled from disk only through getLoginInfo, so after a fresh start the getters return defaults
 * until it has run.
 */
package com.miledex.sixteenhourapp.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

import java.util.Map;
import java.util.Set;

/**
 * 登录用户对象
 * 
 */
public class LoginAccount {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static LoginAccount loginAccount;
	public LoginAccount() {
		super();
	}
	/**
	 * 单例模式
	 */
	public static LoginAccount getInstance() {
		if (loginAccount == null) {
			loginAccount = new LoginAccount();
		}
		return loginAccount;
	}

	/**登录用户信息**/
	public final static String LOGIN_SP_INFO = "loginInfo";
	private String loginUserID; 			//用户ID
	private String loginUserNickName; 		//用户昵称
    private String loginUserEmail; 			//用户登录邮箱
    private String loginUserRealName; 		//用户真实姓名
    /**
     * Head image, phone, password and city start as empty strings, while ID, nickname, email, real
     * name and token start as null.
     */
    private String loginUserHeadImg=""; 	//用户头像
    private String loginUserPhone="";  		//用户电话
    private String loginUserPassword="";	//用户登录密码
    private String loginUserCity="";		//用户登录城市
    /**
     * Defaults to 0, the same value as UserRole.ROLE_MASS.
     */
    private int loginUserType; 				//用户类型
    private String token;
    public String getLoginUserID() {
    	return loginUserID;
    }
    public void setLoginUserID(String loginUserID) {
    	this.loginUserID = loginUserID;
    }
	public String getLoginUserNickName() {
		return loginUserNickName;
	}
	public void setLoginUserNickName(String loginUserNickName) {
		this.loginUserNickName = loginUserNickName;
	}
	public String getLoginUserEmail() {
		return loginUserEmail;
	}
	public void setLoginUserEmail(String loginUserEmail) {
		this.loginUserEmail = loginUserEmail;
	}
	public String getLoginUserRealName() {
		return loginUserRealName;
	}
	public void setLoginUserRealName(String loginUserRealName) {
		this.loginUserRealName = loginUserRealName;
	}
	public String getLoginUserHeadImg() {
		return loginUserHeadImg;
	}
	public void setLoginUserHeadImg(String loginUserHeadImg) {
		this.loginUserHeadImg = loginUserHeadImg;
	}
	public String getLoginUserPhone() {
		return loginUserPhone;
	}
	public void setLoginUserPhone(String loginUserPhone) {
		this.loginUserPhone = loginUserPhone;
	}
	public String getLoginUserPassword() {
		return loginUserPassword;
	}
	public void setLoginUserPassword(String loginUserPassword) {
		this.loginUserPassword = loginUserPassword;
	}
	public String getLoginUserCity() {
		return loginUserCity;
	}
	public void setLoginUserCity(String loginUserCity){
		this.loginUserCity = loginUserCity;
	}
	public int getLoginUserType() {
		return loginUserType;
	}
	public void setLoginUserType(int loginUserType) {
		this.loginUserType = loginUserType;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	 /**
     * 清空登录信息
     * 1.LoginAccount 2.SharedPreferences loginInfo
     */
    public void clearLoginInfo(){
    	//清除登录状态
    	SixteenHourAppApplication.getInstance().setLoginState(false);
		PreferenceUtils.clearOtherPreferences(SixteenHourAppApplication.getInstance().getContext());
    	//获取登录信息sp
    	SharedPreferences sp = SixteenHourAppApplication.getInstance().getContext().getSharedPreferences(LOGIN_SP_INFO,Context.MODE_PRIVATE);
    	// The editor is cleared and committed only after the fields are reset, so both the object
    	// and the file end up empty.
    	SharedPreferences.Editor edit = sp.edit();
    	//LoginAccount
		setLoginUserRealName("");
    	setLoginUserID("");
    	setToken("");
    	// Resetting the type to ROLE_MASS gives it the same value as a fresh object.
    	setLoginUserType(UserRole.ROLE_MASS);
    	setLoginUserHeadImg("");
    	setLoginUserPhone("");
    	// clear() then commit() removes every key synchronously, so a later getLoginInfo sees size
    	// 0 and reports the user as logged out.
    	edit.clear();
    	edit.commit();
    }
    
    /**
     * 设置登录信息(登录)
     * 1.sp 2.LoginAccount 
     * @param mapParams
     */
    public void setLoginInfo(Map<String,String> mapParams){
    	SharedPreferences sp = SixteenHourAppApplication.getInstance().getContext().getSharedPreferences(LOGIN_SP_INFO,Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = sp.edit();
    	Set<String> keySet = mapParams.keySet();
    	// Keys missing from the map keep their earlier stored values, because the file is not
    	// cleared first; String.valueOf turns a null value into the text "null".
    	for(String key:keySet){
    		edit.putString(key, String.valueOf(mapParams.get(key)));
    	}
    	edit.commit();
    	//SharedPreferences读信息到loginaccount实体
    	getLoginInfo(SixteenHourAppApplication.getInstance().getContext());
    }
    /**
     * 获取登录信息
     * 已经登录信息缓存到sharedpreference，故直接由sp获取
     * 从SharedPreference中获取信息再刷新到loginaccount中
     */
    @SuppressWarnings("unchecked")
	public void getLoginInfo(Context mContext){
    	// Stays 0 (ROLE_MASS) when the file has no "UserType" key.
    	int userType=0;
    	SharedPreferences sp = SixteenHourAppApplication.getInstance().getContext().getSharedPreferences(LOGIN_SP_INFO,Context.MODE_PRIVATE);
		// The unchecked cast relies on every stored value being a String, which holds for values
		// written by setLoginInfo.
		Map<String, String> allInfo = (Map<String, String>) sp.getAll();
		// Any stored entry at all, even one unrelated to the fields below, counts as logged in.
		if(allInfo.size()>0){
			SixteenHourAppApplication.getInstance().setLoginState(true);
			String UserName = allInfo.get("UserName");
	    	String RealName = allInfo.get("RealName");
	    	if(allInfo.get("UserType")!=null){
	    		// A value that is not an integer, such as "abc", makes Integer.valueOf throw
	    		// NumberFormatException.
	    		userType = Integer.valueOf(allInfo.get("UserType"));
	    	}
	    	setLoginUserRealName(UserName);  //真实姓名取自 UserName
	    	setLoginUserID(allInfo.get("UserID"));
	    	setToken(allInfo.get("Token"));
	    	setLoginUserType(userType);
	    	// A missing "HeadUrl" or "TelePhone" key sets null here and replaces the empty-string
	    	// default.
	    	setLoginUserHeadImg(allInfo.get("HeadUrl"));
	    	setLoginUserPhone(allInfo.get("TelePhone"));
		}else{
			SixteenHourAppApplication.getInstance().setLoginState(false);
		}
    }

}
