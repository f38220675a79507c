/*
 * Passes each click on the bound view to ImageToken.refresh.
 */
package com.melvitix.customview.imagetoken;

import android.view.View;

/**
 * 点击图片验证码换一张
 */
class TokenClickListener implements View.OnClickListener {
	private final ImageToken token;

	TokenClickListener(ImageToken token) {
		this.token = token;
	}

	@Override
	public void onClick(View v) {
		token.refresh();
	}
}
