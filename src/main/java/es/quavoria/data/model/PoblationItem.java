/*
 * Adds to BaseItem a citiesId reference and a population stored as a String, which callers must
 * parse before comparing or adding.
 */
package es.quavoria.data.model;

public class PoblationItem extends BaseItem
{
	private String citiesId;
	private String population;
	
	public String getCitiesId()
	{
		return citiesId;
	}
	public void setCitiesId(String citiesId)
	{
		this.citiesId = citiesId;
	}
	public String getPopulation()
	{
		return population;
	}
	public void setPopulation(String population)
	{
		this.population = population;
	}
}
