/*
 * Draws a 120 by 48 image with four random characters and four noise lines. It keeps those
 * characters in the shared singleton for getCode. Each getBitmap call replaces the stored code, so
 * any check must use the code of the image currently shown.
 */
package com.melvitix.customview.imagetoken;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * 图片验证码：每次取图生成新的4位验证码，getCode返回最近一张图的验证码
 */
public class TokenGenerator {
	/**
	 * 32 symbols: the letters and digits without I, O, 0 and 1.
	 */
	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static TokenGenerator instance;
	private final SecureRandom random = new SecureRandom();
	private String code = "";

	/**
	 * Synchronized lazy creation, so all callers share one instance and one stored code.
	 */
	public static synchronized TokenGenerator getInstance() {
		if (instance == null) {
			instance = new TokenGenerator();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(30);
		paint.setFakeBoldText(true);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters start at x=10 and sit 26 px apart, so four fit in 120 px. Each baseline
			// is 34 shifted by -4 to +3.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 26, 34 + random.nextInt(8) - 4, paint);
		}
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
