package com.zenroLio.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpContentUtil
{
    private static final String TAG = "HttpContentUtil";

    /**
     * Returns the text at url in the charset the response names (UTF-8 when none), each line
     * trimmed and joined to the next with no separator, since the parsers' patterns do not match
     * across line breaks. Returns null when the fetch fails.
     */
    public static String getContent(String url)
    {
        try
        {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            String charset = "UTF-8";
            String type = con.getContentType();
            if (type != null && type.contains("charset="))
            {
                charset = type.substring(type.indexOf("charset=") + 8).split(";")[0].trim();
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), charset));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null)
            {
                sb.append(line.trim());
            }
            in.close();
            return sb.toString();
        }
        catch (IOException e)
        {
            Log.w(TAG, "cannot fetch " + url, e);
            return null;
        }
    }
}
