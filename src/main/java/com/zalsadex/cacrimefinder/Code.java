/*
 * Holds six text values for one code record, each behind a getter and setter that store and return
 * the value with no checks, so null and empty strings pass through unchanged.
 */
package com.zalsadex.cacrimefinder;

public class Code {
    private int _Id;
    private String Code;
    private String Code2;
    private String CodeType;
    private String Descrip;
    private String Descrip2;
    private String Details;

    public String getCode() { return Code; }
    public void setCode(String Code) { this.Code = Code; }

    public String getCode2() { return Code2; }
    public void setCode2(String Code2) { this.Code2 = Code2; }

    public String getCodeType() { return CodeType; }
    public void setCodeType(String CodeType) { this.CodeType = CodeType; }

    public String getDescrip() { return Descrip; }
    public void setDescrip(String Descrip) { this.Descrip = Descrip; }

    public String getDescrip2() { return Descrip2; }
    public void setDescrip2(String Descrip2) { this.Descrip2 = Descrip2; }

    public String getDetails() { return Details; }
    public void setDetails(String Details) { this.Details = Details; }


}
