/*
 * Stores one set of contact details and a checkbox flag in the private SharedPreferences file
 * ordercontactperson, and reads them back with an empty string or false as defaults.
 */
package cn.ralledor.phone.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NoVipUserCache {
	
    private static final String USERCONFIURENAME = "ordercontactperson";
	private SharedPreferences userCacheconfiure;
	/**
	 * One editor is created in the constructor and shared by the setters; it is public, so outside
	 * writes through it persist only after a commit.
	 */
	public final SharedPreferences.Editor userEditor;
	
	public NoVipUserCache(Context context){
		this.userCacheconfiure = context.getSharedPreferences(USERCONFIURENAME, 0);
		userEditor = this.userCacheconfiure.edit();
	}

	/**
	 * The number is stored under the key phone and identity under idcard; commit writes
	 * synchronously, and its result is ignored.
	 */
	public void setNoVipInfo(String name, String number, String email, String identity){
		userEditor.putString("name", name);
		userEditor.putString("phone", number);
		userEditor.putString("email", email);
		userEditor.putString("idcard", identity);
		userEditor.commit();
	}
	
	public void setCheckBoxStatic(Boolean checkBoxFlag){
		userEditor.putBoolean("checkBoxFlag", checkBoxFlag);
		userEditor.commit();
	}
	
	public Boolean getCheckBoxStatic(){
		return userCacheconfiure.getBoolean("checkBoxFlag", false);
	}
	
	public String getName() {
		return userCacheconfiure.getString("name", "");
	}

	public String getPhone() {
		return userCacheconfiure.getString("phone", "");
	}

	public String getEmail() {
		return userCacheconfiure.getString("email", "");
	}

	public String getIdcard() {
		return userCacheconfiure.getString("idcard", "");
	}
	
}
