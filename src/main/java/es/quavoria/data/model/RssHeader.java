/*
 * Holds an RSS source record as deserialized: identifiers, image, status, user and date fields, a
 * version string and its per-language translations. Fields typed Object accept whatever JSON value
 * arrives (null, string or number) without failing the parse. Extra name/value pairs are collected
 * in additionalProperties through setAdditionalProperty.
 */
package es.quavoria.data.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RssHeader {
    private String id;
    private String cities_id;
    private String image;
    private String status;
    private String useralta;
    /**
     * Declared as Object, so the runtime type depends on the incoming value. Callers must check it
     * with instanceof before casting.
     */
    private Object usermod;
    private Object userbaja;
    private String fechaalta;
    private Object fechamod;
    private Object fechabaja;
    private String sin_version;
    /**
     * Starts empty, so getI18nTranslations returns a non-null list until a setter stores something
     * else.
     */
    private List<I18nTranslations> i18nTranslations = new ArrayList<I18nTranslations>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCities_id() {
        return cities_id;
    }

    public void setCities_id(String cities_id) {
        this.cities_id = cities_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUseralta() {
        return useralta;
    }

    public void setUseralta(String useralta) {
        this.useralta = useralta;
    }

    public Object getUsermod() {
        return usermod;
    }

    public void setUsermod(Object usermod) {
        this.usermod = usermod;
    }

    public Object getUserbaja() {
        return userbaja;
    }

    public void setUserbaja(Object userbaja) {
        this.userbaja = userbaja;
    }

    public String getFechaalta() {
        return fechaalta;
    }

    public void setFechaalta(String fechaalta) {
        this.fechaalta = fechaalta;
    }

    public Object getFechamod() {
        return fechamod;
    }

    public void setFechamod(Object fechamod) {
        this.fechamod = fechamod;
    }

    public Object getFechabaja() {
        return fechabaja;
    }

    public void setFechabaja(Object fechabaja) {
        this.fechabaja = fechabaja;
    }

    public String getSin_version() {
        return sin_version;
    }

    public void setSin_version(String sin_version) {
        this.sin_version = sin_version;
    }

    public List<I18nTranslations> getI18nTranslations() {
        return i18nTranslations;
    }

    public void setI18nTranslations(List<I18nTranslations> i18nTranslations) {
        this.i18nTranslations = i18nTranslations;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * put overwrites any value already stored under the same name. Two calls with name "x" leave
     * only the second value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
