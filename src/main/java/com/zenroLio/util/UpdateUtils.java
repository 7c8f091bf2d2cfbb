/*
 * Reads version info either from the update server's JSON or from the installed package. update
 * returns a VersionInfo only when the response has a non-null "title". It then base64-decodes the
 * four fields of its "version" object; otherwise, or on a JSONException, it returns null.
 * getVersionInfo returns the installed versionCode and versionName, or null if the package lookup
 * fails.
 */
package com.zenroLio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenroLio.data.VersionInfo;
import com.zenroLio.net.HttpContentUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {
	
	private static final String TAG = "UpdateUtils";
	
	public static VersionInfo update(String updateUrl){
		String json = HttpContentUtil.getContent(updateUrl);
		Log.d(TAG, "new version json = " + json);
		if(json != null){
			try {
				JSONObject jo = new JSONObject(json);
				if(!jo.isNull("title")){
					JSONObject vJS = jo.getJSONObject("version");
					VersionInfo vi = new VersionInfo();
					// Only JSONException is caught here; if the decoded code is not a number,
					// Integer.parseInt throws NumberFormatException to the caller.
					vi.VersionCode = Integer.parseInt(TextUtil.base64Decode(vJS.getString("versionCode")));
					vi.VersionName = TextUtil.base64Decode(vJS.getString("versionName"));
					vi.Description = TextUtil.base64Decode(vJS.getString("versionInfo"));
					vi.Url = TextUtil.base64Decode(vJS.getString("versionURL"));
					return vi;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}				
		return null;
	}
	
	
	/**
	 * get the version info for the application.
	 * @param c the context
	 * @return ,the version info.
	 */
	public static VersionInfo getVersionInfo(Context c){
		PackageManager packageManager = c.getPackageManager();
    	PackageInfo packInfo;
    	VersionInfo vi = null;
		try {
			packInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
			vi = new VersionInfo(); 
			vi.VersionCode = packInfo.versionCode;
			vi.VersionName = packInfo.versionName;	 		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
    	return vi;
	}
}
