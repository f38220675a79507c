/*
 * Image view that shows a bitmap and keeps a code, each fetched from TokenGenerator.getInstance()
 * at construction and again on refresh; clicks go to a TokenClickListener holding this view.
 */
package com.melvitix.customview.imagetoken;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageToken extends ImageView {
    private Bitmap tokenBitmap;
    /**token code*/
    private String tokenCode = "";


    /**
     * Only the XML constructor exists; the click listener is set once here, and refresh does not
     * set it again.
     */
    public ImageToken(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadToken();
    }

    private void loadToken() {
        tokenBitmap = TokenGenerator.getInstance().getBitmap();
        tokenCode = TokenGenerator.getInstance().getCode();
        setImageBitmap(tokenBitmap);
        setOnClickListener(new TokenClickListener(this));
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public void refresh() {
        tokenBitmap = TokenGenerator.getInstance().getBitmap();
        tokenCode = TokenGenerator.getInstance().getCode();
        setImageBitmap(tokenBitmap);
    }
}
