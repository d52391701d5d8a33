/*
 * Holds an id and name pair parsed from the server, readable through getters only.
 */
package com.talrivex.magnifier.model.newmodel;

public class ProductKinds {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
