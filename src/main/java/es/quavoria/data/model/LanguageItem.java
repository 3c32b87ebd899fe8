/*
 * Holds two comma-separated language lists, languages and idiomas, and splits each into an array
 * on demand. The image value can be read as an Object but has no setter here.
 */
package es.quavoria.data.model;

import java.util.regex.PatternSyntaxException;

public class LanguageItem
{
	private String idiomas;
	private String languages;
	private String image;



	public String getIdiomas() {
		return idiomas;
	}
	public void setIdiomas(String idiomas) {
		this.idiomas = idiomas;
	}
	public Object getImage() {
		return image;
	}

	public String getLanguages() {
		return languages;
	}
	public void setLanguages(String languages) {
		this.languages = languages;
	}
	/**
	 * Splits on runs of commas, so "es,,en" gives [es, en]. Trailing empty pieces are dropped, a
	 * leading comma gives an empty first element, and a null field throws NullPointerException.
	 */
	public String[] getAvailableLanguages(){
		String[] splitArray = null;
		try{
			splitArray = languages.split("\\,+");
		}catch(PatternSyntaxException e){

		}
		return splitArray;
	}
	
	public String[] getAvailableLanguagesLit(){
		String[] splitArray = null;
		try{
			splitArray = idiomas.split("\\,+");
		}catch(PatternSyntaxException e){

		}
		return splitArray;
	}
	
}
