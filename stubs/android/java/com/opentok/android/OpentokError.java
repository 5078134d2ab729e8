/*
 * Stand-in for the OpenTok video SDK: the served one needs its native part and a dependency that
 * no registry serves. Only the members the app calls. No video cloud exists here, so connecting a
 * session reports an error to its listener and no stream arrives.
 */
package com.opentok.android;

public class OpentokError {

    public enum Domain {SessionErrorDomain}

    public enum ErrorCode {ConnectionFailed}

    private final Domain domain;
    private final ErrorCode code;
    private final String message;

    OpentokError(Domain domain, ErrorCode code, String message) {
        this.domain = domain;
        this.code = code;
        this.message = message;
    }

    public Domain getErrorDomain() {
        return domain;
    }

    public ErrorCode getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
