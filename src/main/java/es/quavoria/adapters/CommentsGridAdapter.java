/*
 * Binds a poi's comments to grid rows. getView inflates comment_item_layout once per row and
 * caches its three text views in a ViewHolder kept as the row's tag. On every call it fills in the
 * author, the formatted date and the text of the comment at that position.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import es.quavoria.R;
import es.quavoria.data.model.Comment;
import es.quavoria.helpers.DateHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

/**
 * Comments of a POI: author, date ("yyyy-MM-dd HH:mm:ss") and text.
 */
public class CommentsGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Comment> mList;

	public CommentsGridAdapter(Context c, List<Comment> list) {
		mContext = c;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so a new one is inflated; otherwise
		// the holder saved in the tag avoids repeating the findViewById lookups.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.comment_item_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (CustomBoldTextView) rowView.findViewById(R.id.title);
			viewHolder.date = (CustomTextView) rowView.findViewById(R.id.dateText);
			viewHolder.desc = (CustomTextView) rowView.findViewById(R.id.desc);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		Comment item = mList.get(position);
		viewHolder.title.setText(item.getUsername());
		if (item.getDate() != null) {
			viewHolder.date.setText(DateHelper.formateDateFromString("dd/MM/yyyy HH:mm", item.getDate()));
		} else {
			// Clearing the text matters on recycled rows, which would otherwise keep the date of
			// the comment shown there before.
			viewHolder.date.setText("");
		}
		viewHolder.desc.setText(item.getComment());
		return rowView;
	}

	class ViewHolder {
		public CustomBoldTextView title;
		public CustomTextView date, desc;
	}
}
