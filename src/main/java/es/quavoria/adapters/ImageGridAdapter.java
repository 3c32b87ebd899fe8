/*
 * Supplies grid cells that each show one Image, loaded through ImageHelper, and open that image in
 * a dialog through DialogHelper when tapped. The list comes from the second constructor or later
 * from setData, and getView reads it by position. Each cell keeps its SquareImageView in an
 * ImageHolder stored as the view tag, so a recycled cell skips the view lookup.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import es.quavoria.R;
import es.quavoria.data.model.Image;
import es.quavoria.helpers.Constants;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.ui.widgets.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter implements Constants {
	// Keep all Images in array
	private List<Image> mList = new ArrayList<Image>();
	private Context mContext;
	private String mAppKey;
	private FragmentManager mFragmentManager;
	
	
	/**
	 * Keeps the empty initial list, so the grid shows no cells until setData supplies one.
	 */
	public ImageGridAdapter(Context c, FragmentManager fm, String appKey) {
		mContext = c;
		mFragmentManager = fm;
		mAppKey = appKey;
	}
	
	public ImageGridAdapter(Context c, List<Image> list, FragmentManager fm, String appKey) {
		mContext = c;
		mList = list;
		mFragmentManager = fm;
		mAppKey = appKey;
	}
	
	public int getCount() {
		return mList.size();
	}
	
	/**
	 * Stores the caller's list reference itself and asks the attached grid to redraw, so getCount
	 * and getView read the new list from then on.
	 */
	public void setData (List<Image> list){
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * getView reads mList directly, so neither this nor getItemId is used to bind cells.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// Inflates or reuses a grid cell and shows the image; tapping opens it in a dialog
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageHolder viewHolder;
	    if (convertView == null) {
	    	LayoutInflater inflater = (LayoutInflater) mContext
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.image_grid_layout, parent, false);
	    	viewHolder = new ImageHolder();
	    	viewHolder.image = (SquareImageView) convertView.findViewById(R.id.image);
	    	convertView.setTag(viewHolder);
	      } else {
	        viewHolder = (ImageHolder) convertView.getTag();
	      }
	    
	    final Image item = mList.get(position);
	    ImageHelper.loadImageUrl(mContext, mAppKey, item.getImage(), viewHolder.image);
	    // The listener is replaced on every bind, so a recycled cell opens the image of its
	    // current position rather than the one it first showed.
	    viewHolder.image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DialogHelper.showImageDialog(mFragmentManager, item.getImage());
			}
	    	
	    });
		return convertView;
	}
	
	class ImageHolder {
	    public SquareImageView image;
	}

}
