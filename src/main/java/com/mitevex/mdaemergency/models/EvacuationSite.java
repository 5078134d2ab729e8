/*
 * Holds a site's Id and Name as strings, both null until assigned.
 */
package com.mitevex.mdaemergency.models;

public class EvacuationSite {
    public String Id;
    public String Name;
}
