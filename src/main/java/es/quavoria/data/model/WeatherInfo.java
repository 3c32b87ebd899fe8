/*
 * Pairs the current condition with the forecasts of one weather response. Any other name/value
 * pairs go into additionalProperties through setAdditionalProperty, where a repeated name
 * overwrites the earlier value.
 */
package es.quavoria.data.model;

import java.util.HashMap;
import java.util.Map;

public class WeatherInfo {
    private CurrentCondition currentCondition;
    private Forecasts forecasts;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public CurrentCondition getCurrentCondition() {
        return currentCondition;
    }

    public void setCurrentCondition(CurrentCondition currentCondition) {
        this.currentCondition = currentCondition;
    }

    public Forecasts getForecasts() {
        return forecasts;
    }

    public void setForecasts(Forecasts forecasts) {
        this.forecasts = forecasts;
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
