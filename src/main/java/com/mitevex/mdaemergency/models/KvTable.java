/*
 * A list of Kv pairs, such as the choices of one list.
 */
package com.mitevex.mdaemergency.models;

import java.util.ArrayList;

public class KvTable extends ArrayList<Kv> {
}
