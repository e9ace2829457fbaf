package com.pelnenor.commonutils.bo;

/**
 * The data of a person that changed on the server.
 */
public class PersonUpdateData {

}
