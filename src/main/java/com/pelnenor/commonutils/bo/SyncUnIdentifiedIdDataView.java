package com.pelnenor.commonutils.bo;

/**
 * The id data of an unidentified event as it is sent to the server.
 */
public class SyncUnIdentifiedIdDataView {

}
