package com.mitevex.mdaemergency.enums;

/**
 * The deployment this build serves. The ordinal is sent to the server as "application", so the
 * order must stay.
 */
public enum ApplicationType {
    MADA,
    CREW,
    PHILIPINE,
    POC
}
