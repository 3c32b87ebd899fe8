/*
 * Adds to the BaseItem fields a poi_id reference and an int type_id, which is 0 until set.
 */
package es.quavoria.data.model;

public class ContactItem extends BaseItem
{
   private String poi_id;
   private int type_id;


	public String getPoi_id() {
		return poi_id;
	}


	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}


	public int getType_id() {
		return type_id;
	}


	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

}
