// Stand-in of the Baidu map SDK's map view: a plain renderer with no map tiles. It fills a plain
// background and draws each marker's image where it lies from the centre (a flat projection).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private static final float PX_PER_DEGREE = 20000f;

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.markers.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xDF));
		for (MarkerOptions m : map.markers) {
			if (m.position == null || m.icon == null) {
				continue;
			}
			Bitmap b = BitmapFactory.decodeResource(getResources(), m.icon.resourceId);
			if (b == null) {
				continue;
			}
			float x = getWidth() / 2f, y = getHeight() / 2f;
			if (map.center != null) {
				x += (float) (m.position.longitude - map.center.longitude) * PX_PER_DEGREE;
				y -= (float) (m.position.latitude - map.center.latitude) * PX_PER_DEGREE;
			}
			// the image's bottom centre marks the place
			canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight(), null);
		}
	}
}
