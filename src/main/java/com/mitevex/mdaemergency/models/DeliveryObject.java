/*
 * Bundles a QR code, a site number, a site type and a package UUID, all set by the constructor.
 */
package com.mitevex.mdaemergency.models;

import java.util.UUID;

public class DeliveryObject {
    public String QRcode;
    public int EvacuationSite;
    public int EvacuationSiteType;
    public UUID PackageUID;
    /**
     * Arguments map in order to QRcode, EvacuationSite, EvacuationSiteType and PackageUID.
     */
    public DeliveryObject(String qr,int site,int siteType,UUID packageId){
        QRcode=qr;
        EvacuationSite=site;
        EvacuationSiteType=siteType;
        PackageUID=packageId;
    }
}
