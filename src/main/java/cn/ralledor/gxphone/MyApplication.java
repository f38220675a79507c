/*
 * Sets up process-wide state when the app starts: an optional host override from a system
 * property, the main-thread handler, the shared preference config and a device id. The static
 * helpers then use that state from any thread. runOnMain routes toasts and message dialogs to the
 * main thread. cleanCach removes web, preference and database caches. Two server calls fill
 * AppLiveData and the local passenger table from their success callbacks. onCreate must have run
 * before the helpers are used, because they read the fields it sets.
 */
package cn.ralledor.gxphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.config.SpringConfig;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OftenUseChange;
import cn.ralledor.phone.coach.order.business.PassengerServer;
import cn.ralledor.phone.config.GlobalUrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.business.LoginServer;

import com.ta.util.config.TAIConfig;
import com.ta.util.db.TASQLiteDatabasePool;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 应用入口：全局配置、数据库连接池、提示信息
 */
public class MyApplication extends Application {

	/**
	 * 指向本机服务的系统属性（测试与启动命令设置），值如 http://127.0.0.1:port/
	 */
	private static final String HOST_PROPERTY = "gxphone.host";

	/**
	 * Set in onCreate and null until then; toast() checks this before doing anything.
	 */
	private static MyApplication application;
	private static PreferenceHandle preferenceHandle;
	/**
	 * Handler on the main looper, used by runOnMain to move work off background threads.
	 */
	private static Handler mainHandler;
	/**
	 * Starts as the application; setContext replaces it with any non-null context.
	 */
	private static Context context;
	/**
	 * Held weakly so a closed activity can be collected; showMessage falls back to a toast when it
	 * is gone.
	 */
	private static WeakReference<Activity> dialogContext;

	/**
	 * 设备标识，随请求提交
	 */
	public static String devicId = "";

	/**
	 * Created lazily by getSQLiteDatabasePool.
	 */
	private TASQLiteDatabasePool sqLiteDatabasePool;

	@Override
	public void onCreate() {
		// 服务地址先于其他代码设置（UrlConfig 在首次使用时复制这些地址）
		String host = System.getProperty(HOST_PROPERTY);
		// A missing or empty property leaves the built-in addresses unchanged.
		if (host != null && host.length() > 0) {
			if (!host.endsWith("/")) {
				host = host + "/";
			}
			GlobalUrlConfig.HOST = host;
			GlobalUrlConfig.COACH_HOST = host;
			GlobalUrlConfig.COACH_MAIN_HOST = host;
			GlobalUrlConfig.netnamestr = host.replaceFirst("^[a-z]+://", "").replaceAll("/+$", "");
		}
		super.onCreate();
		application = this;
		context = this;
		mainHandler = new Handler(Looper.getMainLooper());
		preferenceHandle = new PreferenceHandle(this);
		// Must follow the PreferenceHandle creation, since readDeviceId may read and write it.
		devicId = readDeviceId();
	}

	/**
	 * Prefers ANDROID_ID. When that is null or empty, it reuses the id saved under devicId. Only
	 * if none is saved does it generate a random UUID with the dashes removed (32 hex characters)
	 * and save it, so later launches return the same value.
	 */
	private String readDeviceId() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = preferenceHandle.getString("devicId", "");
			if (id.length() == 0) {
				id = UUID.randomUUID().toString().replace("-", "");
				preferenceHandle.setString("devicId", id);
			}
		}
		return id;
	}

	public static MyApplication getApplication() {
		return application;
	}

	/**
	 * 全局配置（用户信息、设置项），整个应用共用一个
	 */
	public static PreferenceHandle getConfig() {
		return preferenceHandle;
	}

	/**
	 * 与 getConfig() 是同一个配置
	 */
	public TAIConfig getConfig(int type) {
		return preferenceHandle;
	}

	/**
	 * Synchronized so that concurrent first calls create a single pool; later calls return the
	 * stored instance.
	 */
	public synchronized TASQLiteDatabasePool getSQLiteDatabasePool() {
		if (sqLiteDatabasePool == null) {
			sqLiteDatabasePool = TASQLiteDatabasePool.getInstance(this);
		}
		return sqLiteDatabasePool;
	}

	public static void setContext(Context ctx) {
		if (ctx != null) {
			context = ctx;
		}
	}

	public static void initDialogContext(Activity activity) {
		dialogContext = new WeakReference<Activity>(activity);
	}

	/**
	 * Runs inline on the main thread and otherwise posts; requires onCreate to have created
	 * mainHandler.
	 */
	private static void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/**
	 * 提示信息，任何线程均可调用
	 */
	public static void toast(final String text) {
		// Calls made before onCreate, or with null text, are dropped silently.
		if (application == null || text == null) {
			return;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 资源文字的提示；不是资源编号时显示该数字
	 */
	public static void toast(int resId) {
		String text;
		try {
			// An unknown id throws and the number itself is shown, e.g. toast(42) shows 42. Before
			// onCreate the null application also lands in the catch, and the inner toast then
			// drops the text.
			text = application.getString(resId);
		} catch (Exception e) {
			text = String.valueOf(resId);
		}
		toast(text);
	}

	public static void showToast(String text) {
		toast(text);
	}

	/**
	 * 在当前界面弹出消息框，界面已关闭时改为提示
	 */
	public static void showMessage(final String text) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The activity is read when the runnable runs, so an activity that finished
				// between posting and running is caught here.
				Activity activity = dialogContext == null ? null : dialogContext.get();
				if (activity == null || activity.isFinishing()) {
					toast(text);
					return;
				}
				new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("确定", null).show();
			}
		});
	}

	/**
	 * 清除缓存：不带参数时全部清除；带参数时只清除所列项（webview 网页缓存，novip 非会员信息，data 数据库缓存）
	 */
	public static void cleanCach(String... items) {
		// Null or no arguments means every section below runs.
		boolean all = items == null || items.length == 0;
		List<String> list = new ArrayList<String>();
		if (!all) {
			for (String item : items) {
				// Names are trimmed and lower-cased, so " WebView " selects the webview section; a
				// null entry throws here.
				list.add(item.trim().toLowerCase());
			}
		}
		if (all || list.contains("webview")) {
			// deleteFiles empties these directories but leaves the directories themselves in
			// place.
			deleteFiles(application.getCacheDir());
			deleteFiles(new File(application.getApplicationInfo().dataDir, "app_webview"));
			application.deleteDatabase("webview.db");
			application.deleteDatabase("webviewCache.db");
		}
		if (all || list.contains("novip")) {
			// Mode 0 is the private mode; commit writes synchronously before the method continues.
			application.getSharedPreferences("ordercontactperson", 0).edit().clear().commit();
		}
		if (all || list.contains("data")) {
			// The pool is closed before its database file is deleted.
			application.getSQLiteDatabasePool().close();
			application.deleteDatabase(TASQLiteDatabasePool.DEFAULT_DB_NAME);
		}
		Logger.d("MyApplication", "清除缓存 " + (all ? "全部" : list.toString()));
	}

	private static void deleteFiles(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Depth-first: each child is emptied before it is deleted. listFiles returns null for a
		// plain file, so only directories are descended.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
				child.delete();
			}
		}
	}

	/**
	 * 取系统参数（编号以 | 分隔）并存入 AppLiveData：008 客服电话，012 每日可取消订单次数，037 查询结果页提示，028 抽奖活动、033 分享活动是否开启
	 */
	public static void getParams(String codes) {
		// Callbacks run on the looper of the calling thread (see BaseHandler); the wait-dialog
		// hooks are left empty.
		new LoginServer().getHelpParam(codes, new BaseHandler<ArrayList<HashMap<String, String>>>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void handleSuccessMessage(ArrayList<HashMap<String, String>> result) {
				if (result == null) {
					return;
				}
				// Each row carries code and value, plus remark for 037; unknown codes are ignored.
				for (HashMap<String, String> param : result) {
					String code = param.get("code");
					String value = param.get("value");
					try {
						if ("008".equals(code)) {
							AppLiveData.servicePhone = value;
							// Keeps digits only, e.g. 400-123-4567 becomes 4001234567; a null
							// value becomes empty.
							AppLiveData.truePhone = value == null ? "" : value.replaceAll("[^0-9]", "");
						} else if ("012".equals(code)) {
							// A null or non-numeric value throws. The catch below logs it and
							// keeps the previous setting, and later rows are still processed.
							AppLiveData.CancelOrderLimited = Integer.parseInt(value.trim());
						} else if ("037".equals(code)) {
							AppLiveData.isShowNotice = Integer.parseInt(value.trim());
							AppLiveData.serviceRemark = param.get("remark");
						} else if (SpringConfig.LOTERRYACITIVITY_ID.equals(code)) {
							// Only the exact text 1 turns the activity on; anything else,
							// including null, turns it off.
							AppLiveData.lotteryactivity = "1".equals(value);
						} else if (SpringConfig.SHAREACTIIVITY_ID.equals(code)) {
							AppLiveData.shareactivity = "1".equals(value);
						}
					} catch (Exception e) {
						Logger.e("MyApplication", "参数 " + code + " 无效: " + value);
					}
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				Logger.e("MyApplication", "取参数失败 " + msg);
			}
		});
	}

	/**
	 * 客户端信息：系统|机型|系统版本|应用版本
	 */
	public static String getClientInfo() {
		String versionName = "";
		try {
			// On failure versionName stays empty, and the string still ends with a separator.
			PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "android|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + versionName;
	}

	/**
	 * 订单状态的文字
	 */
	public static void initOrderState(String status, TextView textView) {
		String text;
		// Codes 0 to 6 map to fixed labels; any other value, including null, is shown as given.
		if ("0".equals(status)) {
			text = "待支付";
		} else if ("1".equals(status)) {
			text = "支付中";
		} else if ("2".equals(status)) {
			text = "支付失败";
		} else if ("3".equals(status)) {
			text = "已支付";
		} else if ("4".equals(status)) {
			text = "已取消";
		} else if ("5".equals(status)) {
			text = "已退票";
		} else if ("6".equals(status)) {
			text = "已过期";
		} else {
			text = status;
		}
		textView.setText(text);
	}

	/**
	 * 登录后更新本地常用乘车人
	 */
	public static void updatePassenger(final PreferenceHandle config) {
		// Requires a stored VipUser; its userid is also used to tag and clean the local rows.
		final String userid = config.getConfig(VipUser.class).getUserid();
		new PassengerServer().findPassenger(userid, "1", "100", new BaseHandler<OftenUseChange>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void handleSuccessMessage(OftenUseChange result) {
				List<OftenUse> oftenUses = result.getOftenUses();
				SqliteHanler<OftenUse> sqliteHanler = new SqliteHanler<OftenUse>(OftenUse.class);
				// Removes only this user's stored passengers, leaving other users' rows in place,
				// before the fresh list is inserted.
				for (OftenUse old : sqliteHanler.selectData(false, null, null, null, null, null)) {
					if (userid != null && userid.equals(old.getVipid())) {
						sqliteHanler.deleteObj(old);
					}
				}
				// Replaced even when the server sends no list, in which case the in-memory list is
				// left empty.
				AppLiveData.oftenUses = new ArrayList<OftenUse>();
				if (oftenUses != null) {
					for (OftenUse oftenUse : oftenUses) {
						// Tagged with the user id so the next refresh can find and delete these
						// rows.
						oftenUse.setVipid(userid);
						sqliteHanler.insertData(oftenUse);
					}
					AppLiveData.oftenUses.addAll(oftenUses);
				}
				// Released once all deletes and inserts are done.
				sqliteHanler.releaseSQLiteDatabase();
			}

			@Override
			protected void handleFailMessage(String msg) {
				Logger.e("MyApplication", "更新常用乘车人失败 " + msg);
			}
		});
	}
}
