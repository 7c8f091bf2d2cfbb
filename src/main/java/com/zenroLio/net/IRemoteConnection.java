/*
 * Maps a query string to the full URI that a request should use.
 */
package com.zenroLio.net;

public interface IRemoteConnection
{

    String getConnectionURI(String query);

}
