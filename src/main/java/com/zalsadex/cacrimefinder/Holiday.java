package com.zalsadex.cacrimefinder;

import java.util.Objects;

/**
 * Holder for one named holiday whose date is kept as text.
 */
public class Holiday implements Comparable<Holiday> {
    private int Id;
    private String Name;
    private String DateString;
    private String Tag;
    private String EndDate;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getDateString() {
        return DateString;
    }

    public void setDateString(String dateString) {
        this.DateString = dateString;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        this.Tag = tag;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    /**
     * Orders by comparing DateString as text, so the order is chronological only when every date
     * string uses the same year-first, zero-padded layout. A null DateString throws.
     */
    @Override
    public int compareTo (Holiday otherHoliday) {
        return this.getDateString().compareTo(otherHoliday.getDateString());
    }

    /**
     * Two holidays are equal when they have the same date string and name.
     *
     * @param obj : To compare to "this" Holiday object.
     * @return boolean : Returns true if the objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // If object being compared is not of type Holiday, by definition it is not equal.
        if (!(obj instanceof Holiday)) {
            return false;
        }

        // If null, further checks are superfluous.
        if (obj == null) {
            return false;
        }

        // Check if the current class definition is the same as that of the passed instance's class definition.
        if (getClass() != obj.getClass()) {
            return false;
        }

        // The name counts here but not in compareTo, so two holidays on the same date with
        // different names compare as 0 yet are not equal.
        Holiday compHoliday = (Holiday)obj;

        // The date string and name of this object must both be non-null, or these calls throw.
        if (!(this.getDateString().equals (compHoliday.getDateString()))) {
            return false;
        }

        if (!(this.getName().equals(compHoliday.getName ()))) {
            return false;
        }

        return true;
    }

    /**
     * Built from the same date string and name that equals compares, so equal holidays hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(DateString, Name);
    }

}
