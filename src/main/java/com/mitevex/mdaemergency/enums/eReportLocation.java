/*
 * Plain enum of three constants with no fields, codes or methods.
 */
package com.mitevex.mdaemergency.enums;

public enum eReportLocation {
    AlarmLocation,
    GPSService,
    ChangeStatus

}
