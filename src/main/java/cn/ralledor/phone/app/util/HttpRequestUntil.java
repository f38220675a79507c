/*
 * Sends GET, POST and PUT requests through Apache HttpClient and returns the response body as a
 * string. Each public method adds the same three parameters to the caller's list: a JSON token
 * from makeToken, the client type and the stored user token. It then builds a fresh client with a
 * 30-second connect timeout and a 60-second read timeout, sets shared headers through
 * httpSetHeader, and hands off to netRun, which executes the request and reads the body. GET
 * encodes the parameters into the query string, while POST and PUT send them as a UTF-8 form body.
 */
package cn.ralledor.phone.app.util;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.user.bean.VipUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUntil {
	
	/**
	 * Adds entries to the caller's list, so a reused list gains another token, clienttype and
	 * usertoken on each call. The usertoken value is read from the stored VipUser whether or not
	 * AppLiveData.isLogin is set, unlike the header and the token JSON.
	 */
	public static String getRequest(String url, List<NameValuePair> parms) throws Exception {
		String token = makeToken(); 
		if (parms == null){
			parms = new ArrayList<NameValuePair>();
		}
		String clienttoken = MyApplication.getConfig().getConfig(
				VipUser.class).getClienttoken();
		parms.add(new BasicNameValuePair("token", token));	
		parms.add(new BasicNameValuePair("clienttype", "android"));	
		parms.add(new BasicNameValuePair("usertoken", clienttoken));	
		Logger.f(url);
		// Every parameter must be added before this step, because only the list as it stands now
		// is written into the URL.
		url = putParamsForGet(url, parms);
		DefaultHttpClient httpclient = getHttpClient(); 
        HttpGet httpGet = new HttpGet();  
        URI uri = new URI(url); 
        httpGet.setURI(uri);
        httpSetHeader(httpGet);
		String result = netRun(httpclient, httpGet);	
		return result;		
	}
	
	public static String postRequest(String url, List<NameValuePair> parms) throws Exception {
		String token = makeToken();
		if (parms == null){
			parms = new ArrayList<NameValuePair>();
		}
		String clienttoken = MyApplication.getConfig().getConfig(
				VipUser.class).getClienttoken();
		
		parms.add(new BasicNameValuePair("token", token));	
		parms.add(new BasicNameValuePair("clienttype", "android"));	
		parms.add(new BasicNameValuePair("usertoken", clienttoken));	
		Logger.f(url);
		DefaultHttpClient httpclient = getHttpClient();
        URI uri = new URI(url);  
        HttpPost httpPost = new HttpPost(uri);  
        // Only POST adds deviceid, and it does so after the URL is logged; GET and PUT do not send
        // it.
        parms.add(new BasicNameValuePair("deviceid", MyApplication.devicId));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parms,HTTP.UTF_8);   
        httpPost.setEntity(entity);  
        httpSetHeader(httpPost);
		String result = netRun(httpclient, httpPost);	
		return result;		
	}
	
	public static String putRequest(String url, List<NameValuePair> parms) throws Exception {
		String token = makeToken();
		if (parms == null){
			parms = new ArrayList<NameValuePair>();
		}
		String clienttoken = MyApplication.getConfig().getConfig(
				VipUser.class).getClienttoken();
		
		parms.add(new BasicNameValuePair("token", token));	
		parms.add(new BasicNameValuePair("clienttype", "android"));	
		parms.add(new BasicNameValuePair("usertoken", clienttoken));	
		Logger.f(url);
		DefaultHttpClient httpclient = getHttpClient();
        URI uri = new URI(url);  
        HttpPut httpPut = new HttpPut(uri); 
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parms,HTTP.UTF_8);   
        httpPut.setEntity(entity);  
        httpSetHeader(httpPut);
		String result = netRun(httpclient, httpPut);	
		return result;		
	}
	
	
	private static String putParamsForGet(String httpUrl,List<NameValuePair> parms) throws UnsupportedEncodingException {
		if (parms != null) {
			StringBuffer strParms = new StringBuffer();
			for (NameValuePair nv : parms) {
				String name = nv.getName();
				String value = nv.getValue();
				if (value == null) {
					value = "";
				}
				strParms.append(name).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
			}
			// Drops the trailing & left by the loop.
			if (strParms.length() > 0) {
				strParms.deleteCharAt(strParms.length() - 1);
			}
			httpUrl += "?" + strParms.toString();
		}
		return httpUrl;
	}
	/**
	 * Executes the request, wraps the stream in a GZIPInputStream when a Content-Encoding header
	 * says gzip (httpSetHeader asks for gzip), and reads the body line by line with the platform
	 * default charset. Lines are joined without separators, so line breaks in the response are
	 * lost.
	 */
	private static String netRun(DefaultHttpClient httpclient, HttpRequestBase request) throws IOException, ClientProtocolException {
		HttpResponse response = httpclient.execute(request);
		InputStream in = response.getEntity().getContent();
		try {
		Header[] encoders = response.getHeaders("Content-Encoding");
		for (Header encoder : encoders) {
			if ("gzip".equalsIgnoreCase(encoder.getValue())) {
				in = new GZIPInputStream(in);
			}
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuffer sb = new StringBuffer("");
		String str = "";
		while ((str = br.readLine()) != null) {
			sb.append(str);
		}
		br.close();
		String result = sb.toString();
		return result;
		} finally {
			// Closing the outer stream also closes the gzip wrapper when one was added, and this
			// runs even if reading throws.
			in.close();
		}
	}
	/**
	 * The clienttoken header is empty unless AppLiveData.isLogin is true, in which case it comes
	 * from the stored VipUser.
	 */
	private static void httpSetHeader(HttpRequestBase frb){
	    frb.setHeader("accept", "application/json,");
        frb.setHeader("Accept-Encoding", "gzip");
        frb.setHeader("clienttype", "android");
        String clienttoken = "";
		if (AppLiveData.isLogin){
			VipUser vipuser = MyApplication.getConfig().getConfig(
					VipUser.class);
			clienttoken = vipuser.getClienttoken();
		}
        frb.setHeader("clienttoken", clienttoken);
	}
	
	/**
	 * Produces the string form of a JSON object holding clienttype android and the client token,
	 * which is empty when logged out. A JSONException is ignored, leaving whatever keys were
	 * already added.
	 */
	private static String makeToken(){
		String clienttype="android";
		String clienttoken = "";
		if(AppLiveData.isLogin){			
			clienttoken = MyApplication.getConfig().getConfig(VipUser.class).getClienttoken();
		}
		JSONObject jobj=new JSONObject();
		try {
			jobj.put("clienttype", clienttype);
			jobj.put("clienttoken", clienttoken);
		} catch (JSONException e) {
		}
		
		return jobj.toString();
	}
	
	/**
	 * A new client is created for every request, so connections are not pooled across calls.
	 * Timeouts are given in milliseconds under the raw parameter names.
	 */
	private static DefaultHttpClient getHttpClient(){
		DefaultHttpClient httpclient = new DefaultHttpClient();  
        HttpParams params = httpclient.getParams(); 
        params.setParameter("http.connection.timeout", 30000);
        params.setParameter("http.socket.timeout", 60000);
        httpclient.setParams(params);
		return httpclient;
	}
}
