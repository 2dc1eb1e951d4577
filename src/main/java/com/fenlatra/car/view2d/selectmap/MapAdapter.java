/*
 * Feeds the map gallery. The count comes from the saved map list, each item's data is its stage
 * id, and each view is a fresh ImageView stretched to fill a size worked out from the drawable and
 * the canvas.
 */
package com.fenlatra.car.view2d.selectmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenlatra.car.R;
import com.fenlatra.car.view2d.digits.DigitImages;
import com.fenlatra.car.view2d.save.SaveManager;

/**
 * 地图画廊的适配器: one image per stage of record/map.xml, in gallery order (position i is stage
 * DigitImages.getStageId(i)). Items are sized like CoverFlow's item height: the image's own size
 * times 1, 2 or 3 for canvas 480, 640 or 1040.
 */
class MapAdapter extends BaseAdapter {

	/**
	 * Indexed by gallery position, so SaveManager.maps must not hold more than these 17 entries.
	 */
	private static final int[] MAP_IMAGES = { R.drawable.map1, R.drawable.map2,
			R.drawable.map3, R.drawable.map4, R.drawable.map5, R.drawable.map6,
			R.drawable.map7, R.drawable.map8, R.drawable.map9, R.drawable.map10,
			R.drawable.map11, R.drawable.map12, R.drawable.map13, R.drawable.map14,
			R.drawable.map15, R.drawable.map16, R.drawable.map17 };

	private final Context context;

	MapAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return SaveManager.maps.size();
	}

	@Override
	public Object getItem(int position) {
		return DigitImages.getStageId(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; the stage id is what getItem returns.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = new ImageView(context);
		Drawable drawable = context.getResources().getDrawable(MAP_IMAGES[position]);
		int zoom = getZoom();
		image.setImageDrawable(drawable);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Example: a 120×80 drawable on a 640 canvas becomes a 240×160 item, and FIT_XY stretches
		// the image to match.
		image.setLayoutParams(new Gallery.LayoutParams(drawable.getIntrinsicWidth() * zoom,
				drawable.getIntrinsicHeight() * zoom));
		return image;
	}

	private int getZoom() {
		switch (DigitImages.getCanvasSize()) {
		case 640:
			return 2;
		case 1040:
			return 3;
		// Any canvas size other than 640 or 1040 keeps the drawable's intrinsic size.
		default:
			return 1;
		}
	}
}
