/*
 * Base for support-library fragments whose views are wired by naming convention: onCreateView
 * inflates a layout named after the class, and onActivityCreated then binds each View field of the
 * subclass to the id of the same name before calling onCreateActivityFinish. The root view and
 * fields annotated with TAInject share this fragment as click listener, so a subclass handles all
 * their clicks in one onClick.
 */
package cn.ralledor.phone.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralledor.phone.app.ui.BaseActivity;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;
import java.util.Locale;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected BaseActivity activity;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host must be a BaseActivity or this cast throws; the field is used afterwards for
		// every resource lookup.
		this.activity = (BaseActivity) activity;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.setOnClickListener(this); // 点击contentView空白处不落下传递事件
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView;
		String layoutName = getLoadDefautLayoutName();
		// getIdentifier returns 0 when no layout of that name exists, which selects the
		// placeholder TextView branch.
		int layoutID = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());

		if (layoutID == 0) {
			contentView = new TextView(activity);
			((TextView) contentView).setText("没有找到布局文件" + layoutName + ".xml，请复写当前Fragment的onCreateView方法，为当前Fragment指定一个视图");
		} else {
			contentView = inflater.inflate(layoutID, null);
		}
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding runs before the subclass hook so its View fields are already filled in there.
		findViewById();
		onCreateActivityFinish();
	}

	/*
	 * 得到默认的布局文件名 Fragment类名的小写即为布局文件的名字
	 */
	protected String getLoadDefautLayoutName() {
		// For a class named a.b.HomeFragment the last dot-separated part is HomeFragment, giving
		// the layout name homefragment.
		String[] arrays = getClass().getName().split("\\.");
		return arrays[arrays.length - 1].toLowerCase(Locale.getDefault());
	}

	/*
	 * 为每个View从布局文件中找到其对应的ID
	 */
	protected void findViewById() {
		View v = getView();
		try {
			// getDeclaredFields covers only fields declared on the concrete subclass, not
			// inherited ones; failures are caught per field so one missing id does not stop the
			// rest from binding.
			Field[] fields = getClass().getDeclaredFields();
			for (Field field : fields) {
				try {
					if (View.class.isAssignableFrom(field.getType())) {
						field.setAccessible(true);
						field.set(this, v.findViewById(activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName())));
						View view = (View) field.get(this);
						if (view == null) {
							/*
							 * 找不到与字段名同名的ID时，findViewById返回null
							 */
							throw new Exception("Field:" + field.getName() + "布局文件中找不到与之ID匹配的");
						} else {
							if (field.isAnnotationPresent(TAInject.class)) {
								view.setOnClickListener(this);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用新Fragment替换当前Fragment所在的容器
	 */
	protected void replaceFragment(Fragment fragment, boolean isBack, int animIn, int animOut) {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.setCustomAnimations(animIn, animOut, animIn, animOut);
		// getId is the id of the container this fragment sits in, so the new fragment takes its
		// place there; the same animations are reused for pop enter and pop exit.
		trans.replace(getId(), fragment);
		if (isBack)
			trans.addToBackStack(null);
		trans.commit();
	}

	protected String formatValue(int rId, String... params) {
		String s = getString(rId);
		return String.format(s, params);
	}

	/**
	 * Activity的onCreate方法执行完后会被调用
	 */
	protected abstract void onCreateActivityFinish();

}
