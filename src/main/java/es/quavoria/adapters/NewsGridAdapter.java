/*
 * Binds RSS news items to grid cells that show a title, an HTML-rendered description, a publish
 * date and hour, and a thumbnail. Tapping a cell starts NewsDetailActivity with the item's link,
 * title and description as extras. When an item has no thumbnail, the shared image URL given to
 * the constructor is shown instead. Cell views are cached in a NoticiaViewHolder kept as the row
 * tag.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import es.quavoria.R;
import es.quavoria.data.model.RssItem;
import es.quavoria.helpers.DateHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.ui.detail.NewsDetailActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class NewsGridAdapter extends BaseAdapter  {
	
	private List<RssItem> mNoticias = new ArrayList<RssItem>();
	private Context mContext;
	private String mImage;
	private String mAppKey;
	
	
	public NewsGridAdapter (Context c, List<RssItem> noticias, String imageUrl, String appKey){
		super();
		mContext = c;
		mNoticias = noticias;
		mImage = imageUrl;
		mAppKey = appKey;
	}

	@Override
	public int getCount() {
		return mNoticias.size();
	}

	@Override
	public Object getItem(int position) {
		return mNoticias.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Equal items get equal ids, but hash codes are not guaranteed unique, so two different
		// items may share an id.
		return mNoticias.get(position).hashCode();
	}
	
	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		NoticiaViewHolder holder;
	    // The instanceof test also fails on a null or foreign tag, so such a view is replaced by a
	    // fresh inflation instead of being miscast.
	    if (inView != null && inView.getTag() instanceof NoticiaViewHolder) {
	      holder = (NoticiaViewHolder) inView.getTag();
	    } else {
	      LayoutInflater inflater = (LayoutInflater) mContext
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      inView = inflater.inflate(R.layout.news_item_layout, parent, false);
	      holder = new NoticiaViewHolder();
	      holder.icon = (ImageView) inView.findViewById(R.id.image);
	      holder.text = (CustomTextView) inView.findViewById(R.id.desc);
	      holder.title = (CustomBoldTextView) inView.findViewById(R.id.title);
	      holder.fecha = (CustomButton) inView.findViewById(R.id.dateTo);
	      holder.hora = (CustomButton) inView.findViewById(R.id.hour);
	      inView.setTag(holder);
	    }
		
	    final RssItem noticia = (RssItem) getItem(pos);
	    holder.text.setText(Html.fromHtml(noticia.getDescription()));
	    holder.title.setText(noticia.getTitle());
		// Date and hour are set only when a publish date exists. Otherwise both are left empty.
		if (noticia.getPubDate() != null) {
			holder.fecha.setText(DateHelper.getDateString("dd/MM/yyyy", noticia.getPubDate()));
			// The hour uses its own pattern plus a literal "h" suffix, read from the same publish
			// date as the day field.
			holder.hora.setText(DateHelper.getDateString("HH:mm", noticia.getPubDate())+"h");
		} else {
			// Clearing is needed because a recycled cell would otherwise keep the previous item's
			// date and hour.
			holder.fecha.setText("");
			holder.hora.setText("");
		}
	    String thumbnails = noticia.getThumbnail();
	    if (thumbnails != null){
	    	ImageHelper.loadImageUrl(mContext, mAppKey, thumbnails, holder.icon);
	    } else {
	    	// mImage is the fallback URL passed to the constructor and is shared by every item
	    	// without a thumbnail.
	    	ImageHelper.loadImageUrl(mContext,  mAppKey, mImage, holder.icon);
	    }
	    
	    // Set anew on every bind so the captured noticia always matches the position this cell now
	    // shows.
	    inView.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View arg0) {
		    	 // Show web view
		    	 Intent i = new Intent(mContext, NewsDetailActivity.class);
		    	 // NewsDetailActivity must read these three extras under the same key strings.
		    	 i.putExtra("url_param", noticia.getLink().toString());
		    	 i.putExtra("title_param", noticia.getTitle());
		    	 i.putExtra("content_param", noticia.getDescription());
		    	 // This flag lets the start succeed when mContext is not an Activity.
		    	 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		    	 mContext.startActivity(i);
		     }
		    });
	    
	    return inView;
	}
	
	private static class NoticiaViewHolder {
	    CustomTextView text;
	    ImageView icon;
	    CustomBoldTextView title;
	    CustomButton fecha;
	    CustomButton hora;
	  }
}
