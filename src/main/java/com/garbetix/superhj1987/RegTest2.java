/*
 * Loads a saved hostel HTML page as UTF-8, joins its trimmed non-empty lines into one string and
 * scans it with one regex, one match per listing. For each match it prints the address, the lowest
 * room price, a map link or "no map", the distinct facility items and the distinct photo link
 * targets.
 */
package com.garbetix.superhj1987;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegTest2
{

	public static void main(String[] args)
	throws UnsupportedEncodingException
	{
		// Group 1 is the address, 3 the room table, 5 the map cell, 7 the facilities list and 9
		// the photo section; the even groups only skip text between them.
		String pattern
			="<td colspan=\"2\">Address:(.*?)</td>(.*?)" +
			 "<table width=\"84%\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\">(.*?)</table>(.*?)Hostel Map：</strong>&nbsp;</td><td>(.*?)</td>" +
			 "(.*?)<table width=\"80%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td width=\"40%\">(.*?)</td></tr></table>(.*?)" +
			 "<!--图片行begin-->(.*?)<!--中间行begin";
		
		String patternPrice
		="<div style='background-color:#DEF4D0;border-top:#F3FDED 1px solid;border-left:#F3FDED 1px solid;border-right:#72935e 1px solid;border-bottom:#72935e 1px solid;'>(.*?)</div>";
		
		File f=new File("F:\\Projects\\Hostel\\response3.html");
		try 
		{
			BufferedReader in=new BufferedReader(new InputStreamReader(new FileInputStream(f), "utf-8"));
			StringBuffer buffer=new StringBuffer();
			while(in.ready())
			{
				String inString=in.readLine().trim();
				if(inString.length()!=0)
				{
					// Lines are joined with no separator, so no line breaks remain for the
					// dot-based groups, which cannot match them, to stop at.
					buffer.append(inString);
				}
			}
			in.close();
			
			String content=buffer.toString();
			Pattern sp=Pattern.compile(pattern);
			Matcher matcher=sp.matcher(content);
			
			while(matcher.find())
			{
				//英文地址
				String address=matcher.group(1);
				System.out.println(address);
				
				//最低房价
				//先取出有效房型
				String originalPrice=matcher.group(3);
				
				Pattern patternTemp=Pattern.compile(patternPrice);
				Matcher matcherTemp=patternTemp.matcher(originalPrice);
				
				// Printed when no cell holds a price; the first price found replaces it.
				double price=1000.0;
				boolean found=false;
				while(matcherTemp.find())
				{
					String strPrice=matcherTemp.group(1);
					
					// Empty cells are skipped; cells "", "35.5" and "28" print 28.00. A
					// non-numeric cell throws and ends the whole scan.
					if(!strPrice.equals(""))
					{
						double priceTemp=Double.valueOf(strPrice);
						if(!found||priceTemp<price){
							price=priceTemp;
							found=true;
						}
					}
					
				}
				System.out.printf("%.2f\n",price);
				
				//地图地址
				
				String map="no map";
				String strMap=matcher.group(5);
				// The branch also runs when the cell has no link at all; map changes only if an
				// anchor is found.
				if(strMap.indexOf("href")!=0)
				{
					patternTemp=Pattern.compile("<a href=\"../../(.*?)\"");
					matcherTemp=patternTemp.matcher(strMap);
					if(matcherTemp.find())
					{
						map=matcherTemp.group(1);
					}
				}
				
				System.out.println(map);
				
				//设备设施
				HashSet<String> hsFacilities=new HashSet<String>();
				String strFacilities=matcher.group(7);
				
				patternTemp=Pattern.compile("<li>(.*?)</li>");
				matcherTemp=patternTemp.matcher(strFacilities);
				while(matcherTemp.find())
				{
					hsFacilities.add(matcherTemp.group(1));
				}
				
				for (String e : hsFacilities) 
				{
					System.out.println(e);
				}
				
				//图片链接
				HashSet<String> hsPhotos=new HashSet<String>();
				String strPhotos=matcher.group(9);
				
				patternTemp=Pattern.compile("<a href=\"../../(.*?)\"");
				matcherTemp=patternTemp.matcher(strPhotos);
				while(matcherTemp.find())
				{
					hsPhotos.add(matcherTemp.group(1));
				}
				
				for (String e : hsPhotos) 
				{
					System.out.println(e);
				}
				
				
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
