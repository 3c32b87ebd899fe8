/*
 * A layout for one entry of a fixed global menu, showing a name and an icon chosen by index. The
 * constructor stores the name and index and builds the view at once through initView. Margins
 * depend on a tablet flag resource, and onMeasure makes the button square to its width.
 */
package es.quavoria.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import es.quavoria.R;
import es.quavoria.helpers.Constants;

/**
 * CategoryGlobalButton.java Class View in a global category button
 * 
 */
public class CategoryGlobalButton extends RelativeLayout implements Constants {

	private View root;
	
	private String mName;
	
	private Context mContext;

	/**
	 * Read only by initView. Changing it later through setmIndex does not change the icon already
	 * shown.
	 */
	public int mIndex = 0; 
	
	/**
	 * Constructor de la clase
	 * 
	 * @param context
	 */
	public CategoryGlobalButton(Context context, String name, int index) {
		
		super(context);
		
		mContext = context;
		
		mName = name;
		
		mIndex  = index;
	
		initView();
	}


	public int getmIndex() {
		return mIndex;
	}


	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}
	
	
	/**
	 * Init view
	 */
	public void initView(){
		
        root = inflate(mContext, R.layout.category_global_item_layout, null);
        
        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // These margins are in pixels: 15 on each side for tablets, 4 otherwise.
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
        
        if( tabletSize ){
    	  	ll.setMargins(15, 15, 15, 15);

        }else{
    	  	ll.setMargins(4, 4, 4, 4);
        }

        root.setLayoutParams(ll);
        
        CustomTextView nameText = (CustomTextView) root.findViewById(R.id.name);
        // Two centered lines leave room for names that wrap.
        nameText.setLines(2);
        nameText.setGravity(Gravity.CENTER);
		nameText.setText(mName);
		
		// The button fills its parent in both directions, and onMeasure then makes its height
		// follow its width.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	
		// Set image
		ImageView imageView = (ImageView) root.findViewById(R.id.image);					
		
		// Indices 0 to 8 each map to one icon; for example, index 6 shows the promotion icon. Any
		// other value leaves the image as the layout defines it.
		if (mIndex == 4){
			imageView.setImageResource(R.drawable.ic_global_timeline);
		}else if (mIndex == 5){
			imageView.setImageResource(R.drawable.ic_global_viajaytrabaja);

		}else if (mIndex == 6){
			imageView.setImageResource(R.drawable.ic_global_promotion);

		}else if (mIndex == 7){
			imageView.setImageResource(R.drawable.ic_global_parking);

		}else if (mIndex == 0){
			imageView.setImageResource(R.drawable.ic_global_places);

		}else if (mIndex == 1){
			imageView.setImageResource(R.drawable.ic_global_event);

		}else if (mIndex == 2){
			imageView.setImageResource(R.drawable.ic_global_route);

		}else if (mIndex == 3){
			imageView.setImageResource(R.drawable.ic_global_taxi);

		}else if (mIndex == 8){
			imageView.setImageResource(R.drawable.ic_global_contact);

		}
				
		addView(root);		
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // Height uses the width spec, so each button is as tall as it is wide.
       super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
    
    
}
