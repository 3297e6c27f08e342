package com.evtanix.middleware.environment;

/**
 * 关于用户信息变更的监听器
 * 
 */
public interface UserChangeListener {
	/**
	 * name:sid修改后的返回值
	 * 
	 * @param oldSid
	 *            修改sid前sid
	 * @param newSid
	 *            修改sid后sid
	 */
	void onSidChanged(String oldSid, String newSid);

	/**
	 * name:修改用户名后的返回值
	 * 
	 * @param oldName
	 *            userChange前的用户名
	 * @param newName
	 *            修改后的用户名
	 */
	void onNameChanged(String oldName, String newName);

	/**
	 * 允许多用户登陆 name:是否多用户模式
	 */
	boolean isMultiable();

	/**
	 * A query, not a change notification like the two callbacks above; it returns the licence
	 * string directly.
	 */
	String getUserLicense();
}
