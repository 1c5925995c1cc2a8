/*
 * Holds text for one record in eight string fields, such as Elements, LawText, PunLaw and the five
 * It* values, each with a plain getter and setter. The accessors store and return values
 * unchanged, with no checks, and each field stays null until it is set.
 */
package com.zalsadex.cacrimefinder;

public class CrimeDetails {
	private String Elements;
	private String LawText;
	private String PunLaw;
	/**
	 * The five It* strings are independent fields, and nothing in this class copies them to or
	 * from any other type.
	 */
	private String ItAgFelony;
	private String ItDrug;
	private String ItFirearm;
	private String ItDomViol;
	private String ItMTurp;
	private int _Id;
	private String EndDate;
	
	public String getElements () {
		return Elements;
	}
	public void setElements (String elements) {
		Elements = elements;
	}
	public String getLawText () {
		return LawText;
	}
	public void setLawText (String lawText) {
		LawText = lawText;
	}
	public String getPunLaw () {
		return PunLaw;
	}
	public void setPunLaw (String punLaw) {
		PunLaw = punLaw;
	}
	public String getItAgFelony () {
		return ItAgFelony;
	}
	public void setItAgFelony (String itAgFelony) {
		ItAgFelony = itAgFelony;
	}
	public String getItDrug () {
		return ItDrug;
	}
	public void setItDrug (String itDrug) {
		ItDrug = itDrug;
	}
	public String getItFirearm () {
		return ItFirearm;
	}
	public void setItFirearm (String itFirearm) {
		ItFirearm = itFirearm;
	}
	public String getItDomViol () {
		return ItDomViol;
	}
	public void setItDomViol (String itDomViol) {
		ItDomViol = itDomViol;
	}
	public String getItMTurp () {
		return ItMTurp;
	}
	public void setItMTurp (String itMTurp) {
		ItMTurp = itMTurp;
	}
}
