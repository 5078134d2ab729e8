/*
 * Message kinds keyed 0 to 4, which Gson reads and writes as the strings "0" to "4"; getById maps
 * an int key back by linear scan and returns null for any other value.
 */
package com.mitevex.mdaemergency.enums;

import com.google.gson.annotations.SerializedName;

public enum eMessageType {
    @SerializedName("0")
    Admin(0),
    @SerializedName("1")
    Conan(1),
    @SerializedName("2")
    Team(2),
    @SerializedName("3")
    Emergency(3),
    @SerializedName("4")
    CancelConan(4);

    private int key;
    eMessageType(int key){
        this.key = key;
    }

    public int getKey(){
        return key;
    }
    public static eMessageType getById(int id){
        for(eMessageType etype : values()){
            if(etype.key == id) return etype;
        }
        return null;
    }
}
