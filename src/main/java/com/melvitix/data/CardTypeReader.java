/*
 * Reads the asset "cardType.txt" once, in the constructor, into two parallel lists, so the code
 * and the name at the same index come from one line.
 */
package com.melvitix.data;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CardTypeReader {
	private  List<String> cardTypeNames = new ArrayList<String>();
    private  List<String> cardTypeCodes = new ArrayList<String>();
	private Context context;
	public CardTypeReader(Context context) {

        this.context = context;

        loadCardTypes();

    }

    public List<String> getCardTypeNames() {
		return cardTypeNames;
	}

	/**
	 * The setters replace a list outright, so keeping the two lists aligned by index is then up to
	 * the caller.
	 */
	public void setCardTypeNames(List<String> cardTypeNames) {
		this.cardTypeNames = cardTypeNames;
	}

	public List<String> getCardTypeCodes() {
		return cardTypeCodes;
	}

	public void setCardTypeCodes(List<String> cardTypeCodes) {
		this.cardTypeCodes = cardTypeCodes;
	}

	private void loadCardTypes() {
        try {
            InputStream is = context.getAssets().open("cardType.txt");
            InputStreamReader inputReader = new InputStreamReader(is);
            BufferedReader bufferReader = new BufferedReader(inputReader);
            String line;
            //分行读取
            while ((line = bufferReader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    //=号左边两位是代码，右边是名称
                    cardTypeCodes.add(line.substring(line.indexOf("=") - 2, line.indexOf("=")));
                    cardTypeNames.add(line.substring(line.indexOf("=") + 1, line.length()));
                }
            }
            inputReader.close();
            bufferReader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
