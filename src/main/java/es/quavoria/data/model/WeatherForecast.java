/*
 * Holds one day of weather as a plain bean; it implements Serializable and every field type (Date,
 * Integer, String, boolean) is serializable too, so a whole entry can be written through Java
 * serialization.
 */
package es.quavoria.data.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One day of the weather, filled by the screens from the weather XML; current marks today's
 * conditions.
 */
public class WeatherForecast implements Serializable {

	private Date fecha;
	/**
	 * Defaults to false, so only an entry explicitly marked is treated as today's conditions.
	 */
	private boolean current;
	/**
	 * Temperatures are boxed Integers, so null marks a missing value instead of the 0 a primitive
	 * would give.
	 */
	private Integer temperature;
	private Integer maxTemp;
	private Integer minTemp;
	/**
	 * Humidity and wind are stored as text with no numeric parsing.
	 */
	private String humidity;
	private String windCondition;
	private String icon;
	private String description;

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public boolean getCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public Integer getTemperature() {
		return temperature;
	}

	public void setTemperature(Integer temperature) {
		this.temperature = temperature;
	}

	public Integer getMaxTemp() {
		return maxTemp;
	}

	public void setMaxTemp(Integer maxTemp) {
		this.maxTemp = maxTemp;
	}

	public Integer getMinTemp() {
		return minTemp;
	}

	public void setMinTemp(Integer minTemp) {
		this.minTemp = minTemp;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getWindCondition() {
		return windCondition;
	}

	public void setWindCondition(String windCondition) {
		this.windCondition = windCondition;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
