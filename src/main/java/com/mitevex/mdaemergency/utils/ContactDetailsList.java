/*
 * Declares an empty class with no fields or methods, so it carries no data of its own.
 */
package com.mitevex.mdaemergency.utils;

public class ContactDetailsList
{
}
