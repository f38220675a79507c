/*
 * Adds two abstract requests, each taking parameters and a Handler, to EndHanle's message and
 * cancel helpers.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class Phoneparaminfo extends EndHanle {
	protected abstract void getPhoneparaminfo(List<NameValuePair> mList,Handler handler);
	
	protected abstract void getUpdateparams(List<NameValuePair> mList,Handler handler);
	
}
