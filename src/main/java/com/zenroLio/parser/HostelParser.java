/*
 * Extracts hostel data from the listing site's HTML with regular expressions run over the content
 * string. getHostels reads a listing page: it records the page count, then builds one Hostel per
 * listing block with name, rating, detail link, picture URL, address and description. detailHostel
 * reads a detail page and fills an existing Hostel with address, lowest positive price, map value,
 * facilities and photo URLs. None of the patterns use DOTALL, so each captured region must sit on
 * one line of the HTML.
 */
package com.zenroLio.parser;

import com.zenroLio.data.Hostel;
import com.zenroLio.net.HostelRemoteConnection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostelParser extends AndroidHtmlParser
{
    private static String strPatternHostels = "<table width=\"593\" height=\"111\"  border=\"0\" cellpadding=\"0\" " +
        		"cellspacing=\"0\">(.*?)</table></td></tr>";
    /**
     * Groups used later: 2 is the name, 4 the rating, 6 the path after "../acc/", 9 the picture
     * path after "../", 11 the address and 12 the description text.
     */
    private static String strPatternDetails = "<span class=\"style4\"><a href=\"(.*?)\">(.*?)</a></span>(.*?)border=\"0\">&nbsp;(.*?)&nbsp;(.*?)<a href=\"../acc/(.*?)\"  target=\"_blank\">(.*?)-->(.*?)<img src=\"../(.*?)\" border=\"0\"(.*?)<td width=\"460\">地址:(.*?)<br />(.*?)<a href";
    
    /**
     * Groups used later: 1 is the address, 3 the price table, 5 the photo row, 7 the text between
     * "P=" and "&A=", and 9 the facility list.
     */
    private static String strPatternHostel = "<TD WIDTH=\"65%\" align=\"left\">地址：(.*?)</TD>(.*?)<table width=\"84%\" border=\"0\" " +
    		"cellspacing=\"0\" cellpadding=\"1\">(.*?)</table>(.*?)<!--图片行begin-->(.*?)<!--中间行begin(.*?)P=(.*?)&A=(.*?)" +
    		"<table width=\"80%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td width=\"40%\">(.*?)<td><img src=" +
    		"\"../images/kuang_5.jpg\"(.*?)";
    
    /**
     * Zero until getHostels finds a page count in content; later calls that find none leave it
     * unchanged.
     */
    private int hostelsPageNums;

    public HostelParser(String content)
    {
        super(content);
    }

    public int getHostelsPageNums()
    {
        return hostelsPageNums;
    }

    public ArrayList<Hostel> getHostels()
    {
        Pattern pattern = Pattern.compile(";分(.*?)页显示");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find())
        {
             // Throws NumberFormatException if the captured text is not a whole number.
             hostelsPageNums = Integer.valueOf(matcher.group(1).trim());
        }
        
        ArrayList<Hostel> hostelList = new ArrayList<Hostel>();
        
        pattern = Pattern.compile(strPatternHostels);
        matcher = pattern.matcher(content);
        while (matcher.find())
        {
            String strHostel = matcher.group(1);
            
            Pattern patternTemp = Pattern.compile(strPatternDetails);
            Matcher matcherTemp = patternTemp.matcher(strHostel);
            
            String name = "";
            String averRating = "";
            String detailsUrl = "";
            String picture = "";
            String address = "";
            String description = "";
            
            
            // When the details pattern fails, a Hostel with all fields empty is still added, so
            // the list size matches the number of listing blocks.
            if (matcherTemp.find())
            {
                name = matcherTemp.group(2).trim();
                averRating = matcherTemp.group(4).trim();
                detailsUrl = matcherTemp.group(6).trim();
                // Picture paths are relative to the site root, so "../img/a.jpg" gives
                // getBaseUrl() + "img/a.jpg".
                picture = HostelRemoteConnection.getBaseUrl() + matcherTemp.group(9).trim();
                address = matcherTemp.group(11).trim();
                description = removeTagFromText(matcherTemp.group(12).trim());
            }

            Hostel newHostel = new Hostel(name, averRating, detailsUrl, picture, description);
            newHostel.setAddress(address);
            
            hostelList.add(newHostel);
        }
        
        
        return hostelList;
    }

    public void detailHostel(Hostel hostel)
    {
       Pattern pattern = Pattern.compile(strPatternHostel);
       Matcher matcher = pattern.matcher(content);
       // Each match overwrites address, price and map, while facilities and photos accumulate
       // across matches in the sets the hostel returns.
       while (matcher.find())
       {
            String address = matcher.group(1).trim();
            hostel.setAddress(address);
            
            /* price*/
            String originalPrice = matcher.group(3).trim();
            String strPrice;
            Pattern patternTemp = Pattern.compile("<div style='background-color:#DEF4D0;border-top:#F3FDED 1px solid;border-left:#F3FDED 1px solid;border-right:#72935e 1px solid;border-bottom:#72935e 1px solid;'>(.*?)</div>");
            Matcher matcherTemp = patternTemp.matcher(originalPrice);
            // The lowest positive price wins. Cells "", "abc", "0", "280" and "150" give 150.0,
            // "1200" alone gives 1200.0, while no usable cell gives "1000.0".
            double price = 1000;
            boolean found = false;
            while (matcherTemp.find())
            {
                 strPrice = matcherTemp.group(1).trim();
                 if (strPrice.equals(""))
                 {
                	 continue;
                 }

                 try
                 {
                     double priceTemp = Double.valueOf(strPrice);
                     
                     if ((!found || priceTemp < price) && priceTemp > 0)
                     {
                        price = priceTemp; 
                        found = true;
                     }
                     
                 }
                 catch(Exception e)
                 {
                	 //do nothing;
                 }
            }
            hostel.setPrice(String.valueOf(price));
            
            /*map*/
            String map = "No Map";
            String strMap = matcher.group(7).trim();
            // An empty capture stores "No Map" in place of a map value.
            if ((strMap != null) && (!strMap.equals("")))
            {
                map = strMap;
            }
            hostel.setMapPicture(map);
            
            /* facilities*/
            HashSet<String> hsFacilities = hostel.getFacilities();
            String strFacilities = matcher.group(9).trim();
            patternTemp = Pattern.compile("<li>(.*?)</li>");
            matcherTemp = patternTemp.matcher(strFacilities);
            while (matcherTemp.find())
            {
                // Each <li> item in the facility block is added once, because the HashSet drops
                // repeats.
                hsFacilities.add(matcherTemp.group(1).trim());
            }

            /* photos*/
            HashSet<String> hsPhotos = hostel.getPhotos();
            String strPhotos = matcher.group(5).trim();
            patternTemp = Pattern.compile("<img src=\"../upfiles/tmp/(.*?)\"");
            matcherTemp = patternTemp.matcher(strPhotos);
            while (matcherTemp.find())
            {
               // The "tmp/" segment is dropped: src "../upfiles/tmp/a.jpg" is stored as
               // getBaseUrl() + "upfiles/a.jpg".
               hsPhotos.add(HostelRemoteConnection.getBaseUrl() + "upfiles/" + matcherTemp.group(1).trim());
            }

       }
    }
    
}
