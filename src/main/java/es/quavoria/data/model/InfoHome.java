/*
 * Adds to BaseItem the settings of a city's home screen: the city, a default banner id, the time
 * between banners, a banner order type, an app URL and an update frequency. Every value is a
 * String, so the time and frequency must be parsed by the caller before use as numbers.
 */
package es.quavoria.data.model;

public class InfoHome extends BaseItem
{
	private String citiesId;


    private String defaultBannerId;
    
    
	/**
	 * Stored as text. Its unit is not set by this class, and a caller that parses it must handle
	 * null or non-numeric values.
	 */
	private String tiempoEntreBanners;
	
	private String bannerOrderTypeId;
	
	private String appUrl;

	/**
	 * Also text, with the same parsing duty falling on whoever reads it.
	 */
	private String updateFrequency;
	
	public String getCitiesId()
	{
		return citiesId;
	}

	public void setCitiesId(String citiesId)
	{
		this.citiesId = citiesId;
	}

	public String getDefaultBannerId()
	{
		return defaultBannerId;
	}

	public void setDefaultBannerId(String defaultBannerId)
	{
		this.defaultBannerId = defaultBannerId;
	}

	public String getTiempoEntreBanners()
	{
		return tiempoEntreBanners;
	}

	public void setTiempoEntreBanners(String tiempoEntreBanners)
	{
		this.tiempoEntreBanners = tiempoEntreBanners;
	}

	public String getBannerOrderTypeId()
	{
		return bannerOrderTypeId;
	}

	public void setBannerOrderTypeId(String bannerOrderTypeId)
	{
		this.bannerOrderTypeId = bannerOrderTypeId;
	}

	public String getAppUrl()
	{
		return appUrl;
	}

	public void setAppUrl(String appUrl)
	{
		this.appUrl = appUrl;
	}

	public String getUpdateFrequency() {
		return updateFrequency;
	}

	public void setUpdateFrequency(String updateFrequency) {
		this.updateFrequency = updateFrequency;
	}
	

}
