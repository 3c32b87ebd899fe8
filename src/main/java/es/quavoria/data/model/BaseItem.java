/*
 * Common base for catalogue items that extend it, such as ContactItem, DistanceItem, InfoHome and
 * PoblationItem. It carries an id, an icon, a status, an active flag, a sin_version string and
 * three fecha/user audit pairs, all as unparsed strings. It also holds a list of I18nTranslations
 * and an open map for extra name/value pairs. Accessors read and replace fields directly, with no
 * validation or copying.
 */
package es.quavoria.data.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseItem
{
	protected String id;
	protected String icon;
	/**
	 * Starts as an empty list, so getI18nTranslations returns a non-null list until
	 * setI18nTranslations is given null.
	 */
	protected List<I18nTranslations>i18nTranslations=new ArrayList<I18nTranslations>();
	protected String fechabaja; 
	protected String fechaalta;
	protected String fechamod;
	protected String useralta;
	protected String userbaja;
	protected String usermod;
	/**
	 * Boxed Boolean, so it has three states: null when never set, true, or false. Unboxing a null
	 * value into a boolean throws NullPointerException.
	 */
	protected	Boolean active;
	protected	String	status;
	protected	String	sin_version;
	/**
	 * Starts empty and is handed out live by getAdditionalProperties, so changes a caller makes to
	 * the returned map show up in this item.
	 */
	protected	Map<String, Object> additionalProperties=new HashMap<String, Object>();
	
	
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getIcon()
	{
		return icon;
	}
	public void setIcon(String icon)
	{
		this.icon = icon;
	}
	public List<I18nTranslations> getI18nTranslations()
	{
		return i18nTranslations;
	}
	public void setI18nTranslations(List<I18nTranslations> i18nTranslations)
	{
		this.i18nTranslations = i18nTranslations;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getUseralta()
	{
		return useralta;
	}
	public void setUseralta(String useralta)
	{
		this.useralta = useralta;
	}
	public String getUsermod()
	{
		return usermod;
	}
	public void setUsermod(String usermod)
	{
		this.usermod = usermod;
	}
	public String getUserbaja()
	{
		return userbaja;
	}
	public void setUserbaja(String userbaja)
	{
		this.userbaja = userbaja;
	}
	public String getFechaalta()
	{
		return fechaalta;
	}
	public void setFechaalta(String fechaalta)
	{
		this.fechaalta = fechaalta;
	}
	public String getFechamod()
	{
		return fechamod;
	}
	public void setFechamod(String fechamod)
	{
		this.fechamod = fechamod;
	}
	public String getFechabaja()
	{
		return fechabaja;
	}
	public void setFechabaja(String fechabaja)
	{
		this.fechabaja = fechabaja;
	}
	public String getSin_version()
	{
		return sin_version;
	}
	public void setSin_version(String sin_version)
	{
		this.sin_version = sin_version;
	}
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}
	/**
	 * Writes into the current map, and a repeated name overwrites the earlier value. If
	 * setAdditionalProperties was given null, this call throws NullPointerException.
	 */
	public void setAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}
	/**
	 * Swaps in the caller's map itself, so later setAdditionalProperty calls write into that same
	 * map object.
	 */
	public void setAdditionalProperties(Map<String, Object> additionalProperties)
	{
		this.additionalProperties = additionalProperties;
	}
	public Boolean getActive() {
		return active;
	}
	public void setActive(Boolean active) {
		this.active = active;
	}
	
}
