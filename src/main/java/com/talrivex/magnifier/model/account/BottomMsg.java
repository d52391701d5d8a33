/*
 * Holds one message string, read and written through a plain getter and setter.
 */
package com.talrivex.magnifier.model.account;

public class BottomMsg {

    private String bottomMsg;

    public String getBottomMsg() {
        return bottomMsg;
    }

    public void setBottomMsg(String bottomMsg) {
        this.bottomMsg = bottomMsg;
    }

}
