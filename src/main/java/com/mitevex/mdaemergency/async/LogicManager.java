/*
 * Declares an empty public class with no fields or methods.
 */
package com.mitevex.mdaemergency.async;

public class LogicManager {

}
