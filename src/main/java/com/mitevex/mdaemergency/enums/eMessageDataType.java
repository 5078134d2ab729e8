/*
 * Maps integer message data codes to constants; getById scans every constant and returns null for
 * any unlisted code, such as 0.
 */
package com.mitevex.mdaemergency.enums;

public enum eMessageDataType {
    registerPtt(2),
    request(3),
    whatApp(4);

    private int value;

    eMessageDataType(int value){
        this.value = value;
    }

    public static eMessageDataType getById(int id){
        for(eMessageDataType etype: values()){
            if(etype.value == id) return etype;
        }
        return null;
    }
}
