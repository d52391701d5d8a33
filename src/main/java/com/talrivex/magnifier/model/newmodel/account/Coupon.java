/*
 * Wraps a single private id with no accessors, so outside code can neither set nor read it
 * directly.
 */
package com.talrivex.magnifier.model.newmodel.account;

/**
 * A red-packet coupon, sent by id with an order.
 */
public class Coupon {
    private String id;
}
