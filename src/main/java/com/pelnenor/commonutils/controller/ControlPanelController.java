/*
 * Lists the operations the control panel screens call. Each one returns its result wrapped in
 * NCheckResponse, except userLogin, which returns a Token directly. Callers work against this
 * interface whichever implementation serves the call.
 */
package com.pelnenor.commonutils.controller;

import android.util.Pair;

import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.Token;

import org.json.JSONException;

import java.io.IOException;
import java.util.Collection;

/**
 * What the control panel asks of its back end: the local database (LocalControlPanelControllerImpl)
 * or the server (WebControlPanelControllerImpl).
 */
public interface ControlPanelController {

    /**
     * Unlike the other methods, this one reports failure as an exception:
     * DeviceNotRegisteredException, IOException or JSONException. Callers must catch these rather
     * than inspect a response status.
     */
    Token userLogin(String userName, String password) throws DeviceNotRegisteredException, IOException, JSONException;

    NCheckResponse<ActionToken> sendTokenByEmail(long personId, String email);

    NCheckResponse<PageData<Task>> getTasks();

    NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocation(String accountId);

    NCheckResponse<NCheckUserDetailView> getUser();

    NCheckResponse<PageData<UserGroup>> getUserGroups(String accountId);

    /**
     * All five arguments are boxed Longs, so a caller may pass null for any of them.
     */
    NCheckResponse<Boolean> switchRole(Long userGroupId, Long userRoleId, Long locationId, Long day, Long weekNumber);

    NCheckResponse<ActionToken> generateDeviceToken(ActionTokenRequest actionTokenRequest);

    NCheckResponse<DashBoardStatistics> getStatistics(long timeInterval);

    /**
     * The result nests a second NCheckResponse inside a Pair with an Integer, so the outer status
     * and the inner user-detail status have to be checked separately.
     */
    NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> loginUser(String locationCode, String clientSecret);

    NCheckResponse<PageData<Person>> getPersons(String filter);

    NCheckResponse<Person> updatePerson(PersonWrapper person);

    NCheckResponse<Eventlog> updateEvent(String personId, Eventlog eventlog);

    /**
     * Takes both the raw capture and the template as byte arrays for the given person and PIN; the
     * simulate flag travels along with them.
     */
    NCheckResponse<EnrollmentStatusView> enrollBiometric(BiometricType biometricType, long personId, String pin, byte[] rawBytes, byte[] templateBytes, boolean simulate);
}
