/*
 * Public fields for one mission: call time, address, dispatch and classification text, number and
 * type.
 */
package com.mitevex.mdaemergency.models;

public class FirstResponderPayload {
    public String AcceptanceCallTime;
    public String Address;
    public String DispatchingType;
    public String MedicalClassification;
    public int MissionNum;
    public int Type;
}
