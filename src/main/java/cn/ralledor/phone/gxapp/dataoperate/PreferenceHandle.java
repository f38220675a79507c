/*
 * Stores app settings in one private SharedPreferences file: simple values under caller-chosen
 * keys, and whole objects as Gson JSON under their class's full name. Every write calls commit, so
 * the value is written synchronously before the method returns. getConfig never returns null,
 * because missing or unreadable JSON falls back to a fresh instance.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ta.util.config.TAIConfig;

/**
 * 全局配置：设置项与对象（如登录用户）存于 SharedPreferences，对象以 JSON 保存
 */
public class PreferenceHandle implements TAIConfig {

	private static final String CONFIG_NAME = "gxphone_config";
	private final SharedPreferences preferences;
	private final Gson gson = new Gson();

	public PreferenceHandle(Context context) {
		preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取保存的对象；未保存或无法读取时返回新建的空对象
	 */
	@Override
	public <T> T getConfig(Class<T> clazz) {
		// The key is the fully qualified class name, so renaming or moving a class loses its
		// stored data.
		String json = preferences.getString(clazz.getName(), null);
		T entity = null;
		if (json != null) {
			try {
				entity = gson.fromJson(json, clazz);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (entity == null) {
			try {
				// Needs an accessible no-arg constructor; otherwise the failure is rethrown as
				// IllegalArgumentException.
				entity = clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("无法创建 " + clazz.getName(), e);
			}
		}
		return entity;
	}

	@Override
	public void setConfig(Object entity) {
		// entity must be non-null, since its class name is the key; a subclass instance is stored
		// under the subclass name, not under the declared type.
		preferences.edit().putString(entity.getClass().getName(), gson.toJson(entity)).commit();
	}

	@Override
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	@Override
	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 配置为全局共用，关闭后仍可继续使用
	 */
	@Override
	public void close() {
	}
}
