/*
 * Holds one integer isOpen flag behind a plain getter and setter.
 */
package com.talrivex.magnifier.model.account;

public class IdNumberStatus {
    int isOpen;

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }
}
