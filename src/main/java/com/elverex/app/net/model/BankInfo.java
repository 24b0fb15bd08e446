package com.elverex.app.net.model;

/**
 * The user's bank card; keys as BANK_SET sends them.
 */
public class BankInfo {
}
