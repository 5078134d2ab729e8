package com.mitevex.mdaemergency.models.location;

/**
 * A corner of a {@link Viewport}.
 */
public class Northeast {
}
