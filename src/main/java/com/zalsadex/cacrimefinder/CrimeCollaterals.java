/*
 * Holds, for one record, a set of yes/no flags, integer authority ids, a text end date and five
 * free-text values. The class only stores and returns values: every setter assigns its argument
 * unchanged and every getter returns the field, with no checks, conversions or links between
 * fields. Each flag except Strike has a matching int authority id field; for ThirdStrike it is
 * ThirdStrikeTriggerAuthority_Id. Each of the five Im* texts also has its own Im*Authority_Id.
 * Until a setter is called, ints read 0, booleans read false and strings read null. Each instance
 * is a separate mutable holder with no shared state and no synchronization.
 */
package com.zalsadex.cacrimefinder;

public class CrimeCollaterals {
	private int Id;
	/**
	 * Each *Authority_Id is paired by name with a flag or an Im* text, but nothing here keeps a
	 * pair consistent. Setting a flag neither sets nor clears its id. An id of 0 cannot be told
	 * apart from one that was never set.
	 */
	private int SuperStrikeAuthority_Id;
	private int ThirdStrikeTriggerAuthority_Id;
	private int SeriousAuthority_Id;
	private int ViolentAuthority_Id;
	private int SexViolPredAuthority_Id;
	private int ArsonRegAuthority_Id;
	private int GangRegAuthority_Id;
	private int FirearmAuthority_Id;
	private int VoteAuthority_Id;
	private int JuryServiceAuthority_Id;
	private int PublicOfficeAuthority_Id;
	private int PC1170HAuthority_Id;
	private int DiversionAuthority_Id;
	private int Prop36Authority_Id;
	private int AIDSTestAuthority_Id;
	private int NoContactAuthority_Id;
	private int NoVisitAuthority_Id;
	private int ChemCastAuthority_Id;
	private int DNASampleAuthority_Id;
	private int SexTierAuthority_Id;
	private int ImAGFelonyAuthority_Id;
	private int ImMoralTurpAuthority_Id;
	private int ImDrugAuthority_Id;
	private int ImDomesticViolenceAuthority_Id;
	private int ImFirearmAuthority_Id;
	/**
	 * Flags start as false, so an unset flag reads the same as an explicit false. Strike is the
	 * only flag with no authority id field.
	 */
	private boolean Strike;
	private boolean SuperStrike;
	private boolean ThirdStrike;
	private boolean Serious;
	private boolean Violent;
	private boolean SexViolPred;
	private boolean ArsonReg;
	private boolean GangReg;
	private boolean Firearm;
	private boolean Vote;
	private boolean JuryService;
	private boolean PublicOffice;
	private boolean PC1170H;
	private boolean Diversion;
	private boolean Prop36;
	private boolean AIDSTest;
	private boolean NoContact;
	private boolean NoVisit;
	private boolean ChemCast;
	private boolean DNASample;
	private boolean SexTier;
	/**
	 * EndDate is kept as raw text and never parsed, so any format, or null, passes through as
	 * given. Callers must do their own date comparisons.
	 */
	private String EndDate;
	/**
	 * The five Im* texts are null until set. Each pairs with the Im*Authority_Id int declared
	 * above.
	 */
	private String ImAGFelony;
	private String ImMoralTurp;
	private String ImDrug;
	private String ImDomesticViolence;
	private String ImFirearm;
	
	public String getEndDate () {
		return EndDate;
	}
	public void setEndDate (String endDate) {
		EndDate = endDate;
	}
	/**
	 * Boolean getters use the get prefix instead of is. JavaBeans introspection still accepts getX
	 * as the read method, so the property name is strike.
	 */
	public boolean getStrike () {
		return Strike;
	}
	public void setStrike (boolean strike) {
		Strike = strike;
	}
	/**
	 * This accessor pair is spelled Superstrike, with a lowercase s, while the field is
	 * SuperStrike. Callers must use getSuperstrike and setSuperstrike, and bean-property mapping
	 * sees the name superstrike, not superStrike.
	 */
	public boolean getSuperstrike () {
		return SuperStrike;
	}
	public void setSuperstrike (boolean superStrike) {
		SuperStrike = superStrike;
	}
	public boolean getThirdStrike () {
		return ThirdStrike;
	}
	public void setThirdStrike (boolean thirdStrike) {
		ThirdStrike = thirdStrike;
	}
	public boolean getSerious () {
		return Serious;
	}
	public void setSerious (boolean serious) {
		Serious = serious;
	}
	public boolean getViolent () {
		return Violent;
	}
	public void setViolent (boolean violent) {
		Violent = violent;
	}
	public boolean getSexViolPred () {
		return SexViolPred;
	}
	public void setSexViolPred (boolean sexViolPred) {
		SexViolPred = sexViolPred;
	}
	/**
	 * Authority id accessors keep the underscore from the field name. For example,
	 * getSuperStrikeAuthority_Id gives the bean property name superStrikeAuthority_Id.
	 */
	public int getSuperStrikeAuthority_Id () {
		return SuperStrikeAuthority_Id;
	}
	public void setSuperStrikeAuthority_Id (int superStrikeAuthority_Id) {
		SuperStrikeAuthority_Id = superStrikeAuthority_Id;
	}
	public int getThirdStrikeTriggerAuthority_Id () {
		return ThirdStrikeTriggerAuthority_Id;
	}
	public void setThirdStrikeTriggerAuthority_Id (int thirdStrikeTriggerAuthority_Id) {
		ThirdStrikeTriggerAuthority_Id = thirdStrikeTriggerAuthority_Id;
	}
	public int getSeriousAuthority_Id () {
		return SeriousAuthority_Id;
	}
	public void setSeriousAuthority_Id (int seriousAuthority_Id) {
		SeriousAuthority_Id = seriousAuthority_Id;
	}
	public int getViolentAuthority_Id () {
		return ViolentAuthority_Id;
	}
	public void setViolentAuthority_Id (int violentAuthority_Id) {
		ViolentAuthority_Id = violentAuthority_Id;
	}	
	public int getSexViolPredAuthority_Id () {
		return SexViolPredAuthority_Id;
	}
	public void setSexViolPredAuthority_Id (int sexViolPredAuthority_Id) {
		SexViolPredAuthority_Id = sexViolPredAuthority_Id;
	}
	public boolean getArsonReg () {
		return ArsonReg;
	}
	public void setArsonReg (boolean arsonReg) {
		ArsonReg = arsonReg;
	}
	public boolean getGangReg () {
		return GangReg;
	}
	public void setGangReg (boolean gangReg) {
		GangReg = gangReg;
	}
	public int getArsonRegAuthority_Id () {
		return ArsonRegAuthority_Id;
	}
	public void setArsonRegAuthority_Id (int arsonRegAuthority_Id) {
		ArsonRegAuthority_Id = arsonRegAuthority_Id;
	}
	public int getGangRegAuthority_Id () {
		return GangRegAuthority_Id;
	}
	public void setGangRegAuthority_Id (int gangRegAuthority_Id) {
		GangRegAuthority_Id = gangRegAuthority_Id;
	}
	public boolean getFirearm () {
		return Firearm;
	}
	public void setFirearm (boolean firearm) {
		Firearm = firearm;
	}
	public boolean getVote () {
		return Vote;
	}
	public void setVote (boolean vote) {
		Vote = vote;
	}
	public boolean getJuryService () {
		return JuryService;
	}
	public void setJuryService (boolean juryService) {
		JuryService = juryService;
	}
	public boolean getPublicOffice () {
		return PublicOffice;
	}
	public void setPublicOffice (boolean publicOffice) {
		PublicOffice = publicOffice;
	}
	public int getFirearmAuthority_Id () {
		return FirearmAuthority_Id;
	}
	public void setFirearmAuthority_Id (int firearmAuthority_Id) {
		FirearmAuthority_Id = firearmAuthority_Id;
	}
	public int getVoteAuthority_Id () {
		return VoteAuthority_Id;
	}
	public void setVoteAuthority_Id (int voteAuthority_Id) {
		VoteAuthority_Id = voteAuthority_Id;
	}
	public int getJuryServiceAuthority_Id () {
		return JuryServiceAuthority_Id;
	}
	public void setJuryServiceAuthority_Id (int juryServiceAuthority_Id) {
		JuryServiceAuthority_Id = juryServiceAuthority_Id;
	}
	public int getPublicOfficeAuthority_Id () {
		return PublicOfficeAuthority_Id;
	}	
	public void setPublicOfficeAuthority_Id (int publicOfficeAuthority_Id) {
		PublicOfficeAuthority_Id = publicOfficeAuthority_Id;
	}
	/**
	 * This setter and the next two write through this., which works the same as the bare
	 * assignments elsewhere. The parameter names already differ from the field names by case, for
	 * example pC1170H versus PC1170H.
	 */
	public boolean getPC1170H () {
		return PC1170H;
	}
	public void setPC1170H (boolean pC1170H) {
		this.PC1170H = pC1170H;
	}
	public boolean getDiversion () {
		return Diversion;
	}
	public void setDiversion (boolean diversion) {
		this.Diversion = diversion;
	}
	public boolean getProp36 () {
		return Prop36;
	}
	public void setProp36 (boolean prop36) {
		this.Prop36 = prop36;
	}
	public int getPC1170HAuthority_Id () {
		return PC1170HAuthority_Id;
	}
	public void setPC1170HAuthority_Id (int pC1170HAuthority_Id) {
		PC1170HAuthority_Id = pC1170HAuthority_Id;
	}
	public int getDiversionAuthority_Id () {
		return DiversionAuthority_Id;
	}
	public void setDiversionAuthority_Id (int diversionAuthority_Id) {
		DiversionAuthority_Id = diversionAuthority_Id;
	}
	public int getProp36Authority_Id () {
		return Prop36Authority_Id;
	}
	public void setProp36Authority_Id (int prop36Authority_Id) {
		Prop36Authority_Id = prop36Authority_Id;
	}
	public boolean getAIDSTest () {
		return AIDSTest;
	}
	public void setAIDSTest (boolean aIDSTest) {
		AIDSTest = aIDSTest;
	}
	public boolean getNoContact () {
		return NoContact;
	}
	public void setNoContact (boolean noContact) {
		NoContact = noContact;
	}
	public boolean getNoVisit () {
		return NoVisit;
	}
	public void setNoVisit (boolean noVisit) {
		NoVisit = noVisit;
	}
	public boolean getChemCast () {
		return ChemCast;
	}
	public void setChemCast (boolean chemCast) {
		ChemCast = chemCast;
	}
	public boolean getDNASample () {
		return DNASample;
	}
	public void setDNASample (boolean dNASample) {
		DNASample = dNASample;
	}
	public boolean getSexTier () {
		return SexTier;
	}
	public void setSexTier (boolean sexTier) {
		SexTier = sexTier;
	}
	public int getAIDSTestAuthority_Id () {
		return AIDSTestAuthority_Id;
	}
	public void setAIDSTestAuthority_Id (int aIDSTestAuthority_Id) {
		AIDSTestAuthority_Id = aIDSTestAuthority_Id;
	}
	public int getNoContactAuthority_Id () {
		return NoContactAuthority_Id; 
	}			
	public void setNoContactAuthority_Id (int noContactAuthority_Id) {
		NoContactAuthority_Id = noContactAuthority_Id;
	}
	public int getNoVisitAuthority_Id () {
		return NoVisitAuthority_Id;
	}
	public void setNoVisitAuthority_Id (int noVisitAuthority_Id) {
		NoVisitAuthority_Id = noVisitAuthority_Id;
	}
	public int getChemCastAuthority_Id () {
		return ChemCastAuthority_Id;
	}
	public void setChemCastAuthority_Id (int chemCastAuthority_Id) {
		ChemCastAuthority_Id = chemCastAuthority_Id;
	}
	public int getDNASampleAuthority_Id () {
		return DNASampleAuthority_Id;
	}
	public void setDNASampleAuthority_Id (int dNASampleAuthority_Id) {
		DNASampleAuthority_Id = dNASampleAuthority_Id;
	}
	public int getSexTierAuthority_Id () {
		return SexTierAuthority_Id;
	}
	public void setSexTierAuthority_Id (int sexTierAuthority_Id) {
		SexTierAuthority_Id = sexTierAuthority_Id;
	}
	/**
	 * Im* setters store the reference they are given. Strings are immutable, so the caller cannot
	 * change the stored value later.
	 */
	public String getImAGFelony () {
		return ImAGFelony;
	}
	public void setImAGFelony (String imAGFelony) {
		ImAGFelony = imAGFelony;
	}
	public String getImMoralTurp () {
		return ImMoralTurp;
	}
	public void setImMoralTurp (String imMoralTurp) {
		ImMoralTurp = imMoralTurp;
	}
	public String getImDrug () {
		return ImDrug;
	}
	public void setImDrug (String imDrug) {
		ImDrug = imDrug;
	}
	public String getImDomesticViolence () {
		return ImDomesticViolence;
	}
	public void setImDomesticViolence (String imDomesticViolence) {
		ImDomesticViolence = imDomesticViolence;
	}
	public String getImFirearm () {
		return ImFirearm;
	}
	public void setImFirearm (String imFirearm) {
		ImFirearm = imFirearm;
	}
	/**
	 * The Im*Authority_Id accessors come after the text accessors but pair with them by name.
	 * Setting either one never touches the other.
	 */
	public int getImAGFelonyAuthority_Id () {
		return ImAGFelonyAuthority_Id;
	}
	public void setImAGFelonyAuthority_Id (int imAGFelonyAuthority_Id) {
		ImAGFelonyAuthority_Id = imAGFelonyAuthority_Id;
	}
	public int getImMoralTurpAuthority_Id () {
		return ImMoralTurpAuthority_Id;
	}
	public void setImMoralTurpAuthority_Id (int imMoralTurpAuthority_Id) {
		ImMoralTurpAuthority_Id = imMoralTurpAuthority_Id;
	}
	public int getImDrugAuthority_Id () {
		return ImDrugAuthority_Id;
	}
	public void setImDrugAuthority_Id (int imDrugAuthority_Id) {
		ImDrugAuthority_Id = imDrugAuthority_Id;
	}
	public int getImDomesticViolenceAuthority_Id () {
		return ImDomesticViolenceAuthority_Id;
	}
	public void setImDomesticViolenceAuthority_Id (int imDomesticViolenceAuthority_Id) {
		ImDomesticViolenceAuthority_Id = imDomesticViolenceAuthority_Id;
	}
	/**
	 * This is the last accessor pair. A new flag needs its boolean field, its authority id field
	 * and both accessor pairs written by hand in this class.
	 */
	public int getImFirearmAuthority_Id () {
		return ImFirearmAuthority_Id;
	}
	public void setImFirearmAuthority_Id (int imFirearmAuthority_Id) {
		ImFirearmAuthority_Id = imFirearmAuthority_Id;
	}
}
