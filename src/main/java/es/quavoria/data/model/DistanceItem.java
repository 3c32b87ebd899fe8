/*
 * Adds to BaseItem a cities_id reference and a distance held as a String, which callers must parse
 * before doing arithmetic.
 */
package es.quavoria.data.model;

public class DistanceItem extends BaseItem
{
	private String cities_id;
	private String distance;
	
	public String getCities_id()
	{
		return cities_id;
	}
	public void setCities_id(String cities_id)
	{
		this.cities_id = cities_id;
	}
	public String getDistance()
	{
		return distance;
	}
	public void setDistance(String distance)
	{
		this.distance = distance;
	}
}
