/*
 * A layout that shows one category as an image with its name. Constructing it with a Category, or
 * calling setCategory later, triggers initView. initView inflates the item layout, shows the name
 * from the first translation and starts an asynchronous image load through the shared ImageLoader.
 * In offline-content mode the image location is resolved through ImageHelper with the app key,
 * instead of using the category's image value directly. onMeasure keeps the button square.
 */
package es.quavoria.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import es.quavoria.R;
import es.quavoria.data.model.Category;
import es.quavoria.data.model.I18nTranslations;
import es.quavoria.helpers.Constants;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.helpers.PreferencesHelper;

/**
 * CategoryButton.java Class View in a category button
 * 
 */
public class CategoryButton extends RelativeLayout implements Constants {

	private ImageView imageView;
	
	private TextView nameText;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions options;
	
	private View root;
	
	private String mAppKey;
	
	private Category mCategory;
	
	private Context mContext;

	/**
	 * Constructor de la clase
	 * 
	 * @param context
	 */
	public CategoryButton(Context context, Category item, String appKey) {
		
		super(context);
		
		mContext = context;
		
		mAppKey = appKey;
		
		setCategory(item);
	}
	
	/**
	 * Constructor de la clase
	 * 
	 * @param context
	 */
	public CategoryButton(Context context, String appKey) {
		
		// Unlike the other constructor, this one sets no category, so the button shows nothing
		// until setCategory runs initView.
		super(context);
		
		mContext = context;
		
		mAppKey = appKey;
	} 
	
	/**
	 * Assing the category to the view
	 * @param item
	 */
	public void setCategory(Category item){
		
		// Each call inflates and adds another child view. Any root added by an earlier call is not
		// removed.
		mCategory = item;
		
		initView();
	}
	
	/**
	 * Init view
	 */
	public void initView(){
		
        // Inflating with no parent means the layout root's own layout params are not applied. The
        // later addView gives it default params instead.
        root = inflate(mContext, R.layout.category_item_layout, null);
		
		nameText = (TextView) root.findViewById(R.id.message);
		
		imageView = (ImageView) root.findViewById(R.id.progress);
		
		// Requires at least one translation. Only the first entry's name is shown.
		I18nTranslations translate = mCategory.getI18nTranslations().get(0);
		
		nameText.setText(translate.getName());
		
    	// init Loader
		options = new DisplayImageOptions.Builder()
    		.showImageForEmptyUri(null)
    		.showImageOnFail(null)
    		.cacheInMemory(true)
    		.cacheOnDisk(true)
    		.imageScaleType(ImageScaleType.EXACTLY)
	        .bitmapConfig(Bitmap.Config.RGB_565)
    		.considerExifParams(true)
    		.displayer(new FadeInBitmapDisplayer(5, true, false, false))
    		.build();
		
        // load category image
        String url;
 
        //Check offline mode & exists local image
        
        if (PreferencesHelper.isOfflineContent(mContext)){
        	// In offline mode the stored image value is turned into a local location by
        	// ImageHelper, using the app key.
        	url = ImageHelper.getOfflineUrl(mContext, mAppKey, mCategory.getImage());
        }else{
        	url = mCategory.getImage();
        	
        }
		 
        // The options cache in memory and on disk and scale exactly to the view. They decode to
        // RGB_565, 2 bytes per pixel rather than 4. Images fade in over 5 ms, but only when
        // fetched from the network.
        imageLoader.displayImage( url, imageView, options, new SimpleImageLoadingListener() {
		
			@Override
			public void onLoadingStarted(String imageUri, View view) {
						
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
				switch (failReason.getType()) {
				case IO_ERROR:
					break;
				case OUT_OF_MEMORY:
					break;
				case UNKNOWN:
					break;
				}
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							
			}
		} );
		
		addView(root);		
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

       // Passing the width spec as the height spec measures the button as tall as it is wide,
       // giving square cells.
       super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
