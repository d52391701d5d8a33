/*
 * Holds a protocol title and url; getUrl rewrites every "/m/" to "/w/".
 */
package com.talrivex.magnifier.model.account;

public class AccOpenProtocol {
    public String title;
    public String url;

    public String getUrl() {
        return url.replace("/m/", "/w/");
    }
}
