// Stand-in of the ThinkAndroid library's config store interface: PreferenceHandle (behind
// MyApplication.getConfig() and getConfig(int)) implements it over SharedPreferences.
package com.ta.util.config;

public interface TAIConfig {

	/** Reads a bean stored by setConfig (its fields); never null. */
	<T> T getConfig(Class<T> clazz);

	/** Stores the fields of a bean under its class. */
	void setConfig(Object entity);

	String getString(String key, String defaultValue);

	void setString(String key, String value);

	boolean getBoolean(String key, boolean defaultValue);

	void setBoolean(String key, boolean value);

	void close();
}
