package com.pelnenor.registrationutils.version4.bo.util;

/**
 * The result of a V4 service call: the return code and, when it is Ok, the value read from the
 * answer.
 */
public class NCheckServiceObject<T> {

    private ReturnCode code;
    private T value;

    public ReturnCode getCode() {
        return code;
    }

    public void setCode(ReturnCode code) {
        this.code = code;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
