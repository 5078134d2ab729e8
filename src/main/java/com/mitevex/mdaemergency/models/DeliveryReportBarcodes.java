/*
 * Groups barcode strings under one caption; the constructor starts the list empty, so barcodes can
 * be added at once.
 */
package com.mitevex.mdaemergency.models;

import java.util.ArrayList;

public class DeliveryReportBarcodes {
    public String caption ;
    public ArrayList<String> barcodes ;

    public DeliveryReportBarcodes(String caption){
        this.caption = caption;
        barcodes = new ArrayList<String>();
    }
}
