/*
 * Holds one category record: id, parent id, name, type and end date as plain fields with getters
 * and setters. Id has no accessor, so it can only be read or set inside the class.
 */
package com.zalsadex.cacrimefinder;

/**
 * Category class
 */

public class Category
{
    private int Id;
    /**
     * An int, so it cannot hold the NULL parent that top-level rows have in the activity's
     * queries.
     */
    private int Parent_Id;
    public int getParent_Id()
    {
        return Parent_Id;
    }
    public void setParent_Id(int parent_Id)
    {
        Parent_Id = parent_Id;
    }

    private String Name;
    public String getName()
    {
        return Name;
    }
    public void setName(String name)
    {
        Name = name;
    }

    private String Type;
    public String getType()
    {
        return Type;
    }
    public void setType(String type)
    {
        Type = type;
    }

    /**
     * Kept as a String; no date format is checked on set.
     */
    private String EndDate;
    public String getEndDate()
    {
        return EndDate;
    }
    public void setEndDate(String endDate)
    {
        EndDate = endDate;
    }
}
