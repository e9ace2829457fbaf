package com.pelnenor.commonutils.bo;

/**
 * The type of a custom data field.
 */
public class CustomDataType {

}
