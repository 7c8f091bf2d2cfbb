/*
 * Serializable holder for version data in public fields; toString joins them as, for example,
 * "code = 3,name = 1.2,url = ...,description = ...".
 */
package com.zenroLio.data;

import java.io.Serializable;

public class VersionInfo implements Serializable
{
    /**
     * Fixed so serialized instances stay readable after compatible class changes.
     */
    private static final long serialVersionUID = -1164396322061058101L;

    public String Description;
    public int RestultStatus;
    public String Url;
    public int VersionCode;
    public String VersionName;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("code = ").append(VersionCode).append(",name = ").append(VersionName)
                .append(",url = ").append(Url).append(",description = ").append(Description);
        return sb.toString();
    }

}
