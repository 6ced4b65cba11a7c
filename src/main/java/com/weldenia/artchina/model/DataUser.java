package com.weldenia.artchina.model;

/**
 * 登陆
 */
public class DataUser {
	/**
	 * Every field is a String and stays null until its setter runs. No setter validates or trims
	 * its input.
	 */
	private String backgroundimageurl;
	private String imageurl;
	/**
	 * loginType accepts any string. This class checks no allowed values.
	 */
	private String loginType;
	/**
	 * native_bg and native_image are separate from backgroundimageurl and imageurl. Setting one
	 * pair leaves the other unchanged.
	 */
	private String native_bg;
	private String native_image;
	/**
	 * 描述:密码
	 */
	private String password;
	/**
	 * 描述:个性签名
	 */
	private String userdesc;
	/**
	 * userGender and usermail are free strings, so compare them with equals, not ==.
	 */
	private String userGender;
	private String usermail;
	/**
	 * 描述:用户名称
	 */
	private String username;
	/**
	 * 描述:用户ID
	 */
	private String userID;

	/**
	 * @return 返回 userID变量的值。
	 */
	public String getUserID() {
		// Null until setUserID runs, so guard it before use.
		return userID;
	}

	/**
	 * @param userID
	 *            设置 userID 变量的值。
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * @return 返回 username变量的值。
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username
	 *            设置 username 变量的值。
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return 返回 password变量的值。
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            设置 password 变量的值。
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return 返回 userdesc变量的值。
	 */
	public String getUserdesc() {
		return userdesc;
	}

	/**
	 * @param userdesc
	 *            设置 userdesc 变量的值。
	 */
	public void setUserdesc(String userdesc) {
		this.userdesc = userdesc;
	}

	/**
	 * @return 返回 usermail变量的值。
	 */
	public String getUsermail() {
		return usermail;
	}

	/**
	 * @param usermail
	 *            设置 usermail 变量的值。
	 */
	public void setUsermail(String usermail) {
		this.usermail = usermail;
	}

	/**
	 * @return 返回 userGender变量的值。
	 */
	public String getUserGender() {
		return userGender;
	}

	/**
	 * @param userGender
	 *            设置 userGender 变量的值。
	 */
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	/**
	 * @return 返回 imageurl变量的值。
	 */
	public String getImageurl() {
		return imageurl;
	}

	/**
	 * @param imageurl
	 *            设置 imageurl 变量的值。
	 */
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	/**
	 * @return 返回 backgroundimageurl变量的值。
	 */
	public String getBackgroundimageurl() {
		return backgroundimageurl;
	}

	/**
	 * @param backgroundimageurl
	 *            设置 backgroundimageurl 变量的值。
	 */
	public void setBackgroundimageurl(String backgroundimageurl) {
		this.backgroundimageurl = backgroundimageurl;
	}

	/**
	 * @return 返回 loginType变量的值。
	 */
	public String getLoginType() {
		return loginType;
	}

	/**
	 * @param loginType
	 *            设置 loginType 变量的值。
	 */
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	/**
	 * @return 返回 native_image变量的值。
	 */
	public String getNative_image() {
		return native_image;
	}

	/**
	 * @param native_image
	 *            设置 native_image 变量的值。
	 */
	public void setNative_image(String native_image) {
		this.native_image = native_image;
	}

	/**
	 * @return 返回 native_bg变量的值。
	 */
	public String getNative_bg() {
		return native_bg;
	}

	/**
	 * @param native_bg
	 *            设置 native_bg 变量的值。
	 */
	public void setNative_bg(String native_bg) {
		this.native_bg = native_bg;
	}

}
