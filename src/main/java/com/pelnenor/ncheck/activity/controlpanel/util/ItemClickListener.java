/*
 * Callback that receives the item of type T that was clicked.
 */
package com.pelnenor.ncheck.activity.controlpanel.util;

public interface ItemClickListener<T> {

     void onItemClick(T item);
}
