/*
 * Splash screen that shows a cached splash image or the bundled one, displays the installed
 * version and, on its first resume, asks the server for update parameters. The reply is parsed
 * into UpdataInfo and posted to updateHandler, which either opens the update dialog or goes
 * through firstStart to the home screen after a delay. The dialog's downloader reports the file
 * size, progress, completion and failure as messages 101 to 104 on mHandler. A finished package is
 * installed only if it carries this app's package name and signatures; otherwise DelayStop opens
 * HomeGroupActivity and closes the splash.
 */
package cn.ralledor.phone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.UpdataInfo;
import cn.ralledor.phone.app.service.DownService;
import cn.ralledor.phone.app.service.MultiThreadDownloadUtils;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.InitAppnameUtil;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.app.util.UpdateHandler;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.bean.Dynamichtml;
import cn.ralledor.phone.bean.ViewPagerPicture;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.AppUpdateServer;
import cn.ralledor.phone.gxapp.dataoperate.PhoneparaminfoServer;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class LogoActivity extends Activity{

	private boolean first;
	public static final String PREFS_NAME = "prefs"; 
	public  static  final String FIRST_START="first";//是否第一次进入
	private String updatetime;
	private String description;
	/**
	 * Key in the PHONEPARAMINFO preferences holding the remote splash image length, which onCreate
	 * compares with the local file.
	 */
	public  static  final String UPDFILEL="updfilel";
	public  static  final String UPDATETIME="UpdateTime";
	public  static  final String PHONEPARAMINFO="Phoneparaminfo";

	private ProgressBar mProgress;
	private boolean isUpdate=false;
	private AppUpdateServer appUpdateServer;
	/**
	 * Static default that getUpdateparams replaces with the server's URL before showUpdataDialog
	 * hands it to the downloader.
	 */
	public static String apkURL=UrlConfig.MAIN_HOST+"public/phoneClient/GXPT.apk";
	private SharedPreferences spn;
	private int versionCode;
	private PhoneparaminfoServer pfs;
	private Dialog dialog;
	/**
	 * showDialog and updateChecked together keep onResume from starting a second update check
	 * while a dialog is open or after one check has run.
	 */
	private boolean showDialog=false;
	private boolean updateChecked=false;
	private TextView update_total,update_tex;//更新文件大小,更新状态百比
	private MultiThreadDownloadUtils multiThreadDownloader;
	
	private ImageView iv_logo;
	private Bitmap bitmap;
	protected static final String TAG = "DownloadService";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		isActive();
		InitAppnameUtil.getInstance().getAppname(null);
		 
		pfs=new PhoneparaminfoServer();
		
		getDynamichtmls("201");//加载动态HTML
		
		iv_logo=(ImageView) findViewById(R.id.iv_logo);
		
		// The cached image is used only when its length equals the stored remote length. For
		// example, a 40000-byte partial file against a stored 52000 falls back to
		// R.drawable.flash.
		File f = new File(getApplicationContext().getFilesDir().getAbsolutePath()+"/flash1.jpg");
		boolean flag = f.exists();
		if (flag) {
			spn=getSharedPreferences(PHONEPARAMINFO, Context.MODE_PRIVATE);
			
			 long mlength = spn.getLong(UPDFILEL, 0);//远程文件大小
			 
			 long length = f.length();
			 System.out.println("本地文件长度："+length+"远程文件长度："+mlength);
			 
			 if (length==mlength) {
				 String mBitmap=getApplicationContext().getFilesDir().getAbsolutePath()+"/flash1.jpg";//磁盘目录 
				 bitmap= BitmapFactory.decodeFile(mBitmap);
				iv_logo.setImageBitmap(bitmap);
			}else {
				iv_logo.setImageResource(R.drawable.flash);
			}
			
		}else {
			iv_logo.setImageResource(R.drawable.flash);
		}
		
		TextView version = (TextView) findViewById(R.id.version);
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName=packageInfo.versionName;
			versionCode=packageInfo.versionCode;
			getString(R.string.app_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A versionCode of 999 or more shows "Beta". If the package lookup fails, versionCode
		// stays 0 and versionName keeps its field default "1.0".
		if(versionCode>=999){
			version.setText("© 版本号Beta");
		}else{
			version.setText("© 版本号"+versionName);
		}
		
	}
	
	private void getDynamichtmls(String code) {
		
		pfs.getDynamicHtml(code, new BaseHandler<List<Dynamichtml>>() {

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
			protected void handleSuccessMessage(List<Dynamichtml> result) {

				if(result != null) {
					for (int i = 0; i < result.size(); i++) {
						Dynamichtml dynamichtml = result.get(i);
						String code = dynamichtml.getCode();
						
						// Only entries with code "201" are parsed, as a JSON list of
						// ViewPagerPicture, and the same list is stored in both AppLiveData
						// fields. A parse error is logged and the loop moves on to the next entry.
						if("201".equals(code)) {
							try {
								List<ViewPagerPicture> pagerPictures = new Gson()
										.fromJson(
												dynamichtml.getHtmldata(),
												new TypeToken<ArrayList<ViewPagerPicture>>() {
												}.getType());
								AppLiveData.viewpagerPictures = pagerPictures;
								AppLiveData.specialviewpagerPictures = pagerPictures;
								
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("mmm", "请求code  " + "201" + " 解析出错");
							}
						}
					}
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
			}
		});
	}
	
	/**
	 * 检查更新图片
	 * */
	private void getUpdateTime(){
		
		pfs.getPhoneparaminfo("",new BaseHandler<String>() {
			@Override
			protected void mHandleMessage(Message msg) {}
			
			@Override
			protected void dialogShow(String msg) {}
			
			@Override
			protected void dialogDissmiss(String msg) {}
			
			@Override
			protected void handleSuccessMessage(String t) {
				// The server value is saved as "UpdateTimeNew" and compared with the stored
				// "UpdateTime", which defaults to "". Any non-empty value therefore differs on a
				// first run and triggers getUpdateUrl.
				spn=getSharedPreferences(PHONEPARAMINFO, Context.MODE_PRIVATE);
				 
				 updatetime = spn.getString(UPDATETIME, "");
				 SharedPreferences.Editor edit = spn.edit();
				 edit.putString("UpdateTimeNew", t);
				 edit.commit();
				
				 if (!updatetime.equals(t)) {
					 getUpdateUrl();
					 
				}
			}
			
			@Override
			protected void handleFailMessage(String msg) {
			}
		});
	}
	
	/**
	 * 获取启动下载
	 * */
	private void getUpdateUrl(){
		
		pfs.getPhoneFlashURL("103",new BaseHandler<String>() {
			@Override
			protected void mHandleMessage(Message msg) {}
			
			@Override
			protected void dialogShow(String msg) {}
			
			@Override
			protected void dialogDissmiss(String msg) {}
			
			@Override
			protected void handleSuccessMessage(String t) {
				// DownService receives the splash image URL under the "imgURL" extra.
				Intent service = new Intent(LogoActivity.this,DownService.class);
				service.putExtra("imgURL", t);
				startService(service);
			}
			
			@Override
			protected void handleFailMessage(String msg) {
			}
		});
	}
	

	

	private void isActive() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			AnalyticsConfig.enableEncrypt(true);
		    MobclickAgent.updateOnlineConfig(this.getApplicationContext());
	    	MobclickAgent.onResume(this);
	    	//启动检测版本更新
	    	if (!showDialog && !updateChecked) {
	    		updateChecked=true;
	    		if (Build.VERSION.SDK_INT>=11) {
	    			Logger.f("防止dialog在onresume里重新启动");
	    			getUpdateparams("101");//启动更新检测
				}else {
					updateHandler.sendEmptyMessage(10);
				}
				
			}
	    	
		} catch(Exception e) {
			e.printStackTrace();
			// Any exception here, including from the analytics calls, is routed to mHandler as
			// 104, which dismisses the dialog if shown, shows a network toast and continues to the
			// home screen.
			mHandler.sendEmptyMessage(104);//更新异常
		}
	}
	
	 //根据版本更新检测是否是新版本
	String versionName="1.0";
	/**
	 * noteUpdate opens the update dialog; the other two callbacks wait through firstStart before
	 * leaving the splash.
	 */
	private UpdateHandler updateHandler=new UpdateHandler() {
		
		@Override
		public void noteUpdate(UpdataInfo info) {
			Logger.f("noteUpdate");
			showUpdataDialog(info);
		}
		
		@Override
		public void gotoMainActivity() {
			 firstStart();
		}

		@Override
		public void equUpdate(UpdataInfo info) {
			firstStart();
		}
	};
	
	 private void getUpdateparams(String code){
		 pfs.getUpdateparams("101",new BaseHandler<String>() {
			@Override
			protected void mHandleMessage(Message msg) {}
			
			@Override
			protected void dialogShow(String msg) {}
			
			@Override
			protected void dialogDissmiss(String msg) {}
			
			@Override
			protected void handleSuccessMessage(String t) {
				try{
					UpdataInfo info=new UpdataInfo();
					Gson gson=new Gson();
					info=gson.fromJson(t, UpdataInfo.class);
					apkURL=info.getUrl();
					
					PreferenceHandle config = MyApplication.getConfig();
					String lastCleasrVersion = config.getString("lastCleasrVersion", "1.0");
					//清除缓存
					if(AppUpdateServer.compareVersion(versionName,info.getVersion())<=0&&AppUpdateServer.compareVersion(versionName,lastCleasrVersion)>0){
						String[] strings = info.getIsclear().split(",");
						//清除webView Cach
						MyApplication.cleanCach(strings);
						config.setString("lastCleasrVersion", versionName);
					}
					
					
					// A negative comparison posts 11 with the info to offer an update; otherwise
					// 12 reports the app as current. A JSON or field error falls to the catch and
					// posts 10.
					if(AppUpdateServer.compareVersion(versionName,info.getVersion())<0){
						Message message=Message.obtain();
						message.what=11;//可以更新
						message.obj=info;
						updateHandler.sendMessage(message);
					}else if(AppUpdateServer.compareVersion(versionName,info.getVersion())>=0){
						
						Message message=Message.obtain();
						message.what=12;//已是最新版本
						message.obj=info;
						updateHandler.sendMessage(message);
					}
					
				}catch (Exception e) {
					updateHandler.sendEmptyMessage(10);
				}
			}
			
			@Override
			protected void handleFailMessage(String msg) {
				updateHandler.sendEmptyMessage(10);
			}
		});
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if(null != appUpdateServer){
			appUpdateServer.CancelUpdate();
		}
		// Dropping pending messages keeps a queued 10, 11 or 12 from opening a dialog or a new
		// activity after this activity is destroyed.
		if (updateHandler != null) {
			updateHandler.removeCallbacksAndMessages(null);
		}
	}
	
	 /**
     * 提示更新
     *
     * @param info
     */
	 private void showUpdataDialog(final UpdataInfo info){
		 // mHandler is passed to the downloader so that its results arrive on the main thread,
		 // while getTotalLenth runs on a pool thread.
		 multiThreadDownloader=new MultiThreadDownloadUtils(apkURL, mHandler);
			ThreadPoolUntil.getInstance().run(new Runnable() {
				
				@Override
				public void run() {
					multiThreadDownloader.getTotalLenth();
				}
			});
			
			// The APK is written to the disk cache directory under the app name, for example
			// "<cache>/<app_name>.apk".
			final String sdpath=Util.getDiskCacheDir(getApplicationContext())+"/"+getString(R.string.app_name)+".apk";
			// Literal backslash-n sequences in the server description become real line breaks.
			description=info.getDescription().replace("\\n", "\n");
			String importanttip = info.getImportanttip();
			//创建一个dialog
			dialog=new Dialog(this, R.style.tip_dialog_update);
			// 得到LayoutInflater实例
			LayoutInflater mInflater = LayoutInflater.from(this);
			// 载入Layout XML资源
			View layout = mInflater.inflate(R.layout.tip_dialog_update_new,(ViewGroup) getWindow().getDecorView(), false);
			dialog.setContentView(layout);
			dialog.setCancelable(false);//不能手动取消
			
			TextView tv_tip=(TextView) dialog.findViewById(R.id.tv_tip);
			mProgress=(ProgressBar) dialog.findViewById(R.id.update_progress);
			
			update_tex=(TextView) dialog.findViewById(R.id.update_tex);//百分比
			update_total=(TextView) dialog.findViewById(R.id.update_total);
			ImageView img_cancel=(ImageView) dialog.findViewById(R.id.img_cancel);//取消
			Button btn_update=(Button) dialog.findViewById(R.id.btn_update);//更新
			
			tv_tip.setText(description);
			btn_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isUpdate is never reset in this class, so after the first tap every later
					// tap only shows a toast.
					if(!isUpdate){
						isUpdate=true;
						mProgress.setVisibility(View.VISIBLE);
						
						multiThreadDownloader.startMultiThreadDownload(sdpath,mProgress);	
					}else{
						MyApplication.toast("正在升级应用");
					}
				}
			});
			
			// Cancel closes the dialog, stops a download already started and leaves for the home
			// screen at once, with no delay.
			img_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog=false;
						dialog.dismiss();
						if (isUpdate) {
							multiThreadDownloader.cancelHttpU();
						}
					
					DelayStop();
					 
				}
			});
			
			// importanttip is read as the minimum version code that may skip the update. A null or
			// non-numeric value leaves 0, so the dialog stays cancelable. For example, tip "25"
			// with installed code 20 hides cancel, while "20" shows it.
			int xmlCode=0;
			try {
				xmlCode=Integer.valueOf(importanttip);
			} catch (Exception e) {}
			if(xmlCode<=versionCode){
				// 非强制更新，可以取消
				img_cancel.setVisibility(View.VISIBLE);
			}else{
				
				// 必须更新
				img_cancel.setVisibility(View.GONE);
			}
			dialog.show();
			showDialog=true;
	 }
	 
	 
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is consumed so the splash and the non-cancelable dialog cannot be left this way.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		 return super.onKeyDown(keyCode, event);
	 }

	 /**
	     * 安装更新
	     */
	    private void installUpdate(File file) {
	    	
	    	// FIRST_START is written as true before the package installer is launched.
	    	spn=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    	SharedPreferences.Editor edit = spn.edit();
	    	edit.putBoolean(FIRST_START, true);
			edit.commit();
			
	       
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        // NEW_TASK lets the installer start outside this activity's task, since the activity
	        // finishes right after.
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        i.setAction(Intent.ACTION_VIEW);
	        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	        startActivity(i);
	    }

	    /**
	     * 校验安装包的包名与签名是否与当前应用一致
	     */
	    private boolean isSignedLikeThisApp(File file) {
	    	// Fails on a missing file, an archive the package manager cannot parse, a different
	    	// package name or an empty signature list on either side.
	    	if (file == null || !file.exists()) {
	    		return false;
	    	}
	    	PackageManager pm = getPackageManager();
	    	PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
	    	if (archive == null || archive.signatures == null || archive.signatures.length == 0
	    			|| !getPackageName().equals(archive.packageName)) {
	    		return false;
	    	}
	    	try {
	    		PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
	    		if (own.signatures == null || own.signatures.length == 0) {
	    			return false;
	    		}
	    		// Set equality ignores order and requires every signature to match on both sides.
	    		return new HashSet<Signature>(Arrays.asList(own.signatures))
	    				.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
	    	} catch (PackageManager.NameNotFoundException e) {
	    		return false;
	    	}
	    }
	
	private void firstStart() {
		//延时处理
		new CountDownTimer(3000, 1000){
			@Override
			public void onTick(long millisUntilFinished) {}
			
			@Override
			public void onFinish() {
				DelayStop();
			}
		}.start();
	}
	/**
	 * Reads FIRST_START with default true, then opens HomeGroupActivity with a slide animation and
	 * finishes the splash so that Back cannot return to it.
	 */
	public void DelayStop(){
		spn=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		first=spn.getBoolean(FIRST_START, true);
		spn.edit();
			Intent Intent = new Intent();
			Intent.setClass(this, HomeGroupActivity.class);
			startActivity(Intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
	}
	
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				//下载文件长度
				int total=(Integer) msg.obj;
				// The first division is integer division, so sizes are truncated to whole KiB
				// before the second, floating, division. For example, 5767168 bytes → 5632 → 5.5 →
				// "5.50M".
				double totalLe=total/1024/1024.000;
				
				
				String df = new DecimalFormat("0.00").format(totalLe);
				
				update_total.setText("文件大小："+df+"M");
				// A size of zero or less replaces the text with the "still fetching" message.
				if (total<=0) {
					update_total.setText("文件大小：正在获取中");
				}
				break;
			case 102://更新进度
				int percentUp=(Integer) msg.obj;
				update_tex.setText("已经下载：" + percentUp + "%");
				break;
			case 103://下载完成安装
				File file=(File) msg.obj;
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				// The dialog is dismissed first. A package that fails the check is deleted, a
				// toast is shown and the app continues to the home screen instead of installing.
				if (!isSignedLikeThisApp(file)) {
					if (file != null) {
						file.delete();
					}
					MyApplication.toast("更新文件校验失败");
					DelayStop();
					break;
				}
				installUpdate(file);
				// The splash finishes after handing the file to the installer, without opening the
				// home screen.
				finish();
				break;
			case 104://更新异常
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				MyApplication.toast("下载失败,请检查网络设置");
				DelayStop();
				break;
			default:
				break;
			}
		};
	};
}
