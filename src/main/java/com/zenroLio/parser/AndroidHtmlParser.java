/*
 * Base for parsers that keep the HTML page text in content, with static helpers that strip tags
 * from text and fetch an image over HTTP as a Bitmap.
 */
package com.zenroLio.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenroLio.stream.FlushedInputStream;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidHtmlParser
{
    protected String content;

    public AndroidHtmlParser(String content)
    {
        this.content = content;
    }

    public static String removeTagFromText(String text)
    {
        String temp = text;
        // Each tag found is removed everywhere in the text, so "a<b>c</b>" becomes "ac"; a "<"
        // with no closing ">" is kept.
        Matcher m = Pattern.compile("(<[^>]*>)").matcher(temp);
        while (m.find())
        {
            String substring = m.group(0);
            temp = temp.replace(substring, "");
        }
        return temp;
    }

    public static Bitmap getURLBitmap(String strURL)
    {
        Bitmap bitmap = null;
        InputStream is = null;
        try
        {
            URL imageURL = new URL(strURL);
            HttpURLConnection con = (HttpURLConnection) imageURL.openConnection();
            con.connect();
            is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
            is.close();
        }
        catch (Exception e)
        {
            // Any failure, such as a bad URL or a network error, is printed and returns null, as
            // does data that BitmapFactory cannot decode.
            e.printStackTrace();
            
        }
        return bitmap;
    }
}
