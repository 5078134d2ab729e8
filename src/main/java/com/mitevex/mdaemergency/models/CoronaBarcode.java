/*
 * Pairs a barcode with a date; isSaved starts false and HMO stays null until assigned.
 */
package com.mitevex.mdaemergency.models;

import java.util.Date;

public class CoronaBarcode {
    public boolean isSaved=false;
    public String barcode;
    public Date date;
    public  Kv HMO;
    public CoronaBarcode(String barcode, Date date){
        this.barcode=barcode;
        this.date=date;
    }
}
