/*
 * Holds one offence record as plain fields and derives two display strings from them. Most fields
 * have a getter and setter that store and return the value unchanged. getExposureString uses the
 * stored Exposure text for a felony and builds a probation jail range from the two probation jail
 * times for any other severity. getProbExp sorts the record into one of four cases using the
 * probation jail times, the severity, the low term and their units. It builds a label and an
 * exposure text, then returns one of them chosen by its spec argument. Both methods read fields
 * through the getters, so unset ints read as 0 and unset strings as null.
 */
package com.zalsadex.cacrimefinder;

public class Crime {
    private int Id;
    private String Code;
    private String Section;
    private int SortOrder;
    /**
     * Shown unchanged by getExposureString when Severity is exactly "Felony"; getProbExp does not
     * read it.
     */
    private String Exposure;
    private String Severity;
    private String Type;
    private String Wobbles;
    /**
     * getProbExp compares LowTerm with ProbationMinJailTime and prints LowTerm and UpTerm as bare
     * numbers with no unit; MidTerm is read by neither derived method.
     */
    private int MidTerm;
    private int LowTerm;
    private int UpTerm;
    /**
     * Unit codes for the terms. getProbExp only tests LowTermUnit for equality with
     * ProbMinJailTimeUnit, so the codes themselves are never interpreted here.
     */
    private int LowTermUnit;
    private int MidTermUnit;
    private int UpTermUnit;
    private boolean IsLife;
    private boolean IsDeath;
    private boolean IsLWOP;
    /**
     * When both are 0, getProbExp takes its eligibility branch. A maximum of exactly 364 is
     * printed as "1y" by both derived methods, and any other value is printed as a count followed
     * by "d".
     */
    private int ProbationMinJailTime;
    private int ProbationMaxJailTime;
    /**
     * Only ProbMinJailTimeUnit is read, in getProbExp's unit comparison; the printed range always
     * uses "d", whatever these hold.
     */
    private int ProbMinJailTimeUnit;
    private int ProbMaxJailTimeUnit;
    /**
     * Compared case-sensitively with the six values listed in getProbExp. Any other value leaves
     * the exposure text empty there, and null throws a NullPointerException in that branch.
     */
    private String ProbationEligibility;
    private String Description;
    private String Description2;
    private String Description3;
    private String UnusualFinding;
    private String Category;
    private String Category2;
    private String Category3;
    private String Scene;
    private String Scene2;
    private String Scene3;
    private String Scene4;
    /**
     * Kept as text; nothing here parses or checks it as a date.
     */
    private String EndDate;
    /**
     * Each *_Id int reads 0 until its setter is called, because Java zero-initialises fields.
     */
    private int Collaterals_Id;
    private int LawTextAuthority_Id;
    private int PunishmentAuthority_Id;
    private int ElementsAuthority_Id;
    /**
     * Each boolean flag from here on has a matching Authority_Id int with its own setter. The
     * class does not tie the two, so a flag can be true while its id is 0.
     */
    private boolean Strike;
    private boolean SuperStrike;
    private boolean ThirdStrike;
    private boolean Serious;
    private boolean Violent;
    private boolean SexViolPred;
    private int SuperStrikeAuthority_Id;
    private int ThirdStrikeTriggerAuthority_Id;
    private int SeriousAuthority_Id;
    private int ViolentAuthority_Id;
    private int SexViolPredAuthority_Id;
    private boolean ArsonReg;
    private boolean GangReg;
    private int ArsonRegAuthority_Id;
    private int GangRegAuthority_Id;
    private boolean Firearm;
    private boolean Vote;
    private boolean JuryService;
    private boolean PublicOffice;
    private int FirearmAuthority_Id;
    private int VoteAuthority_Id;
    private int JuryServiceAuthority_Id;
    private int PublicOfficeAuthority_Id;
    private boolean PC1170H;
    private boolean Diversion;
    private boolean Prop36;
    private int PC1170HAuthority_Id;
    private int DiversionAuthority_Id;
    private int Prop36Authority_Id;
    private boolean AIDSTest;
    private boolean NoContact;
    private boolean NoVisit;
    private boolean ChemCast;
    private boolean DNASample;
    private boolean SexTier;
    private int AIDSTestAuthority_Id;
    private int NoContactAuthority_Id;
    private int NoVisitAuthority_Id;
    private int ChemCastAuthority_Id;
    private int DNASampleAuthority_Id;
    private int SexTierAuthority_Id;
    /**
     * These are strings, unlike the boolean flags above, and each has its own Authority_Id in the
     * group that follows.
     */
    private String ImAGFelony;
    private String ImMoralTurp;
    private String ImDrug;
    private String ImDomesticViolence;
    private String ImFirearm;
    private int ImAGFelonyAuthority_Id;
    private int ImMoralTurpAuthority_Id;
    private int ImDrugAuthority_Id;
    private int ImDomesticViolenceAuthority_Id;
    private int ImFirearmAuthority_Id;

    /**
     * Returns the exposure range for display. Any Severity other than exactly "Felony", including
     * "felony" or "Misdemeanor", gives the probation jail range: min 30 and max 180 give "30d -
     * 180d", and min 0 and max 364 give "0d - 1y". A felony returns the stored Exposure, which may
     * be null. A null Severity throws a NullPointerException at the equals call.
     */
    public String getExposureString()
    {
        String returnValue;

        if (!getSeverity().equals("Felony"))
            //Non-felony: show the probation jail time range
            returnValue = String.valueOf(getProbationMinJailTime())+"d - "+ (getProbationMaxJailTime()==364?"1y":(String.valueOf(getProbationMaxJailTime())+"d"));
        else
            //Felony
            returnValue = getExposure();

        return returnValue;
    }

    /**
     * Computes two strings together and returns one. It returns the exposure text when spec equals
     * "Exp" exactly, and the probation label otherwise, so any other spec such as "Prob" yields
     * the label. A null spec throws at the final equals. Both strings start empty, and the four
     * branches below decide what each holds.
     */
    public String getProbExp(String spec) {
        String exposure = "";
        String probPossible = "";

        /*Eligible
        Ineligible
        Special+A
        Special+B
        Unusual
        Unusual+A*/

        if (getProbationMinJailTime() == 0 &&
            getProbationMaxJailTime() == 0) {

            // When both probation jail times are 0, the label is "Probation" and the text comes
            // from ProbationEligibility. The checks below are not else-if, but at most one can
            // match, and an unlisted value such as "eligible" leaves the text "".
            probPossible = "Probation";

            if (getProbationEligibility().equals("Eligible"))
                exposure = "Eligible";

            if (getProbationEligibility().equals("Ineligible"))
                exposure = "Ineligible";

            if (getProbationEligibility().equals("Unusual"))
                exposure = "\"Unusual case\" finding";

            if (getProbationEligibility().equals("Special+A") || getProbationEligibility().equals("Special+B"))
                exposure = "Sex Offense finding";

            if (getProbationEligibility().equals("Unusual+A"))
                exposure = "Unusual/Sex finding";
        }
        else {
            // A misdemeanor whose probation minimum differs from its low term gets "Without
            // Probation" and the terms without units. Low 30 and up 180 give "30 - 180", a low of
            // 0 drops the first part and gives "180", and an up of 0 leaves "30 - " with its
            // trailing dash. Severity is read only when a probation time is nonzero, so only then
            // does a null Severity throw.
            if (getSeverity().equals("Misdemeanor") && getProbationMinJailTime() != getLowTerm()) {
                probPossible = "Without Probation";

                if (getLowTerm() != 0)
                    exposure = exposure + String.valueOf(getLowTerm()) + " - ";

                if (getUpTerm() != 0)
                    exposure = exposure + String.valueOf(getUpTerm());
            }
            //Misdemeanor whose probation jail minimum matches the low term (value and unit): nothing to show
            else if (getSeverity().equals("Misdemeanor") && getProbationMinJailTime() == getLowTerm() && getProbMinJailTimeUnit() == getLowTermUnit()) {
                // Both strings stay empty here, so the caller gets "" for either spec. A
                // misdemeanor with equal values but different units skips this case and falls to
                // the last branch.
                exposure = "";
            } else {

                // This branch catches every non-misdemeanor with a nonzero probation time and any
                // misdemeanor whose values match but whose units differ. A felony with min 0 and
                // max 364 gives "With Probation" and "0d - 1y", while a max of 365 gives "0d -
                // 365d".
                probPossible = "With Probation";
                exposure = exposure + String.valueOf(getProbationMinJailTime()) + "d" + " - " + (getProbationMaxJailTime()==364?"1y":(String.valueOf(getProbationMaxJailTime())+"d"));
            }
        }

        if (spec.equals("Exp"))
            return exposure;
        else
            return probPossible;
    }
    /**
     * The accessors from here on only store and return the field, with no checks, so a null or
     * negative value reaches the derived methods above unchanged.
     */
    public String getCode() { return Code; }
    public void setCode(String Code) { this.Code = Code; }

    public String getSection() { return Section; }
    public void setSection(String Section) { this.Section = Section; }

    /**
     * Both derived methods read this with equals, so the text must match "Felony" or "Misdemeanor"
     * exactly to select their branches.
     */
    public String getSeverity() { return Severity; }
    public void setSeverity(String Severity) { this.Severity = Severity; }

    public String getType() { return Type; }
    public void setType(String Type) { this.Type = Type; }

    public String getWobbles() { return Wobbles; }
    public void setWobbles(String Wobbles) { this.Wobbles = Wobbles; }

    public String getExposure() { return Exposure; }
    public void setExposure(String Exposure) { this.Exposure = Exposure; }

    /**
     * getProbExp compares LowTerm and its unit with ProbationMinJailTime and ProbMinJailTimeUnit
     * to choose between its misdemeanor branches.
     */
    public int getLowTerm() { return LowTerm; }
    public void setLowTerm(int LowTerm) { this.LowTerm = LowTerm; }

    public int getMidTerm() { return MidTerm; }
    public void setMidTerm(int MidTerm) { this.MidTerm = MidTerm; }

    public int getUpTerm() { return UpTerm; }
    public void setUpTerm(int UpTerm) { this.UpTerm = UpTerm; }

    public int getLowTermUnit() { return LowTermUnit; }
    public void setLowTermUnit(int LowTermUnit) { this.LowTermUnit = LowTermUnit; }

    public int getMidTermUnit() { return MidTermUnit; }
    public void setMidTermUnit(int MidTermUnit) { this.MidTermUnit = MidTermUnit; }

    public int getUpTermUnit() { return UpTermUnit; }
    public void setUpTermUnit(int UpTermUnit) { this.UpTermUnit = UpTermUnit; }

    /**
     * Boolean fields are read through get-prefixed getters, here and for every flag below.
     */
    public boolean getIsLife() { return IsLife; }
    public void setIsLife(boolean IsLife) { this.IsLife = IsLife; }

    public boolean getIsDeath() { return IsDeath; }
    public void setIsDeath(boolean IsDeath) { this.IsDeath = IsDeath; }

    public boolean getIsLWOP() { return IsLWOP; }
    public void setIsLWOP(boolean IsLWOP) { this.IsLWOP = IsLWOP; }

    /**
     * When this and the maximum both return 0, getProbExp ignores severity and takes its
     * eligibility branch.
     */
    public int getProbationMinJailTime() { return ProbationMinJailTime; }
    public void setProbationMinJailTime(int ProbationMinJailTime) { this.ProbationMinJailTime = ProbationMinJailTime; }

    /**
     * Only a maximum of exactly 364 is printed as "1y"; 365 prints "365d".
     */
    public int getProbationMaxJailTime() { return ProbationMaxJailTime; }
    public void setProbationMaxJailTime(int ProbationMaxJailTime) { this.ProbationMaxJailTime = ProbationMaxJailTime; }

    public int getProbMinJailTimeUnit() { return ProbMinJailTimeUnit; }
    public void setProbMinJailTimeUnit(int ProbMinJailTimeUnit) { this.ProbMinJailTimeUnit = ProbMinJailTimeUnit; }

    public int getProbMaxJailTimeUnit() { return ProbMaxJailTimeUnit; }
    public void setProbMaxJailTimeUnit(int ProbMaxJailTimeUnit) { this.ProbMaxJailTimeUnit = ProbMaxJailTimeUnit; }

    /**
     * A null from here makes the eligibility branch of getProbExp throw, because equals is called
     * on it directly.
     */
    public String getProbationEligibility() { return ProbationEligibility; }
    public void setProbationEligibility(String ProbationEligibility) { this.ProbationEligibility = ProbationEligibility; }

    public String getDescription() { return Description; }
    public void setDescription(String Description) { this.Description = Description; }

    public String getDescription2() { return Description2; }
    public void setDescription2(String Description2) { this.Description2 = Description2; }

    public String getDescription3() { return Description3; }
    public void setDescription3(String Description3) { this.Description3 = Description3; }

    public String getUnusualFinding() { return UnusualFinding; }
    public void setUnusualFinding(String UnusualFinding) { this.UnusualFinding = UnusualFinding; }

    public String getCategory() { return Category; }
    public void setCategory(String Category) { this.Category = Category; }

    public String getCategory2() { return Category2; }
    public void setCategory2(String Category2) { this.Category2 = Category2; }

    public String getCategory3() { return Category3; }
    public void setCategory3(String Category3) { this.Category3 = Category3; }

    public String getScene() { return Scene; }
    public void setScene(String Scene) { this.Scene = Scene; }

    public String getScene2() { return Scene2; }
    public void setScene2(String Scene2) { this.Scene2 = Scene2; }

    public String getScene3() { return Scene3; }
    public void setScene3(String Scene3) { this.Scene3 = Scene3; }

    public String getScene4() { return Scene4; }
    public void setScene4(String Scene4) { this.Scene4 = Scene4; }

    public String getEndDate() { return EndDate; }
    public void setEndDate(String EndDate) { this.EndDate = EndDate; }

    public int getSortOrder() { return SortOrder; }
    public void setSortOrder(int SortOrder) { this.SortOrder = SortOrder; }

    /**
     * Authority ids are plain ints, and 0 is what an id reads as when it was never set.
     */
    public int getCollaterals_Id() { return Collaterals_Id; }
    public void setCollaterals_Id(int Collaterals_Id) { this.Collaterals_Id = Collaterals_Id; }

    public int getLawTextAuthority_Id() { return LawTextAuthority_Id; }
    public void setLawTextAuthority_Id(int LawTextAuthority_Id) { this.LawTextAuthority_Id = LawTextAuthority_Id; }

    public int getPunishmentAuthority_Id() { return PunishmentAuthority_Id; }
    public void setPunishmentAuthority_Id(int PunishmentAuthority_Id) { this.PunishmentAuthority_Id = PunishmentAuthority_Id; }

    public int getElementsAuthority_Id() { return ElementsAuthority_Id; }
    public void setElementsAuthority_Id(int ElementsAuthority_Id) { this.ElementsAuthority_Id = ElementsAuthority_Id; }

    /**
     * Setting a flag leaves its authority id as it was, and setting an id leaves the flag as it
     * was.
     */
    public boolean getStrike() { return Strike; }
    public void setStrike(boolean Strike) { this.Strike = Strike; }

    public boolean getSuperStrike() { return SuperStrike; }
    public void setSuperStrike(boolean SuperStrike) { this.SuperStrike = SuperStrike; }

    public boolean getThirdStrike() { return ThirdStrike; }
    public void setThirdStrike(boolean ThirdStrike) { this.ThirdStrike = ThirdStrike; }

    public boolean getSerious() { return Serious; }
    public void setSerious(boolean Serious) { this.Serious = Serious; }

    public boolean getViolent() { return Violent; }
    public void setViolent(boolean Violent) { this.Violent = Violent; }

    public boolean getSexViolPred() { return SexViolPred; }
    public void setSexViolPred(boolean SexViolPred) { this.SexViolPred = SexViolPred; }

    public int getSuperStrikeAuthority_Id() { return SuperStrikeAuthority_Id; }
    public void setSuperStrikeAuthority_Id(int SuperStrikeAuthority_Id) { this.SuperStrikeAuthority_Id = SuperStrikeAuthority_Id; }

    public int getThirdStrikeTriggerAuthority_Id() { return ThirdStrikeTriggerAuthority_Id; }
    public void setThirdStrikeTriggerAuthority_Id(int ThirdStrikeTriggerAuthority_Id) { this.ThirdStrikeTriggerAuthority_Id = ThirdStrikeTriggerAuthority_Id; }

    public int getSeriousAuthority_Id() { return SeriousAuthority_Id; }
    public void setSeriousAuthority_Id(int SeriousAuthority_Id) { this.SeriousAuthority_Id = SeriousAuthority_Id; }

    public int getViolentAuthority_Id() { return ViolentAuthority_Id; }
    public void setViolentAuthority_Id(int ViolentAuthority_Id) { this.ViolentAuthority_Id = ViolentAuthority_Id; }

    public int getSexViolPredAuthority_Id() { return SexViolPredAuthority_Id; }
    public void setSexViolPredAuthority_Id(int SexViolPredAuthority_Id) { this.SexViolPredAuthority_Id = SexViolPredAuthority_Id; }

    /**
     * Registration flags follow the same pattern, each with a separate authority id accessor
     * below.
     */
    public boolean getArsonReg() { return ArsonReg; }
    public void setArsonReg(boolean ArsonReg) { this.ArsonReg = ArsonReg; }

    public boolean getGangReg() { return GangReg; }
    public void setGangReg(boolean GangReg) { this.GangReg = GangReg; }

    public int getArsonRegAuthority_Id() { return ArsonRegAuthority_Id; }
    public void setArsonRegAuthority_Id(int ArsonRegAuthority_Id) { this.ArsonRegAuthority_Id = ArsonRegAuthority_Id; }

    public int getGangRegAuthority_Id() { return GangRegAuthority_Id; }
    public void setGangRegAuthority_Id(int GangRegAuthority_Id) { this.GangRegAuthority_Id = GangRegAuthority_Id; }

    public boolean getFirearm() { return Firearm; }
    public void setFirearm(boolean Firearm) { this.Firearm = Firearm; }

    public boolean getVote() { return Vote; }
    public void setVote(boolean Vote) { this.Vote = Vote; }

    public boolean getJuryService() { return JuryService; }
    public void setJuryService(boolean JuryService) { this.JuryService = JuryService; }

    public boolean getPublicOffice() { return PublicOffice; }
    public void setPublicOffice(boolean PublicOffice) { this.PublicOffice = PublicOffice; }

    public int getFirearmAuthority_Id() { return FirearmAuthority_Id; }
    public void setFirearmAuthority_Id(int FirearmAuthority_Id) { this.FirearmAuthority_Id = FirearmAuthority_Id; }

    public int getVoteAuthority_Id() { return VoteAuthority_Id; }
    public void setVoteAuthority_Id(int VoteAuthority_Id) { this.VoteAuthority_Id = VoteAuthority_Id; }

    public int getJuryServiceAuthority_Id() { return JuryServiceAuthority_Id; }
    public void setJuryServiceAuthority_Id(int JuryServiceAuthority_Id) { this.JuryServiceAuthority_Id = JuryServiceAuthority_Id; }

    public int getPublicOfficeAuthority_Id() { return PublicOfficeAuthority_Id; }
    public void setPublicOfficeAuthority_Id(int PublicOfficeAuthority_Id) { this.PublicOfficeAuthority_Id = PublicOfficeAuthority_Id; }

    /**
     * These three flags and their ids are stored only; neither derived method reads them.
     */
    public boolean getPC1170H() { return PC1170H; }
    public void setPC1170H(boolean PC1170H) { this.PC1170H = PC1170H; }

    public boolean getDiversion() { return Diversion; }
    public void setDiversion(boolean Diversion) { this.Diversion = Diversion; }

    public boolean getProp36() { return Prop36; }
    public void setProp36(boolean Prop36) { this.Prop36 = Prop36; }

    public int getPC1170HAuthority_Id() { return PC1170HAuthority_Id; }
    public void setPC1170HAuthority_Id(int PC1170HAuthority_Id) { this.PC1170HAuthority_Id = PC1170HAuthority_Id; }

    public int getDiversionAuthority_Id() { return DiversionAuthority_Id; }
    public void setDiversionAuthority_Id(int DiversionAuthority_Id) { this.DiversionAuthority_Id = DiversionAuthority_Id; }

    public int getProp36Authority_Id() { return Prop36Authority_Id; }
    public void setProp36Authority_Id(int Prop36Authority_Id) { this.Prop36Authority_Id = Prop36Authority_Id; }

    /**
     * The flags in this group also carry no link to their ids beyond the matching names.
     */
    public boolean getAIDSTest() { return AIDSTest; }
    public void setAIDSTest(boolean AIDSTest) { this.AIDSTest = AIDSTest; }

    public boolean getNoContact() { return NoContact; }
    public void setNoContact(boolean NoContact) { this.NoContact = NoContact; }

    public boolean getNoVisit() { return NoVisit; }
    public void setNoVisit(boolean NoVisit) { this.NoVisit = NoVisit; }

    public boolean getChemCast() { return ChemCast; }
    public void setChemCast(boolean ChemCast) { this.ChemCast = ChemCast; }

    public boolean getDNASample() { return DNASample; }
    public void setDNASample(boolean DNASample) { this.DNASample = DNASample; }

    public boolean getSexTier() { return SexTier; }
    public void setSexTier(boolean SexTier) { this.SexTier = SexTier; }

    public int getAIDSTestAuthority_Id() { return AIDSTestAuthority_Id; }
    public void setAIDSTestAuthority_Id(int AIDSTestAuthority_Id) { this.AIDSTestAuthority_Id = AIDSTestAuthority_Id; }

    public int getNoContactAuthority_Id() { return NoContactAuthority_Id; }
    public void setNoContactAuthority_Id(int NoContactAuthority_Id) { this.NoContactAuthority_Id = NoContactAuthority_Id; }

    public int getNoVisitAuthority_Id() { return NoVisitAuthority_Id; }
    public void setNoVisitAuthority_Id(int NoVisitAuthority_Id) { this.NoVisitAuthority_Id = NoVisitAuthority_Id; }

    public int getChemCastAuthority_Id() { return ChemCastAuthority_Id; }
    public void setChemCastAuthority_Id(int ChemCastAuthority_Id) { this.ChemCastAuthority_Id = ChemCastAuthority_Id; }

    public int getDNASampleAuthority_Id() { return DNASampleAuthority_Id; }
    public void setDNASampleAuthority_Id(int DNASampleAuthority_Id) { this.DNASampleAuthority_Id = DNASampleAuthority_Id; }

    public int getSexTierAuthority_Id() { return SexTierAuthority_Id; }
    public void setSexTierAuthority_Id(int SexTierAuthority_Id) { this.SexTierAuthority_Id = SexTierAuthority_Id; }

    /**
     * These return strings, not booleans, so a caller must handle null for any value that was
     * never set.
     */
    public String getImAGFelony() { return ImAGFelony; }
    public void setImAGFelony(String ImAGFelony) { this.ImAGFelony = ImAGFelony; }

    public String getImMoralTurp() { return ImMoralTurp; }
    public void setImMoralTurp(String ImMoralTurp) { this.ImMoralTurp = ImMoralTurp; }

    public String getImDrug() { return ImDrug; }
    public void setImDrug(String ImDrug) { this.ImDrug = ImDrug; }

    public String getImDomesticViolence() { return ImDomesticViolence; }
    public void setImDomesticViolence(String ImDomesticViolence) { this.ImDomesticViolence = ImDomesticViolence; }

    public String getImFirearm() { return ImFirearm; }
    public void setImFirearm(String ImFirearm) { this.ImFirearm = ImFirearm; }

    /**
     * The Im* authority ids, like the others, read 0 until set.
     */
    public int getImAGFelonyAuthority_Id() { return ImAGFelonyAuthority_Id; }
    public void setImAGFelonyAuthority_Id(int ImAGFelonyAuthority_Id) { this.ImAGFelonyAuthority_Id = ImAGFelonyAuthority_Id; }

    public int getImMoralTurpAuthority_Id() { return ImMoralTurpAuthority_Id; }
    public void setImMoralTurpAuthority_Id(int ImMoralTurpAuthority_Id) { this.ImMoralTurpAuthority_Id = ImMoralTurpAuthority_Id; }

    public int getImDrugAuthority_Id() { return ImDrugAuthority_Id; }
    public void setImDrugAuthority_Id(int ImDrugAuthority_Id) { this.ImDrugAuthority_Id = ImDrugAuthority_Id; }

    public int getImDomesticViolenceAuthority_Id() { return ImDomesticViolenceAuthority_Id; }
    public void setImDomesticViolenceAuthority_Id(int ImDomesticViolenceAuthority_Id) { this.ImDomesticViolenceAuthority_Id = ImDomesticViolenceAuthority_Id; }

    public int getImFirearmAuthority_Id() { return ImFirearmAuthority_Id; }
    public void setImFirearmAuthority_Id(int ImFirearmAuthority_Id) { this.ImFirearmAuthority_Id = ImFirearmAuthority_Id; }

}
