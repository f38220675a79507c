/*
 * Downloads an XML version descriptor on the shared thread pool, parses it into an UpdataInfo and
 * compares its version with the running one, reporting only through Handler message codes. The
 * pending Future is kept so CancelUpdate can stop the check, and parsing also writes a weibo
 * address into UrlConfig.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.content.Context;
import android.os.Message;
import android.util.Xml;

import cn.ralledor.phone.app.bean.UpdataInfo;
import cn.ralledor.phone.app.util.CheckNetworkStateUtil;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.app.util.UpdateHandler;
import cn.ralledor.phone.coach.config.UrlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppUpdateServer extends AppUpdate {
	private UpdateHandler handler;
	private Context ctx;
	public AppUpdateServer(Context ctx,UpdateHandler handler){
		 this.handler = handler;
		 this.ctx = ctx;
	 }
	
	Future<?> MyAppUpdate;
	/**
	 * cancel(false) does not interrupt a request that is already running, so that request may
	 * still post its message.
	 */
	public void CancelUpdate(){
		if(MyAppUpdate!=null)
			 MyAppUpdate.cancel(false);
	}
	 // Reports to the handler: 10 = check failed, 11 = newer version available, 12 = up to date
	 @Override
	public void updateChecked(final String curVersionName) {
		// When offline, the failure code arrives after 2000 ms and no background work starts.
		if (!CheckNetworkStateUtil.checkNetworkState(ctx)) {
			
			handler.sendEmptyMessageDelayed(10, 2000);
			return;
		}
		MyAppUpdate = ThreadPoolUntil.getInstance().run(new Runnable() {
			@Override
			public void run() {
				
				URL url;
				HttpURLConnection conn = null;
				try {
					url = new URL(UrlConfig.MAIN_HOST+"public/phoneClient/version.xml");
					conn = (HttpURLConnection) url.openConnection();
					// A timeout after 15 seconds becomes an exception and so message 10.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					InputStream is = conn.getInputStream();
					UpdataInfo info;
					try {
						info = getUpdataInfo(is);
					} finally {
						is.close();
					}
					// Example: running 1.2 against 1.10 compares 2 with 10 as numbers, gives a
					// negative result and sends 11.
					if (compareVersion(curVersionName, info.getVersion())<0) {
						Message message = Message.obtain();
						message.what = 11;
						message.obj = info;
						handler.sendMessage(message);
					} else if(compareVersion(curVersionName, info.getVersion())>=0){
						// The else-if test is the negation of the first, so whenever the
						// comparison completes exactly one of 11 or 12 is sent.
						Message message = Message.obtain();
						message.what = 12;
						message.obj = info;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// Failures in connecting, reading, parsing or comparing all end here.
					e.printStackTrace();
					handler.sendEmptyMessage(10);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}
	/** 逐段按数字比较版本号；前面各段相同时段数多的版本较新。 */
	public static int compareVersion(String a, String b) {
		// The dot is escaped because split takes a regular expression.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
			String sa = pa[i].trim();
			String sb = pb[i].trim();
			int c;
			try {
				c = Integer.valueOf(Integer.parseInt(sa)).compareTo(Integer.parseInt(sb));
			} catch (NumberFormatException e) {
				// A segment that is not an integer, e.g. 0b against 0a, is compared as text, which
				// gives a positive result here.
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return pa.length - pb.length;
	}
	/**
	 * Tags are matched by name at any depth; a repeated tag overwrites the earlier value and
	 * unknown tags are skipped.
	 */
	private UpdataInfo getUpdataInfo(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		UpdataInfo info = new UpdataInfo();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("version".equals(parser.getName())) {
					info.setVersion(parser.nextText());
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				} else if ("name".equals(parser.getName())) {
					info.setName(parser.nextText());
				} else if ("importanttip".equals(parser.getName())) {
					info.setImportanttip(parser.nextText());
				} else if ("weibo".equals(parser.getName())) {
					// The weibo value is not stored in the returned info but in the static
					// UrlConfig.weibo.
					UrlConfig.weibo = parser.nextText();
				}
				break;
			}
			type = parser.next();
		}
		return info;
	}

}
