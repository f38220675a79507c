/*
 * Reads the bundled gl_paymenu.json asset into memory and maps it to a PayMenu with fastjson. On
 * an I/O failure it logs the error and returns an empty PayMenu instead of throwing.
 */
package com.melvitix.Utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.melvitix.data.PayMenu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取支付菜单（assets/gl_paymenu.json）
 */
public class PayMenuLoader {

	public static PayMenu load(Context context) {
		try {
			InputStream in = context.getAssets().open("gl_paymenu.json");
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				// The whole buffer is decoded once as UTF-8, so a multibyte character split across
				// two 4096-byte reads stays intact.
				return JSON.parseObject(new String(out.toByteArray(), "UTF-8"), PayMenu.class);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("PayMenuLoader", "支付菜单读取失败:" + e.getMessage());
			return new PayMenu();
		}
	}
}
