package com.pelnenor.registrationutils.version4.network.util.dotNetType;

/**
 * The return type of a call that answers no value: the converter then reads only the return code.
 */
public class NullObject {
}
