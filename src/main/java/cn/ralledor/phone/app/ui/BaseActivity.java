/*
 * Base for the app's screens: onCreate decides whether the custom title bar is used, adds the
 * instance to the static activitys list, loads a layout named after the class, and only then calls
 * the subclass's onCreateFinish. Each overridden setContentView re-runs field injection, which
 * fills View fields of the concrete class whose names match layout ids and sends clicks on
 * @TAInject fields to onClick. onClick sends the two title buttons to titleLeftonClick and
 * titleRightonClick and every other id to setListenerAction. Helpers cover intents, the soft
 * keyboard, login state and analytics calls paired in onResume and onPause.
 */
package cn.ralledor.phone.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.CheckNetworkStateUtil;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.MyView;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.view.LoginFragment;

import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 所有Activity基类文件
 * 封装一些公用代码和方法，加快程序编码速度
 * 集成了多种类型的自定义titlebar的处理，如果能适应多部分页面，则考虑移到本类处理
 * 如果不能，请考虑写入对应Activity类中（减少页面间的耦合度）
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	private Object msg;
	/**
	 * When true, loadDefautLayout picks the layout from the class name; each setContentView
	 * override sets it back to false.
	 */
	private boolean loadDefautLayout = true;
	/**
	 * onCreate calls this with true just before the default layout is loaded.
	 */
	protected void setContentViewBefore(boolean bool) {
		loadDefautLayout = bool;
	}
	private Resources resource;
	private String pkgName;
	/**
	 * Looked up in onCreate and only used while showTitel is true.
	 */
	private TextView tv_title;
	/**
	 * Starts true and is recomputed by isHaveTitle before the window content exists.
	 */
	private boolean showTitel = true;

	private boolean mSwitchOn = MyApplication.getConfig().getBoolean("onOroff", true);

	/**
	 * Assigned by the setTitle overloads that take button images; they stay null until one of
	 * those runs.
	 */
	protected TextView btn_left, btn_right;
	/**
	 * Text for the right title button when setTitle(title, leftImage, rightImage) gets no right
	 * image; null leaves that button hidden.
	 */
	protected String rightButtonText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate because window features such as the custom title must be
		// requested before any content is added.
		isHaveTitle();
		super.onCreate(savedInstanceState);
		/**将Context初始化进MyApplication**/
		Context context = this.getBaseContext();
		if (context == null) {
			throw new IllegalStateException("System services not available to Activities before onCreate()");
		}
		MyApplication.setContext(context);
		// Keeps one entry per instance; onDestroy removes it again.
		if (!activitys.contains(this)) {
			activitys.add(this);
		}

		MyApplication.initDialogContext(this);
		setContentViewBefore(true);
		resource = getResources();
		pkgName = getPackageName();
		// Loading the layout here triggers field injection, so the subclass's View fields are
		// filled before onCreateFinish runs.
		loadDefautLayout();
		if (showTitel) {
			// The title layout is installed after the content view has been set, as the
			// custom-title feature needs.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		}
		// Null when the title layout was not installed.
		tv_title = (TextView) findViewById(R.id.tv_title);
		Log.v("SysLog", "执行判断网络设置任务");

		CheckNetworkStateUtil.checkNetworkState(this);
		// Called last, so subclasses see the content, the title bar and the injected fields.
		onCreateFinish();
	}

	/**
	 * The title bar is shown only when this activity's manifest theme is R.style.title_style and
	 * it is not embedded in an ActivityGroup tab (embedded windows never have a title). If
	 * the lookup fails, showTitel keeps its previous value, which starts as true.
	 */
	private void isHaveTitle() {
		try {
			ActivityInfo activityInfo = getPackageManager().getActivityInfo(new ComponentName(this, getClass()),
					PackageManager.GET_ACTIVITIES);
			if (activityInfo.theme == R.style.title_style && !isChild()) {
				showTitel = true;
			} else {
				showTitel = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (showTitel) {
			// Only requested when the title will be shown, so other themes keep their default
			// window.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
	}

	/**
	 * 根据class name加载布局文件，前提是XML的命名规则要和Activity的一致
	 */
	@SuppressLint("DefaultLocale")
	private void loadDefautLayout() {
		// Skipped once any setContentView has run, since each override clears the flag.
		if (loadDefautLayout) {
			String clsName = getClass().getName();
			// Strips the last 8 characters, so the class name must end in "Activity". For example,
			// "cn.ralledor.phone.app.ui.PushDetailActivity" becomes "PushDetail", then "pushdetail".
			String[] namespage = clsName.substring(0, clsName.length() - 8).split("\\.");
			String layoutName = namespage[namespage.length - 1].toLowerCase(Locale.getDefault());
			// getIdentifier returns 0 when no layout of that name exists; the activity then has no
			// content until the subclass calls setContentView itself.
			int layoutId = resource.getIdentifier(layoutName, "layout", pkgName);
			if (layoutId != 0) {
				setContentView(layoutId);
			}
		}
	}

	/**
	 * 处理自动将XML这实例对象注入到类中，使用ViewOnclick的地方、需要增加注解TAInject
	 * <h4>Field名要与Layout XML中View的ID相同</h4>
	 */
	protected void findViewById() {
		// getDeclaredFields returns only fields declared on the runtime class, so View fields of
		// BaseActivity or any intermediate superclass are not injected.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				if (View.class.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					// The field name is used as the view id name: a field push_share gets the view
					// with id push_share; an unknown name resolves to id 0 and findViewById
					// returns null.
					field.set(this, findViewById(resource.getIdentifier(field.getName(), "id", pkgName)));
					View value = (View) field.get(this);
					if (value == null) {
						// Thrown into the catch below, so a missing view is only logged, the field
						// stays null and the loop goes on to the next field.
						throw new Exception("Field:" + field.getName() + "布局文件中找不到与之ID匹配的");
					}
					// The listener is this activity, so clicks reach onClick and then
					// setListenerAction unless the id is a title button.
					if (field.isAnnotationPresent(TAInject.class))
						value.setOnClickListener(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 增加自定义title，调用此方法设置title
	 * 
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Skipped when no title bar exists, because tv_title would be null; the window title is
		// still set below.
		if (showTitel) {
			tv_title.setText(title);
		}
		super.setTitle(title);
	}

	protected String setRightButtonText(String text) {
		// Stores the text and returns it so callers can pass it straight into setText.
		rightButtonText = text;
		return rightButtonText;
	}

	/**
	 * 设置右侧按钮为画面最右边，标题居中
	 * 
	 */
	public void setTitle(CharSequence title, int leftImage, int rightImage) {
		if (showTitel) {
			btn_left = (TextView) findViewById(R.id.btn_left);
			btn_right = (TextView) findViewById(R.id.btn_right);
			// An image id above 0 shows the left button with that drawable and a click listener; 0
			// hides it but keeps its space (INVISIBLE).
			if (leftImage > 0) {
				btn_left.setCompoundDrawablesWithIntrinsicBounds(leftImage, 0, 0, 0);
				btn_left.setOnClickListener(this);
				btn_left.setVisibility(View.VISIBLE);
			} else {
				btn_left.setOnClickListener(null);
				btn_left.setVisibility(View.INVISIBLE);
			}
			if (rightImage > 0) {
				btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightImage, 0);
				btn_right.setOnClickListener(this);
				btn_right.setVisibility(View.VISIBLE);
			} else {
				// Without a right image the button shows rightButtonText; for example
				// setTitle("消息中心", R.drawable.back, 0) with no text set leaves the right button
				// hidden and unclickable.
				btn_right.setText(setRightButtonText(rightButtonText));
				btn_right.setOnClickListener(setRightButtonText(rightButtonText) != null ? this : null);
				btn_right.setVisibility(setRightButtonText(rightButtonText) != null ? View.VISIBLE : View.INVISIBLE);
			}
		}
		setTitle(title);
	}

	public void setTitle(CharSequence title, CharSequence leftText, CharSequence rightText, int leftImage, int rightImage) {
		if (showTitel) {
			btn_left = (TextView) findViewById(R.id.btn_left);
			btn_right = (TextView) findViewById(R.id.btn_right);
			// The left button is hidden only when it has no image and its text is exactly ""; a
			// null text does not count as empty, so the button stays visible.
			if (leftImage <= 0 && "".equals(leftText)) {
				btn_left.setOnClickListener(null);
				btn_left.setVisibility(View.INVISIBLE);
			} else {
				// A non-empty text replaces the button's label; otherwise the layout's own text is
				// kept.
				if (!"".equals(leftText)) {
					btn_left.setText(leftText);
				}
				if (leftImage > 0) {
					btn_left.setCompoundDrawablesWithIntrinsicBounds(leftImage, 0, 0, 0);
				}
				btn_left.setOnClickListener(this);
				btn_left.setVisibility(View.VISIBLE);
			}
			// Same rule for the right button: image 0 and text "" hide it.
			if (rightImage <= 0 && "".equals(rightText)) {
				btn_right.setOnClickListener(null);
				btn_right.setVisibility(View.INVISIBLE);
			} else {
				if (!"".equals(rightText)) {
					btn_right.setText(rightText);
				}
				if (rightImage > 0) {
					btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightImage, 0);
				}
				btn_right.setOnClickListener(this);
				btn_right.setVisibility(View.VISIBLE);
			}
		}
		setTitle(title);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		loadDefautLayout = false;
		// Re-injects View fields after every content change, so fields point at views of the
		// current layout.
		findViewById();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		loadDefautLayout = false;
		findViewById();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		loadDefautLayout = false;
		findViewById();
	}

	public Object getMsg() {
		return msg;
	}

	public void setMsg(Object msg,int i) {
		this.msg = msg;
	}

	/**
	 * 添加注解的对象需要重写此方法，负责监听器事件处理
	 * 
	 * @param v
	 */
	public abstract void setListenerAction(View v);

	@Override
	public void onClick(View view) {
		// Title buttons get this listener from the setTitle overloads; a subclass that overrides
		// onClick replaces this routing entirely.
		switch (view.getId()) {
			case R.id.btn_left:
				titleLeftonClick(btn_left);
				Logger.f("左面的按钮");
				break;
			case R.id.btn_right:
				titleRightonClick(btn_right);
				Logger.f("右面的按钮");
				break;
			default:
				setListenerAction(view);
				break;
		}
	}

	protected void titleLeftonClick(TextView view) {
		// Default left-button action closes the screen; subclasses override for other behaviour.
		finish();
	}

	protected void titleRightonClick(TextView view) {
		// 如果有需要点击的按钮则调用setRightButtonText方法，然后重写方法，有直接点击的统一直接添加在base中
		Intent intent = new Intent(BaseActivity.this, HomeGroupActivity.class);
		startActivity(intent);
		finish();
	}

	

	/**
	 * 标准无返回的startActivity
	 * 
	 * @param cls
	 * @param flags
	 */
	public void startActivity(Class<? extends Activity> cls, int flags) {
		// Reuses this activity's own incoming intent, so its extras and action travel to the
		// target; a positive flags value replaces the intent's flags.
		Intent intent = getIntent();
		intent.setClass(this, cls);
		if (flags > 0) {
			intent.setFlags(flags);
		}
		startActivity(intent);
	}

	/**
	 * 带返回结果的startActivity
	 * 
	 * @param cls
	 * @param flags
	 */
	public void startActivityForResult(Class<? extends Activity> cls, int flags) {
		Intent intent = getIntent();
		intent.setClass(this, cls);
		if (flags > 0) {
			intent.setFlags(flags);
		}
		// The flags value is also passed as the request code, so onActivityResult receives it in
		// requestCode.
		startActivityForResult(intent, flags);
	}

	/**
	 * 格式化 String.Format
	 * 
	 * @param template
	 * @param date
	 * @return
	 */
	public String formatValue(int template, String... date) {
		// template is a string resource id; each string fills the next placeholder, e.g. a
		// template "%1$s至%2$s" with ("A", "B") gives "A至B".
		String templateStr = getString(template);
		return String.format(templateStr, date);
	}

	/**
	 * 初始化需要在子类中的onCreate函数中调用
	 */
	public abstract void onCreateFinish();

	/**
	 * 存放所有的Activity对象，方便在任意地方关闭。在退出时候需要执行
	 */
	public static ArrayList<Activity> activitys = new ArrayList<Activity>();

	@Override
	protected void onDestroy() {
		Logger.f(getClass().getName() + ".onDestroy()");
		super.onDestroy();
		// Removing after super.onDestroy matches the add in onCreate; the list is static, so
		// entries live as long as the process unless removed.
		activitys.remove(this);
	}

	public void dismiss(View v) {
		// Only MyView clicks act: the top back-stack entry is popped, such as the LoginFragment
		// added by goLogin, and the keyboard is closed.
		if (v instanceof MyView) {
			getSupportFragmentManager().popBackStack();
			hideSoftInput(v.getWindowToken());
		}
	}

	/**
	 * 判断是否点击了关闭键盘按钮
	 * 
	 * @param v
	 * @param event
	 *            触摸事件
	 * @return
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Null or non-EditText views return false, so callers only hide the keyboard around edit
		// fields.
		if (v != null && (v instanceof EditText)) {
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// Edges count as outside: for a field at (10, 100) sized 200x40, a touch at (50, 120)
			// returns false, while (50, 150) or (10, 120) returns true.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	public void hideSoftInput(IBinder token) {
		// A null token, as from a detached view, is ignored.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	public String replaceNull(String str) {
		// Whatever StringUtil.isNullOrEmpty accepts becomes ""; other strings come back unchanged.
		str = StringUtil.isNullOrEmpty(str) ? "" : str;
		return str;
	}

	public boolean isEmptyString(String... strs) {
		int i = 0;
		// Only the first argument is read: ("a", null) gives true, (null, "a") or ("") gives
		// false, and no arguments gives false.
		return i < strs.length && strs[i] != null && !"".equals(strs[i]);
	}


	public void startOneActivity(Class<?> activity) {
		// A fresh intent, so unlike startActivity(cls, flags) no extras of this screen are passed
		// on.
		Intent intent = new Intent();
		intent.setClass(this, activity);
		startActivity(intent);

	}

	public void goLogin() {
		// Does nothing when already logged in.
		if (!AppLiveData.isLogin) {
			 FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			 // No enter animation; fragment_up_out plays when the fragment leaves, including when
			 // it is popped.
			 transaction.setCustomAnimations(0, R.anim.fragment_up_out, 0, R.anim.fragment_up_out);
			 transaction.addToBackStack(null);// 回退栈
			 LoginFragment login = new LoginFragment();
			 // The current layout must contain fl_mybus365 to host the login fragment.
			 transaction.add(R.id.fl_mybus365, login);
			 transaction.commit();
		}
	}

	public void outLogin() {
		// Clears the login flag and coupon values, then passes a newly built VipUser to the stored
		// config.
		AppLiveData.isLogin = false;
		VipUser vipUser = new VipUser();
		AppLiveData.COUPONID = 0;
		AppLiveData.COUPONPRICE = 0;
		PreferenceHandle config = MyApplication.getConfig();
		config.setConfig(vipUser);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume call is matched by the onPause call below for session statistics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
