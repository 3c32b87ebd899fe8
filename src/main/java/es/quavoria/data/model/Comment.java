/*
 * Holds one comment as text fields, which CommentsGridAdapter reads for the author name, the date
 * and the body.
 */
package es.quavoria.data.model;

/**
 * A user's comment on a poi; date as "yyyy-MM-dd HH:mm:ss" text.
 */
public class Comment extends BaseItem {

	/**
	 * The ids of the poi and of the user, both kept as text.
	 */
	private String poi_id;
	private String user_id;
	private String username;
	private String comment;
	/**
	 * May be null; CommentsGridAdapter then shows an empty date.
	 */
	private String date;

	public String getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
