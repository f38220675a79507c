/*
 * Generic list adapter that turns a list of items into row views and lets subclasses fill each row
 * through setItemView. For a new row it creates a holder of class V by reflection, inflates the
 * layout, and fills every holder field with the view whose id resource has the same name as the
 * field. Recycled rows reuse the holder kept in the view tag. The list is held by reference, so
 * setclear and setData change what getCount and getItem report.
 */
package cn.ralledor.phone.app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;
import java.util.List;

public abstract class MyBaseAdapter<V, E> extends BaseAdapter {
	
	protected Context context;
	private List<E> data;
	private Class<V> viewHolder;
	private int layout;
	private View.OnClickListener listener;
	
	protected abstract void setItemView(V holder, E item, int position);
	
	public void setclear() {
		if(data != null) {
			data.clear();
		}
	}
	
	public MyBaseAdapter(Context context, int layout, List<E> data, Class<V> viewHolder, View.OnClickListener listener) {
		this.context = context;
		this.data = data;
		this.viewHolder = viewHolder;
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	
	@Override
	public E getItem(int position) {
		return data == null ? null : data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		V holder = null;
		if(convertView == null) {
			try {
				// newInstance needs a no-argument constructor on V; if it throws, holder stays
				// null and each field injection fails and is logged.
				holder = viewHolder.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView = LayoutInflater.from(context).inflate(layout, null);
			findViewById(convertView, holder);
			convertView.setTag(holder);
		} else {
			// A recycled row returns the holder stored in its tag, so reflection runs only once
			// per row view.
			holder = (V) convertView.getTag();
		}
		setItemView(holder, getItem(position), position);
		return convertView;
	}

	// 按字段名查找同名id的view并注入holder，带TAInject注解的字段绑定点击事件
	public void findViewById(View convertView, V holder) {
		Field[] fields = viewHolder.getDeclaredFields();
		for(Field field : fields) {
			try {
				field.setAccessible(true);
				String name = field.getName();
				// A field named title looks up R.id.title through getIdentifier; an unknown name
				// gives 0, findViewById returns null, and the exception thrown below is only
				// logged by the catch.
				int id = getRIdValue(name);
				View v = convertView.findViewById(id);
				if(v == null) {
					throw new RuntimeException("没有找到view:" + name);
				}
				field.set(holder, v);
				if(field.isAnnotationPresent(TAInject.class)) {
					// Views on TAInject fields share the constructor's one listener and become
					// unfocusable so they do not take the list row's own clicks.
					v.setOnClickListener(listener);
					v.setFocusable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


    private int getRIdValue(String idName) {
		return context.getResources().getIdentifier(idName, "id", context.getPackageName());
	}
	
	protected String formatValue(int resId, String... args) {
		String text = context.getString(resId);
		return String.format(text, args);
	}
	
	protected float getScale() {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;     // 屏幕宽度（像素）
		int heightPixels = metric.heightPixels;
		float density = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi;      // 屏幕密度（120 / 160 / 240）
		float scale = (width / density) / 320 / density;  // 实际像素(px) = 虚拟像素(dp) * density
		return scale;
	}
	
	public void setData(List<E> data) {
		this.data = data;
	}
}
