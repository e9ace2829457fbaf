/*
 * Groups a person lookup response, that person's pass assignment response, an authentication data
 * count and an updated flag, so they can travel as one result. Fields are assigned only in the
 * constructor and read through getters; no setters exist. The constructor stores the references it
 * is given without checks, so any response may be null if passed so.
 */
package com.pelnenor.ncheck.activity.controlpanel.util;

import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.Person;

import java.util.List;

public class PersonResultView {
    private NCheckResponse<Person> mPersonResponse;
    private NCheckResponse<List<PassAssignment>> mPassAssignmentResponse;
    private int mAuthenticationDataCount;
    private boolean mUpdated;

    public PersonResultView(NCheckResponse<Person> personResponse, NCheckResponse<List<PassAssignment>> passAssignmentResponse, int authenticationDataCount, boolean updated) {
        this.mPersonResponse = personResponse;
        this.mPassAssignmentResponse = passAssignmentResponse;
        this.mAuthenticationDataCount = authenticationDataCount;
        this.mUpdated=updated;
    }

    public int getAuthenticationDataCount() {
        return mAuthenticationDataCount;
    }

    public NCheckResponse<List<PassAssignment>> getPassAssignmentResponse() {
        return mPassAssignmentResponse;
    }

    public NCheckResponse<Person> getPersonResponse() {
        return mPersonResponse;
    }

    public boolean isUpdated() {
        return mUpdated;
    }
}
