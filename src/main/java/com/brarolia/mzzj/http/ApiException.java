package com.brarolia.mzzj.http;

/**
 * A request the server refused, with its code and message. Code "-1" means the server could not
 * be reached or answered something unreadable.
 */
public class ApiException extends RuntimeException {
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
