/*
 * Holds the outcome of a file request as three plain public fields: a success flag, an error text
 * and a URL.
 */
package com.mitevex.mdaemergency.utils;

public class AnswerFile {
    public boolean Success;
    public String Error;
    public String Url;
}
