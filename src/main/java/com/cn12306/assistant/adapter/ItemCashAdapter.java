/*
 * Shows GiftVo gifts as cash_item rows with a name, a gold price and a remotely loaded image,
 * styled as a rounded list whose head, body and tail rows get different backgrounds. Images come
 * through the shared Universal Image Loader, using options built once in the constructor. Row
 * padding is derived once from the screen density and applied to every row on each bind.
 */
package com.cn12306.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.GiftVo;
import com.cn12306.assistant.ui.AppParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ItemCashAdapter extends BaseAdapter{
	
	private List<GiftVo> data;
	
	private LayoutInflater inflater;
	
	private DisplayImageOptions options;
	
	/**
	 * Fallback padding in pixels, kept when no density can be found.
	 */
	private int padding = 10;
	
	
	public ItemCashAdapter(Context context,List<GiftVo> data){
		inflater = LayoutInflater.from(context);
		this.data = data;
		// Resetting before loading stops a recycled row from showing the prior gift's picture.
		// Images are cached in memory and on disk, stretched to the view, decoded as RGB_565 (two
		// bytes per pixel) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		// The padding is ten density units, so density 2.0 gives 20 pixels. The density stored in
		// AppParams comes first; when it is 0 the context must be an Activity so the display
		// metrics can be read.
		if(AppParams.getInstance().getDensity()!=0f){
			padding = (int) (AppParams.getInstance().getDensity()*10);
		}else{
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if(metrics.density!=0f){
			padding = (int) (metrics.density*10);
			}
		}
		
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftVo giftVo = (GiftVo) getItem(position);
		ViewHolder holder = null;
		
		if(convertView==null){
			
			convertView = inflater.inflate(R.layout.cash_item, null);
			holder = new ViewHolder();
			
			holder.name = (TextView) convertView.findViewById(R.id.cash_item_name);
			holder.gold = (TextView) convertView.findViewById(R.id.cash_item_price);
			holder.image = (ImageView)convertView.findViewById(R.id.cash_item_image);
			holder.root = convertView.findViewById(R.id.cash_item_root);
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// With one header view, position 0 gets the head background, the last position gets the
		// tail one and all others the body one. The background is set on every bind because a
		// recycled row may still carry another row's style.
		if(position==((ListView)parent).getHeaderViewsCount()-1){
			
			holder.root.setBackgroundResource(R.drawable.common_roundlist_head_selector);
			
		}else if(position==getCount()-1){
			
			holder.root.setBackgroundResource(R.drawable.common_roundlist_tail_selector);
			
		}else{
			
			holder.root.setBackgroundResource(R.drawable.common_roundlist_body_selector);
			
		}
		// Padding is set after the background because setting a background drawable can replace
		// the view's padding with the drawable's own.
		holder.root.setPadding(padding, padding, padding, padding);
		if(!TextUtils.isEmpty(giftVo.getUrl())){
		ImageLoader.getInstance().displayImage(giftVo.getUrl(), holder.image, options);
		}
		
		holder.name.setText(giftVo.getName());
		// A gold text such as 100#5 shows only the part before the first #, giving 100金币 (gold
		// coins); text without # is shown whole.
		if(giftVo.getGold().contains("#")){
			holder.gold.setText(giftVo.getGold().split("#")[0]+"金币");
		}else{
			holder.gold.setText(giftVo.getGold()+"金币");
		}
		return convertView;
	}

	class ViewHolder{
		
		TextView name;
		
		ImageView image;
		
		TextView gold;
		
		View root;
		
	}
}
