package com.zalsadex.cacrimefinder;

import java.util.Date;

/**
 * One custody term of the custody credit calculator: the in and out dates and the days counted
 * between them.
 */
public class CCTerm {
    private Date InDate;
    private Date OutDate;
    private int Days;

    public CCTerm(Date inDate, Date outDate, int days) {
        InDate = inDate;
        OutDate = outDate;
        Days = days;
    }

    public Date getInDate() {
        return InDate;
    }

    public void setInDate(Date inDate) {
        InDate = inDate;
    }

    public Date getOutDate() {
        return OutDate;
    }

    public void setOutDate(Date outDate) {
        OutDate = outDate;
    }

    public void setDays(int days) {
        Days = days;
    }
}
