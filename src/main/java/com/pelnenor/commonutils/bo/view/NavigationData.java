package com.pelnenor.commonutils.bo.view;

/**
 * Where the app navigates to.
 */
public class NavigationData {

}
