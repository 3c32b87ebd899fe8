/*
 * An ImageView that shows a banner's first image and makes it clickable. setData stores the banner
 * and app key and calls initView. initView loads the image through ImageHelper and sets a click
 * listener, but only when the first image has a non-empty URL. A click opens the POI detail screen
 * when the banner carries a POI id, and otherwise opens a web link built by getBannerUrlClick.
 */
package es.quavoria.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.data.model.BannerItem;
import es.quavoria.helpers.Constants;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.ui.detail.PoiDetailActivity;

public class BannerBottomView extends ImageView implements Constants{
	
	/**
	 * Stays null until setData runs. initView dereferences it, so initView must not be called
	 * before setData.
	 */
	private BannerItem mBanner = null;
	private Context mContext = null;
	private String mAppKey = null;
	
	
	public BannerBottomView(Context context) {
		super(context);
		
		mContext = context;

		
		
	}
	
	public BannerBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;

	}
	
	public BannerBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		mContext = context;
	}
	
	public void initView(){
		  
		  // If the banner has no images, or the first image URL is null or empty, nothing is
		  // loaded and no click listener is attached.
		  if (mBanner.getImages() != null && 
				  mBanner.getImages().size() > 0 && 
				  mBanner.getImages().get(0).getImagen_url() != null &&
				  !mBanner.getImages().get(0).getImagen_url().isEmpty()){
			  
		       
			  ImageHelper.loadBanner(mContext, mAppKey, mBanner.getImages().get(0).getImagen_url(), this);
			  
			  // OnClick Listener
			  setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Open POI fragment
					if (mBanner.getPoi_id()!= null && !mBanner.getPoi_id().isEmpty()){
		            	Intent i = new Intent(mContext, PoiDetailActivity.class);
	                 	Bundle b = new Bundle(); 
	                 	b.putString("id", mBanner.getPoi_id()); 
	                 	i.putExtras(b);
						// This flag is needed because mContext may not be an Activity, and
						// starting an activity from a non-Activity context requires a new task.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            mContext.startActivity(i);
	            	}else{
	            	
	            		IntentHelper.openWebIntent(BannerBottomView.this.getContext(), getBannerUrlClick());
	            	
	            	}
				}
			});
			  
		  }
	  }
	  
	  public String getBannerUrlClick(){

			// For banner id 42 the result is the webservice base URL followed by
			// "click-banners?bannerId=42".
			String bannerClickUrl = (((QuavoRiaApplication) mContext.getApplicationContext()).getWebserviceUrl()) + "click-banners" + "?";
			bannerClickUrl += "bannerId=" + mBanner.getId();
			return bannerClickUrl;
	  }
	
	  public void setData(BannerItem banner, String appKey){
		 
		  mBanner = banner;
		  mAppKey = appKey;
		  initView();
		 
	  }

}
