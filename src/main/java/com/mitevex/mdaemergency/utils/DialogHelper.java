/*
 * Declares an empty helper class with no fields or methods.
 */
package com.mitevex.mdaemergency.utils;

public class DialogHelper {
}
