package com.mitevex.mdaemergency.models;

/**
 * One sample movement: field1 is its date, field2 the destination laboratory, amount the quantity.
 */
public class SampleMovementReport {
    public String field1;
    public String field2;
    public int amount;
}
