package com.pelnenor.commonutils.callback;

/** Progress of a data service while it initialises, in percent. */
public interface DataServiceCallBacks {

    void initialization(int percentage);
}
