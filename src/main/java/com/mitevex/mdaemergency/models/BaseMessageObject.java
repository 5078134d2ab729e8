/*
 * Holds two package-private HTML strings and declares no methods or constructors.
 */
package com.mitevex.mdaemergency.models;

public class BaseMessageObject {

    String HtmlInfo ;
    String HtmlContent;

}
