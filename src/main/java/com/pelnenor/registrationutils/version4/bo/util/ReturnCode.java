package com.pelnenor.registrationutils.version4.bo.util;

/**
 * How a V4 service answer reads: Ok when it holds a value, NoValue when the value is missing or
 * nil.
 */
public enum ReturnCode {
    Ok, NoValue
}
