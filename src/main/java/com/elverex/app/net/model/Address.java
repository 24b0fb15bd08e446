package com.elverex.app.net.model;

/**
 * The contact of the user's last order, same keys as OrderInfo's receiver, tel and address.
 */
public class Address {
}
