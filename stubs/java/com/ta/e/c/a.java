// Stand-in of an obfuscated name of the ThinkAndroid library's config store (OrderListActivity holds
// MyApplication.getConfig() under it and reads a bean with a(Class)). TAIConfig extends it, so every
// TAIConfig is one and a(Class) is its getConfig(Class).
package com.ta.e.c;

public interface a {
	<T> T a(Class<T> clazz);
}
