/*
 * Generic reply envelope: a status code, a message and a typed data payload.
 */
package com.sytevo.sdk.entity;

public class BaseResponse<T> {

    public int code;
    public String message;
    public T data;
}
