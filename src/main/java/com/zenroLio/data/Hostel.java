/*
 * Holds one hostel. The constructor takes the fields a list page gives; address, price and map
 * text start null, and facilities and photos start empty, until setters or additions to the live
 * sets fill them in. It is Serializable so activities can pass it whole as the "Hostel" intent
 * extra.
 */
package com.zenroLio.data;

import java.io.Serializable;
import java.util.HashSet;

/**
 * One hostel of the lodging site: what a list page gives, and what its detail page adds.
 */
public class Hostel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String averRating;
    private String detailsUrl;
    private String picture;
    private String description;
    private String address;
    private String price;
    /**
     * Text that the detail screen reads as "latitude,longitude". It is null until set.
     */
    private String mapPicture;
    /**
     * HashSets, so a facility or photo URL that repeats on a page is kept once. The getters return
     * these same sets for callers to add to, and their iteration order is not fixed.
     */
    private HashSet<String> facilities = new HashSet<String>();
    private HashSet<String> photos = new HashSet<String>();

    public Hostel(String name, String averRating, String detailsUrl, String picture, String description)
    {
        this.name = name;
        this.averRating = averRating;
        this.detailsUrl = detailsUrl;
        this.picture = picture;
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public String getAverRating()
    {
        return averRating;
    }

    public String getDetailsUrl()
    {
        return detailsUrl;
    }

    public String getPicture()
    {
        return picture;
    }

    public String getDescription()
    {
        return description;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getMapPicture()
    {
        return mapPicture;
    }

    public void setMapPicture(String mapPicture)
    {
        this.mapPicture = mapPicture;
    }

    public HashSet<String> getFacilities()
    {
        return facilities;
    }

    public HashSet<String> getPhotos()
    {
        return photos;
    }
}
