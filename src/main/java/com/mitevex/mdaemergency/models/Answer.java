package com.mitevex.mdaemergency.models;

/**
 * The server's answer envelope. Result is text, often JSON of its own.
 */
public class Answer {
    public boolean Success;
    public String Error;
    public String Result;

    public String getResult() {
        return Result;
    }
}
