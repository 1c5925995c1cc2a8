/*
 * Holds one grouping row as plain string fields with a getter and setter for each, storing only
 * what a caller sets and doing no checking or conversion. Id has no accessor in this class, so
 * callers can neither read nor set it; every other field starts null until its setter is called.
 */
package com.zalsadex.cacrimefinder;

public class Grouping {
    private int Id;
    private String CodeType;
    private String Code;
    private String Code2;
    private String Details;
    private String Details2;
    private String Descrip;
    private String Descrip2;
    private String EndDate;

    public String getCodeType() {
        return CodeType;
    }

    public void setCodeType(String codeType) {
        CodeType = codeType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getCode2() {
        return Code2;
    }

    public void setCode2(String code2) {
        this.Code2 = code2;
    }

    public String getDescrip() {
        return Descrip;
    }

    public void setDescrip(String descrip) {
        this.Descrip = descrip;
    }

    public String getDescrip2() {
        return Descrip2;
    }

    public void setDescrip2(String descrip2) {
        this.Descrip2 = descrip2;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        this.Details = details;
    }

    public String getDetails2() {
        return Details2;
    }

    public void setDetails2(String details2) {
        this.Details2 = details2;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }



}
