/*
 * Loads the native library GlDes when the class initialises. Four public methods each return a
 * string straight from a private native method, with nothing cached on the Java side.
 */
package com.melvitix.gldeslibrary;

public class GLJniLib {

	static{
        System.loadLibrary("GlDes");
    }

	private native String getNativeTestDesKey();
	private native String getNativeProduceDesKey();
	private native String getNativeBOKey();
	private native String getNativeGYKey();

	public String getTestDesKey() {
		return getNativeTestDesKey();
	}

	public String getProduceDesKey() {
		return getNativeProduceDesKey();
	}

	public String getBOKey() {
		return getNativeBOKey();
	}

	public String getGYKey() {
		return getNativeGYKey();
	}
}
