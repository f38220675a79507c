/*
 * Runs a shake-to-draw lottery screen that shows prize coupons. onCreate sizes a bitmap LRU cache,
 * builds the custom title bar and calls initView, which caches six wheel frames and asks
 * LotteryServer for this user's result. Only after a numeric reply does it load recent winners
 * into a scrolling list and register a ShakeListener. Each shake calls mmclick, whose worker
 * thread posts frame messages to mHandler on the UI thread and then a stop message carrying the
 * final position, which mHandler turns into prize text.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.ShakeListener;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.festicity.bean.Laureates;
import cn.ralledor.phone.coach.festicity.business.LotteryServer;
import cn.ralledor.phone.coach.festicity.view.TimerTaskForListViewRolling;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * 类型描述:摇一摇抽奖逻辑
 */
public class ShakeLotteryActivity extends Activity {

	/**
	 * Shows the wheel; mHandler swaps its bitmap on every frame message.
	 */
	private ImageView iv_lottery;
	// 可用内存最大值的1/8,用来存储图片的内存大小
	private LruCache<String, Bitmap> mMemoryCache;
	private int strategylottery;// 中奖数字
	private String userid;// 用户id
	private String deviceid;//设备id
	
	private ShakeListener shakeListener; // 摇一摇监听器
	private ListView history_list;// 历史中奖记录
	
	/**
	 * Full-size decoded frames, one per wheel position, also held in bitmaps and the memory cache.
	 */
	Bitmap wheel;
	Bitmap wheel1;
	Bitmap wheel2;
	Bitmap wheel3;
	Bitmap wheel4;
	Bitmap wheel5;
	
	// 指示信息,用于消息处理
	public static final int MESSAGE_1 = 11;
	/**
	 * Frame codes MESSAGE_1 to MESSAGE_6 are chosen by number % 6 in mmclick, and each shows the
	 * next pic_720 drawable, wrapping from pic_720_6 back to pic_720_1.
	 */
	public static final int MESSAGE_2 = 22;
	public static final int MESSAGE_3 = 33;
	public static final int MESSAGE_4 = 44;
	public static final int MESSAGE_5 = 55;
	public static final int MESSAGE_6 = 66;
	public static final int MESSAGE_STOP = 10;

	// 标识位
	private boolean clickEnable = false;

	/**
	 * Set only while the help popup is or was open; tv_right's listener reads it together with
	 * clickEnable.
	 */
	private PopupWindow popupWindow;

	/**
	 * Keyed by drawable id; initView copies each entry into mMemoryCache under String.valueOf(id),
	 * the key loadBitmap looks up.
	 */
	private Map<Integer,Bitmap> bitmaps=new HashMap<Integer, Bitmap>();

	Handler handler;

	private Timer timer;// 中奖记录滚动定时器

	/**
	 * 处理转盘图片切换和抽奖结果显示
	 */
	Handler mHandler = new Handler() {
		// Built on the thread that creates the activity, so handleMessage runs on the main thread
		// and may touch views posted to it from the spin thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_1:
				loadBitmap(R.drawable.pic_720_2,iv_lottery);
				break;
			case MESSAGE_2:
				loadBitmap(R.drawable.pic_720_3,iv_lottery);
				break;
			case MESSAGE_3:
				loadBitmap(R.drawable.pic_720_4,iv_lottery);
				break;
			case MESSAGE_4:
				loadBitmap(R.drawable.pic_720_5,iv_lottery);
				break;
			case MESSAGE_5:
				loadBitmap(R.drawable.pic_720_6,iv_lottery);
				break;
			case MESSAGE_6:
				loadBitmap(R.drawable.pic_720_1,iv_lottery);
				break;
			// The stop position arrives under the Bundle key "msg". Positions 0 and 4 give first
			// prize (3), 2 second (2), 5 third (1), and 1 or 3 a miss.
			case MESSAGE_STOP:
				int num = msg.getData().getInt("msg");
				// %1$s takes the prize name and %2$s the coupon amount in red; &#160; entities pad
				// the line with non-breaking spaces.
				String myHt="<html><body><font color=\"#27292b\">%1$s</font><font color=\"#F00105\">%2$s</font><font color=\"#27292b\">元优惠券 &#160;&#160;&#160;&#160; </font></body></html>" ;
				switch (num) {
				case 0:
					tv_result.setText(Html.fromHtml(String.format(myHt, "一等奖", 3)));
					break;
				case 1:
					tv_result.setText("很遗憾，谢谢您参与！");
					break;
				case 2:
					tv_result.setText(Html.fromHtml(String.format(myHt, "二等奖", 2)));
					break;
				case 3:
					tv_result.setText("很遗憾，谢谢您参与！");
					break;
				case 4:
					tv_result.setText(Html.fromHtml(String.format(myHt, "一等奖", 3)));
					break;
				case 5:
					tv_result.setText(Html.fromHtml(String.format(myHt, "三等奖", 1)));
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * UI
	 */
	private TextView tv_title;//标题
	private TextView tv_right;//右边菜单
	private TextView btn_left;//返回
	
	private TextView tv_result;//抽奖结果

	private ProgressDialog pd;//进度对话框
	private LotteryServer lotteryServer;//抽奖服务类

	private String orderno;//订单号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and initTitle can only install
		// it afterwards, which is why these calls come in this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shakelottery);
		// 获取最大可用内存
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 设置缓存空间为可用内存的1/8
		final int cacheSize = maxMemory / 8;
		// Both the limit and sizeOf are in kilobytes. For example, a 64 MB heap gives 65536 KB, so
		// the cache holds 8192 KB of bitmaps.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};

		initTitle();
		initView();

	}

	/**
	 * 添加bitmap到缓存中
	 * @param key 键值
	 * @param bitmap 缓存的图片
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// If the key is already present, the cached bitmap is kept and the new one is not stored.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 *  获取bitmap内存缓存
	 * @param key 键值
	 * @return 缓存中的图片
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 载入图片
	 * @param resId 资源id
	 * @param imageView 图片控件
	 */
	public void loadBitmap(int resId, ImageView imageView) {
		// Reads only from the cache; if a frame has been evicted, the ImageView keeps its current
		// image and nothing is decoded.
		final String imageKey = String.valueOf(resId);
		final Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	// 计算inSampleSize，用于压缩图片
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的宽度和高度
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;

		// Returns 1 when the source already fits. Otherwise it takes the smaller of the rounded
		// ratios: for example, 720x1280 to 100x100 gives round(12.8)=13 and round(7.2)=7, so 7.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass fills outWidth and outHeight but allocates no
		// pixels.
		BitmapFactory.decodeResource(res, resId, options);

		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// The second pass decodes pixels using the sample size computed from the bounds found
		// above.
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

		return bitmap;
	}

	private void initView() {
		iv_lottery = (ImageView) findViewById(R.id.iv_lottery);
		history_list = (ListView) findViewById(R.id.history_list);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) history_list.getLayoutParams();
		int marginTop = layoutParams.topMargin;
		DisplayMetrics dm = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int heightPixels = dm.heightPixels;
		int densityDpi = dm.densityDpi;
		
		//60的映射
		int ha = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm);
		
		int temp = ha*(densityDpi/320) / heightPixels;  //算出相对高分比
		
		history_list.setLayoutParams(layoutParams);
		System.out.println("densityDpi:"+densityDpi);
		System.out.println("距离上边距:"+marginTop);
		
		//result
		tv_result = (TextView) findViewById(R.id.tv_result);

		// Decoded at full size on the main thread, unlike the sampled path in BitmapWorkerTask.
		wheel = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_720_1);
		wheel1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_720_2);
		wheel2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_720_3);
		wheel3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_720_4);
		wheel4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_720_5);

		wheel5 = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_720_6);
		
		
		bitmaps.put(R.drawable.pic_720_1,wheel);
		bitmaps.put(R.drawable.pic_720_2,wheel1);
		bitmaps.put(R.drawable.pic_720_3,wheel2);
		bitmaps.put(R.drawable.pic_720_4,wheel3);
		bitmaps.put(R.drawable.pic_720_5,wheel4);
		bitmaps.put(R.drawable.pic_720_6,wheel5);
		Iterator<Map.Entry<Integer,Bitmap>> iterator = bitmaps.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<Integer,Bitmap> entry = iterator.next();
			addBitmapToMemoryCache(entry.getKey().toString(),entry.getValue());
		}
		
		
		//订单bean
		lotteryServer = new LotteryServer();
		pd = new ProgressDialog(this, lotteryServer);
		// The order is optional; without the "orders" extra, orderno stays null and is sent as
		// null.
		Serializable serializableExtra = getIntent().getSerializableExtra("orders");
		Orders orders;
		if(serializableExtra != null){
			orders = (Orders) serializableExtra;
			orderno = orders.getOrderno();
		}
		
		// The user id comes from the VipUser stored in application config, and the device id from
		// the application field.
		VipUser vipUser = MyApplication.getConfig().getConfig(VipUser.class);
		userid = vipUser.getUserid();
		deviceid =  MyApplication.devicId;
		
		//传入订单号，用户id，设备id进行抽奖
		getLotteryResult(orderno, userid, deviceid);
	}

	/**
	 * 抽奖
	 * @param orderNumber 订单号
	 * @param userId 用户id
	 * @param deviceId 设备id
	 */
	private void getLotteryResult(String orderNumber, String userId, String deviceId) {
		// BaseHandler calls dialogShow and dialogDissmiss around the request, so the progress
		// dialog covers the wait.
		lotteryServer.getLotteryResult(orderNumber, userId, deviceId, new BaseHandler<String>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}
			
			@Override
			protected void handleSuccessMessage(String ret) {
				try {
					// A non-numeric reply is the server's message: it is toasted and, as on a
					// failure, shakes do nothing.
					strategylottery = Integer.parseInt(ret);
				} catch (Exception e) {		
					MyApplication.toast(ret);
					return;
				}

				System.out.println("获取中奖数字为："+strategylottery);
				//初始化最新抽奖信息
				checkLottery();
				// The listener is created only here, so before a numeric result arrives onResume
				// and onPause find it null and shakes do nothing.
				shakeListener = new ShakeListener(ShakeLotteryActivity.this);
				shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
					@Override
					public void onShake() {
						mmclick();
					}
				});
			}
			
			@Override
			protected void handleFailMessage(String ret) {
				// On failure no listener is registered, so the screen stays inert.
				MyApplication.toast(ret);
			}

			@Override
			protected void dialogShow(String msg) {
				pd.show(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				try {
					pd.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取最新中奖记录
	 */
	private void checkLottery() {
		// Shares pd with the lottery request, so its dialog shows while recent winners load.
		lotteryServer.checkLottery(userid, new BaseHandler<List<Laureates>>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(List<Laureates> results) {
					if (results != null && results.size() > 0) {
						Object object = results.get(0);
						// The first element is tested before starting the roll. The timer runs
						// TimerTaskForListViewRolling every 100 ms after a 100 ms delay until
						// onDestroy cancels it.
						if(object instanceof Laureates){
							timer = new Timer();
							timer.schedule(new TimerTaskForListViewRolling(results, history_list, ShakeLotteryActivity.this), 100, 100);
						}

				}
			}
			
			@Override
			protected void handleFailMessage(String ret) {
				MyApplication.toast(ret);
			}

			@Override
			protected void dialogShow(String msg) {
				pd.show(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				try {
					pd.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Spin counter shared with the worker thread; each shake overwrites it with a start of 1 to 6
	 * before the loop advances it.
	 */
	int number = 8;

	/**
	 * Volatile so the worker's reset is seen by the next onShake. While true, extra shakes are
	 * ignored.
	 */
	private volatile boolean spinning = false;

	public void mmclick() {
		if (spinning) {
			return;
		}
		spinning = true;
		// A random start makes the number of frames vary. The loop ends at 55+num whatever the
		// start, so only the length of the spin changes.
		number = new Random().nextInt(6) + 1;
		Log.i("chz", number + "");
		new Thread(new Runnable() { // 自旋
			@Override
			public void run() {
				int num = strategylottery;
				int[] num_one = { 1, 3 };
				int[] num_two = { 0, 4 };

				// The server's strategylottery picks the wheel stop: 4 is a miss (1 or 3 with
				// equal chance), 1 the first prize (0 or 4), 2 the second, anything else the third.
				if (num == 4) {
					num = num_one[(int) Math.floor(Math.random()
							* num_one.length)];
				} else if (num == 1) {
					num = num_two[(int) Math.floor(Math.random()
							* num_two.length)];
				} else if (num == 2) {
					num = 2;
				} else {
					num = 5;
				}

				// The last frame sent is number 54+num, and 54 is a multiple of 6, so the wheel
				// stops on frame num % 6. For example, num=2 ends at 56, 56 % 6 = 2, MESSAGE_2 and
				// pic_720_3, which matches the second-prize text.
				while (number < 55 + num) {
					Message m = new Message();
					switch (number % 6) {
					case 0:
						m.what = MESSAGE_6;
						break;
					case 1:
						m.what = MESSAGE_1;
						break;
					case 2:
						m.what = MESSAGE_2;
						break;
					case 3:
						m.what = MESSAGE_3;
						break;
					case 4:
						m.what = MESSAGE_4;
						break;
					case 5:
						m.what = MESSAGE_5;
						break;
					}
					number++;
					mHandler.sendMessage(m);
					try {
						// Slows the spin in steps: 200 ms while the advanced counter is below 50,
						// 400 ms from 51 to 54, and 600 ms otherwise.
						if (number < 50) {
							Thread.sleep(200);
						} else if (number > 50 && number < 55) {
							Thread.sleep(400);
						} else {
							Thread.sleep(600);
						}
					} catch (Exception e) {
						System.out.println("抽奖" + e.getMessage());
					}
				}
				// The stop message is queued after the last frame, so the result text shows once
				// the wheel has settled.
				Message m = new Message();
				m.what = MESSAGE_STOP;
				Bundle data = new Bundle();
				data.putInt("msg", num);
				m.setData(data);
				mHandler.sendMessage(m);
				// Cleared only after the stop message is queued, so a shake during the spin cannot
				// start a second thread.
				spinning = false;
			}
		}).start();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// Installs the title layout requested in onCreate; the findViewById lookups below depend
		// on it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.btn_right);
		btn_left = (TextView) findViewById(R.id.btn_left);
		tv_title.setText("摇一摇");
		tv_right.setText("说明");
		btn_left.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);

		// 返回键
		btn_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the help popup on a second tap. If the popup was dismissed by an outside
				// touch, isShowing is false and a new one is inflated instead.
				if (clickEnable && popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					clickEnable = false;
				} else {
					View popupWindow_view = getLayoutInflater().inflate(R.layout.mypopwindow, null, false);
					// 获取窗口管理器
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					// 获取屏幕的高度
					int hight = wm.getDefaultDisplay().getHeight();
					int weight = wm.getDefaultDisplay().getHeight();

					// 创建PopupWindow实例,宽度铺满,高度自适应
					popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
					// 这里不需要获取焦点，否则下拉ListView无法滑动,并且点击子项时，onListItemClick方法无法被触发
					// 获取焦点后ListView的列表点击事件就会无效
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(false);
					// 设置悬浮框的显示位置(使用在哪个控件之下)
					popupWindow.showAsDropDown(v, 0, hight / 48);

					clickEnable = true;
				}

			}
		});

		// Opens the home activity without calling finish, so this screen stays in the back stack.
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 跳转到首页
				startActivity(new Intent(ShakeLotteryActivity.this, HomeGroupActivity.class));

			}
		});
	}

	/**
	 * Sensor listening is limited to the resumed state and is paired with stop in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (shakeListener != null) {
			shakeListener.start();
		}
	}

	@Override
	protected void onPause() {
		if (shakeListener != null) {
			shakeListener.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops the winners list from rolling after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it does nothing here; leaving the screen goes through the
		// title's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Decodes a resource id at about 100x100 off the main thread and stores it in the cache under
	 * the same string key that loadBitmap uses.
	 */
	public class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Integer... params) {
			final Bitmap bitmap = decodeSampledBitmapFromResource(getResources(), params[0], 100, 100);
			addBitmapToMemoryCache(String.valueOf(params[0]), bitmap);
			return bitmap;
		}
	}

}
