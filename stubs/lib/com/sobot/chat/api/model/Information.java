// Stand-in for the Sobot chat SDK (com.sobot.chat.api.model.Information): who opens the chat.
package com.sobot.chat.api.model;

public class Information {
    private String uid;
    private String uname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
