/*
 * Flat record for one translated entry. It has one field for each piece of text or reference that
 * can be localised: names, titles, addresses, keywords, twelve sharing messages, legal and help
 * text, and ids of the entry the text belongs to. It also carries its own id, lang, status,
 * sin_version and fecha/user audit strings. Every accessor simply reads or replaces its field,
 * with no validation, conversion or cross-field checks. BaseItem keeps a list of these, so a
 * single item can hold one record per language.
 */
package es.quavoria.data.model;

/**
 * Does not extend BaseItem. Its id, status, sin_version and audit fields belong to the translation
 * record alone and are separate from those of the owning item.
 */
public class I18nTranslations
{

	/**
	 * The reference fields are all plain Strings: category_place_id, promotionId, appInfoId,
	 * rss_id, poi_video_id, poi_image_id, poi_contact_info_id, poi_id and category_id. Nothing
	 * checks that a referenced record exists or that only one of them is set.
	 */
	private String category_place_id;
	private String promotionId;
	/**
	 * titleCupon and title_cupon are two independent fields with their own accessors. Setting one
	 * never changes the other, so a reader must use whichever one the writer filled.
	 */
	private String titleCupon;
	/**
	 * Boxed Boolean, unlike the other flags here, so it is null until set. Unboxing a null value
	 * throws NullPointerException.
	 */
	private Boolean promotion;
	private String appInfoId;
	/**
	 * The twelve message fields form a three-by-four grid. The rows are the Poi, Place and
	 * Promocion groups, and the columns are the Facebook, Twitter, Correo and Android variants.
	 * Each field is stored and returned on its own.
	 */
	private String mensajePoiFacebook;
	private String mensajePoiTwitter;
	private String mensajePoiCorreo;
	private String mensajePoiAndroid;
	private String mensajePlaceFacebook;
	private String mensajePlaceTwitter;
	private String mensajePlaceCorreo;
	private String mensajePlaceAndroid;
	private String legalInfo;
	private String helpInfo;
	private String mensajePromocionFacebook;
	private String mensajePromocionTwitter;
	private String mensajePromocionCorreo;
	private String mensajePromocionAndroid;
	private String rss_id;
	private String url;
	private String title_cupon;
	/**
	 * Kept as raw text with no date parsing or format check.
	 */
	private String date_string;
	private String poi_video_id;
	private String title;
	/**
	 * poivideo, poicontactinfo, poiimage and appcategory are primitive booleans, so they read
	 * false when never set. Unset and explicitly false cannot be told apart.
	 */
	private boolean poivideo;
	private String poi_image_id;
	private String poi_contact_info_id;
	/**
	 * Generic text value with no fixed meaning in this class. Which entry it belongs to depends on
	 * the reference field the writer filled.
	 */
	private String value;
	private boolean poicontactinfo;
	private boolean poiimage;
	private String  poi_id;
	private String text;
	private String address;
	private String  city ;
	/**
	 * Keywords are one string. Any splitting into separate words is left to the caller.
	 */
	private String  keywords;
	private boolean appcategory ;
	private String category_id ;
	private String detail_name;
	private String fechaalta;
	private String fechabaja;
	private String fechamod; 
	private String id;
	/**
	 * The language code is stored as given and is not normalised, so matching it against a
	 * requested language is left to the caller.
	 */
	private String lang;
	private String name ;
	private String sin_version ;
	private String status ;
	private String useralta ;
	private String userbaja; 
	private String usermod;
	public String getCategory_place_id()
	{
		return category_place_id;
	}
	public void setCategory_place_id(String category_place_id)
	{
		this.category_place_id = category_place_id;
	}
	public String getPromotionId()
	{
		return promotionId;
	}
	public void setPromotionId(String promotionId)
	{
		this.promotionId = promotionId;
	}
	public String getTitleCupon()
	{
		return titleCupon;
	}
	public void setTitleCupon(String titleCupon)
	{
		this.titleCupon = titleCupon;
	}
	/**
	 * Returns the boxed value, which may be null when the field was never set.
	 */
	public Boolean getPromotion()
	{
		return promotion;
	}
	public void setPromotion(Boolean promotion)
	{
		this.promotion = promotion;
	}
	public String getAppInfoId()
	{
		return appInfoId;
	}
	public void setAppInfoId(String appInfoId)
	{
		this.appInfoId = appInfoId;
	}
	public String getMensajePoiFacebook()
	{
		return mensajePoiFacebook;
	}
	public void setMensajePoiFacebook(String mensajePoiFacebook)
	{
		this.mensajePoiFacebook = mensajePoiFacebook;
	}
	public String getMensajePoiTwitter()
	{
		return mensajePoiTwitter;
	}
	public void setMensajePoiTwitter(String mensajePoiTwitter)
	{
		this.mensajePoiTwitter = mensajePoiTwitter;
	}
	public String getMensajePoiCorreo()
	{
		return mensajePoiCorreo;
	}
	public void setMensajePoiCorreo(String mensajePoiCorreo)
	{
		this.mensajePoiCorreo = mensajePoiCorreo;
	}
	public String getMensajePoiAndroid()
	{
		return mensajePoiAndroid;
	}
	public void setMensajePoiAndroid(String mensajePoiAndroid)
	{
		this.mensajePoiAndroid = mensajePoiAndroid;
	}
	public String getMensajePlaceFacebook()
	{
		return mensajePlaceFacebook;
	}
	public void setMensajePlaceFacebook(String mensajePlaceFacebook)
	{
		this.mensajePlaceFacebook = mensajePlaceFacebook;
	}
	public String getMensajePlaceTwitter()
	{
		return mensajePlaceTwitter;
	}
	public void setMensajePlaceTwitter(String mensajePlaceTwitter)
	{
		this.mensajePlaceTwitter = mensajePlaceTwitter;
	}
	public String getMensajePlaceCorreo()
	{
		return mensajePlaceCorreo;
	}
	public void setMensajePlaceCorreo(String mensajePlaceCorreo)
	{
		this.mensajePlaceCorreo = mensajePlaceCorreo;
	}
	public String getMensajePlaceAndroid()
	{
		return mensajePlaceAndroid;
	}
	public void setMensajePlaceAndroid(String mensajePlaceAndroid)
	{
		this.mensajePlaceAndroid = mensajePlaceAndroid;
	}
	public String getMensajePromocionFacebook()
	{
		return mensajePromocionFacebook;
	}
	public void setMensajePromocionFacebook(String mensajePromocionFacebook)
	{
		this.mensajePromocionFacebook = mensajePromocionFacebook;
	}
	public String getMensajePromocionTwitter()
	{
		return mensajePromocionTwitter;
	}
	public void setMensajePromocionTwitter(String mensajePromocionTwitter)
	{
		this.mensajePromocionTwitter = mensajePromocionTwitter;
	}
	public String getMensajePromocionCorreo()
	{
		return mensajePromocionCorreo;
	}
	public void setMensajePromocionCorreo(String mensajePromocionCorreo)
	{
		this.mensajePromocionCorreo = mensajePromocionCorreo;
	}
	public String getMensajePromocionAndroid()
	{
		return mensajePromocionAndroid;
	}
	public void setMensajePromocionAndroid(String mensajePromocionAndroid)
	{
		this.mensajePromocionAndroid = mensajePromocionAndroid;
	}
	public String getRss_id()
	{
		return rss_id;
	}
	public void setRss_id(String rss_id)
	{
		this.rss_id = rss_id;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getTitle_cupon()
	{
		return title_cupon;
	}
	public void setTitle_cupon(String title_cupon)
	{
		this.title_cupon = title_cupon;
	}
	public String getDate_string()
	{
		return date_string;
	}
	public void setDate_string(String date_string)
	{
		this.date_string = date_string;
	}
	public String getPoi_video_id()
	{
		return poi_video_id;
	}
	public void setPoi_video_id(String poi_video_id)
	{
		this.poi_video_id = poi_video_id;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	/**
	 * Boolean accessors use the is prefix, except getAppcategory further down, which uses get.
	 */
	public boolean isPoivideo()
	{
		return poivideo;
	}
	public void setPoivideo(boolean poivideo)
	{
		this.poivideo = poivideo;
	}
	public String getPoi_image_id()
	{
		return poi_image_id;
	}
	public void setPoi_image_id(String poi_image_id)
	{
		this.poi_image_id = poi_image_id;
	}
	public String getPoi_contact_info_id()
	{
		return poi_contact_info_id;
	}
	public void setPoi_contact_info_id(String poi_contact_info_id)
	{
		this.poi_contact_info_id = poi_contact_info_id;
	}
	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	public boolean isPoicontactinfo()
	{
		return poicontactinfo;
	}
	public void setPoicontactinfo(boolean poicontactinfo)
	{
		this.poicontactinfo = poicontactinfo;
	}
	public boolean isPoiimage()
	{
		return poiimage;
	}
	public void setPoiimage(boolean poiimage)
	{
		this.poiimage = poiimage;
	}
	public String getPoi_id()
	{
		return poi_id;
	}
	public void setPoi_id(String poi_id)
	{
		this.poi_id = poi_id;
	}
	public String getText()
	{
		return text;
	}
	public void setText(String text)
	{
		this.text = text;
	}
	public String getAddress()
	{
		return address;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	public String getCity()
	{
		return city;
	}
	public void setCity(String city)
	{
		this.city = city;
	}
	public String getKeywords()
	{
		return keywords;
	}
	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}
	/**
	 * Returns the primitive flag, false by default, under a get-prefixed name.
	 */
	public boolean getAppcategory()
	{
		return appcategory;
	}
	public void setAppcategory(boolean appcategory)
	{
		this.appcategory = appcategory;
	}
	public String getCategory_id()
	{
		return category_id;
	}
	public void setCategory_id(String category_id)
	{
		this.category_id = category_id;
	}
	public String getDetail_name()
	{
		return detail_name;
	}
	public void setDetail_name(String detail_name)
	{
		this.detail_name = detail_name;
	}
	public String getFechaalta()
	{
		return fechaalta;
	}
	public void setFechaalta(String fechaalta)
	{
		this.fechaalta = fechaalta;
	}
	public String getFechabaja()
	{
		return fechabaja;
	}
	public void setFechabaja(String fechabaja)
	{
		this.fechabaja = fechabaja;
	}
	public String getFechamod()
	{
		return fechamod;
	}
	public void setFechamod(String fechamod)
	{
		this.fechamod = fechamod;
	}
	/**
	 * Returns this record's own id, not the id of the item that holds it in its translation list.
	 */
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getLang()
	{
		return lang;
	}
	public void setLang(String lang)
	{
		this.lang = lang;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getSin_version()
	{
		return sin_version;
	}
	public void setSin_version(String sin_version)
	{
		this.sin_version = sin_version;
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
	public String getUserbaja()
	{
		return userbaja;
	}
	public void setUserbaja(String userbaja)
	{
		this.userbaja = userbaja;
	}
	public String getUsermod()
	{
		return usermod;
	}
	public void setUsermod(String usermod)
	{
		this.usermod = usermod;
	}
	/**
	 * The legalInfo and helpInfo accessors sit at the end of the class but behave exactly like the
	 * others.
	 */
	public String getLegalInfo()
	{
		return legalInfo;
	}
	public void setLegalInfo(String legalInfo)
	{
		this.legalInfo = legalInfo;
	}
	public String getHelpInfo()
	{
		return helpInfo;
	}
	public void setHelpInfo(String helpInfo)
	{
		this.helpInfo = helpInfo;
	}

	
	
}
