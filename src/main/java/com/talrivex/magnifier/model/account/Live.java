/*
 * Holds an integer isOpen flag and a liveUrl string, each read and written through a plain getter
 * and setter.
 */
package com.talrivex.magnifier.model.account;

public class Live {
    int isOpen;
    String liveUrl;

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }
}
