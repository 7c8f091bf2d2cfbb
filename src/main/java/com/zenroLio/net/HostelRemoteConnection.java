/*
 * Builds request URIs for the listing site by appending a query to the base URL plus "acc/";
 * getBaseUrl also completes relative image paths in HostelParser.
 */
package com.zenroLio.net;

public class HostelRemoteConnection implements IRemoteConnection
{

    private static final String baseUrl = "http://www.lodging-listings.example/";
    private static final String baseUrlAcc = baseUrl + "acc/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getBaseUrlAcc() {
        return baseUrlAcc;
    }

    @Override
    public String getConnectionURI(String query) {
        return getBaseUrlAcc() + query;
    }

}
