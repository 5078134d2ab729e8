package com.mitevex.mdaemergency.models;

/**
 * A message for the user, shown as HTML. HtmlType 3 means the content is not in the list and is
 * fetched when the message is opened.
 */
public class Message {
    public String MessageID;
    public int HtmlType;
    public String HtmlContent;
}
