package com.pelnenor.ncheck.sync;
import android.util.Base64;
import android.util.Pair;

import androidx.lifecycle.r;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.BaseTimestampEntity;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.LeaveAndMission;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.OfflineSettings;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PersonUpdateData;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.RosterItem;
import com.pelnenor.commonutils.bo.RosterItemPersonGroup;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.remote.DataServiceRemote;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;

public class OfflineSynchronizerViewModel extends r {

	private static final String LOG_TAG;

	private SyncProgressData syncProgressData;

	private void updatePersons(Pair<Date, Date> personSyncData) {
		DeviceUpdate personUpdate = getDeviceUpdate(DeviceUpdate.DeviceUpdateKey.PERSON);
		// Without a stored record, the sync starts from id 0.
		long lastUpdateId = personUpdate == null ? 0 : personUpdate.getLastUpdateId();
		LoggerUtil.log(LOG_TAG, "\tupdatePersons Last Sync person Id: " + lastUpdateId);
		boolean hasMore;
		Date personLastModifiedAt = personSyncData.first;
		boolean updateStarted = true;
		boolean updateCompleted = false;
		LoggerUtil.log(LOG_TAG, "\tupdatePersons Person updated on Server at : " + personSyncData.second);
		LoggerUtil.log(LOG_TAG, "\tupdatePersons Person updated on Local at: " + personSyncData.first);
		long lastSyncPersonId = lastUpdateId;
		int currentPage = 1;
		try {
			pageLoop:
			do {
				hasMore = false;
				// Every page is requested relative to the sync point stored before this run
				NCheckResponse<PageData<Person>> personList = DataServiceRemote.getUpdatedPersons(DateUtil.getYMDHMSSFormat().format(personSyncData.first), lastUpdateId, currentPage, 20);
				if (!continueSyncFromServer()) {
					updateStarted = false;
					break;
				}
				if (personList != null && personList.getStatusCode() == NCheckResponseStatus.SUCCESS && personList.getReturnValue() != null) {
					PageData<Person> personPage = personList.getReturnValue();
					int totalPages = personPage.getTotalPages();
					// This is an upper estimate: 3 pages of 20 gives 60 even if the last page
					// holds 5.
					int totalRecords = personPage.getPageSize() * totalPages;
					LoggerUtil.log(LOG_TAG, "\tPage:" + (personPage.getPageNumber() + 1) + " Total Pages:  " + personPage.getTotalPages() + " Number of updates: " + personPage.getData().size());
					for (Person person : personPage.getData()) {
						long currentPersonId = person.getPersonId();
						BaseTimestampEntity timestampEntity = person;
						String personName = person.getFirstName() + " " + person.getLastName();
						// A failed delete is only logged; the person still advances the sync
						// point.
						if (person.isDeleted()) {
							try {
								DataServiceLocal.deleteLocalPersonData(person.getSystemId());
							} catch (Exception e) {
								LoggerUtil.log(LOG_TAG, "\t\tFailed to delete person and pass assignments: ", e);
							}
						} else {
							LoggerUtil.log(LOG_TAG, "\t\tupdatePersons Updated Person: " + personName + " " + person.getEmployeeCode());
							String systemId = person.getSystemId();
							LoggerUtil.log(LOG_TAG, "\t\tupdatePersons Downloading thumbnail");
							NCheckResponse<String> thumbNailResponse = DataServiceRemote.getUserThumbnail(systemId);
							if (!continueSyncFromServer()) {
								// Clearing updateStarted keeps the server time from being stored
								// as the sync point when a run is cancelled.
								updateStarted = false;
								break pageLoop;
							}
							if (thumbNailResponse != null && thumbNailResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
								person.setThumbnail(Base64.decode(thumbNailResponse.getReturnValue(), Base64.DEFAULT));
							}
							LoggerUtil.log(LOG_TAG, "\t\tupdatePersons Downloading person update " + personName);
							NCheckResponse<PersonUpdateData> response = DataServiceRemote.getPersonUpdateData(systemId, false, true);
							if (!continueSyncFromServer()) {
								updateStarted = false;
								break pageLoop;
							}
							Person existingPerson = getLocalPerson(person);
							long personId;
							// A person without a local match is inserted with a null key;
							// otherwise the local key is reused so the update hits the same row.
							if (existingPerson == null) {
								person.setPrimaryKey(null);
								personId = DataServiceLocal.insertPerson(person);
							} else {
								person.setPrimaryKey(existingPerson.getPrimaryKey());
								DataServiceLocal.updatePerson(person);
								personId = person.getPrimaryKey();
							}
							if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS && response.getReturnValue() != null) {
								Collection<AuthenticationData> personAuthenticationData = response.getReturnValue().getAuthenticationData();
								if (personAuthenticationData != null) {
									LoggerUtil.log(LOG_TAG, personName + " \t\tupdatePersons Authentication data: " + personAuthenticationData.size());
									for (AuthenticationData authenticationData : personAuthenticationData) {
										// Only face, finger and iris entries get templates
										// resolved and ids reset; other modalities are stored as
										// received.
										if (authenticationData.getModality() == BiometricType.face || authenticationData.getModality() == BiometricType.finger || authenticationData.getModality() == BiometricType.iris) {

											if (authenticationData.getTemplateData() == null) {
												NCheckResponse<String> templateResponse = DataServiceRemote.getAuthenticationTemplate(authenticationData.getSystemId());
												if (!continueSyncFromServer()) {
													updateStarted = false;
													break pageLoop;
												}
												if (templateResponse != null && templateResponse.getStatusCode() == NCheckResponseStatus.SUCCESS)
													authenticationData.setTemplateData(Base64.decode(templateResponse.getReturnValue(), Base64.DEFAULT));
											}
											// The image is fetched only when no template could be
											// had and no raw data is present yet.
											if (authenticationData.getTemplateData() == null && authenticationData.getRawData() == null) {
												NCheckResponse<String> imageResponse = DataServiceRemote.getAuthenticationThumbnail(authenticationData.getSystemId());
												if (!continueSyncFromServer()) {
													updateStarted = false;
													break pageLoop;
												}
												if (imageResponse != null && imageResponse.getStatusCode() == NCheckResponseStatus.SUCCESS)
													authenticationData.setRawData(Base64.decode(imageResponse.getReturnValue(), Base64.DEFAULT));
											}
											if (authenticationData.getTemplateData() == null && authenticationData.getRawData() != null) {
												LoggerUtil.log(LOG_TAG, personName + "\t\t\tupdatePersons Template not available, Extracting from image...");
												authenticationData.setTemplateData(DataServiceLocal.extractTemplate(authenticationData.getRawData(), authenticationData.getModality()));
												if (authenticationData.getTemplateData() != null) {
													// Raw data is kept only when extraction gave no
													// template.
													authenticationData.setRawData(null);
												}
											}
											// The data id is cleared so the entries are stored as
											// new rows after the old ones are deleted.
											authenticationData.setDataId(null);
											authenticationData.setPersonId(personId);

										}
									}
								}
								// Engine templates are removed before the rows, because they are
								// looked up through the person's stored rows; afterwards the new
								// set is enrolled only when it is non-empty.
								for (AuthenticationData ad : DataServiceLocal.getAuthenticationDataByPersonId(personId)) {
									DataServiceLocal.deleteTemplateFromEngine(ad);
								}
								DataServiceLocal.deleteAuthenticationDataByPersonId(personId);
								if (personAuthenticationData != null && !personAuthenticationData.isEmpty()) {
									DataServiceLocal.updateAuthenticationData(personAuthenticationData);
									DataServiceLocal.enrollWithoutDuplicateCheck(personId);
								}
								// All roster links of this person are rebuilt; the roster items
								// themselves are upserted by system id.
								DataServiceLocal.deleteRIPGByPersonId(personId);
								Collection<RosterItem> rosterForPerson = response.getReturnValue().getRosterItems();
								if (rosterForPerson != null && !rosterForPerson.isEmpty()) {
									LoggerUtil.log(LOG_TAG, personName + "\t\tupdatePersons Roster items: " + rosterForPerson.size());
									for (RosterItem rosterItem : rosterForPerson) {
										LoggerUtil.log(LOG_TAG, personName + "\t\t\tupdatePersons Updated: " + rosterItem.getSystemId());
										RosterItem existingRosterItem = DataServiceLocal.getRosterItemBySystemId(rosterItem.getSystemId());
										if (existingRosterItem == null) {
											existingRosterItem = new RosterItem();
											existingRosterItem.setSystemId(rosterItem.getSystemId());
										}
										Roster roster = DataServiceLocal.getRosterBySystemId(rosterItem.getRoster().getSystemId());
										Task task = rosterItem.getTask() == null ? null : DataServiceLocal.getTaskBySystemId(rosterItem.getTask().getSystemId());
										// The roster must already exist locally; a missing one
										// throws here, and the outer catch ends the run as not
										// completed.
										existingRosterItem.setRosterId(roster.getRosterId());
										existingRosterItem.setTaskId(task == null ? null : task.getTaskId());
										existingRosterItem.setDayNumber(rosterItem.getDayNumber());
										Long rosterItemId = DataServiceLocal.updateRosterItem(existingRosterItem);
										// An item without an id would leave an unlinked row, so
										// this throws instead.
										Objects.requireNonNull(rosterItemId);
										RosterItemPersonGroup ripg = new RosterItemPersonGroup();
										ripg.setRosterItemId(rosterItemId);
										ripg.setAssignedUserId(personId);
										DataServiceLocal.insertRIPG(ripg);
									}
								}
								Collection<RestrictedLocation> restrictedLocations = response.getReturnValue().getRestrictedLocations();
								// Old entries are cleared even when the server sends none, so a
								// null list leaves the person with no restricted locations.
								DataServiceLocal.deleteRestrictedLocationByPersonId(personId);
								if (restrictedLocations != null) {
									LoggerUtil.log(LOG_TAG, personName + "\t\tupdatePersons Restricted locations: " + restrictedLocations.size());
									for (RestrictedLocation restrictedLocation : restrictedLocations) {
										restrictedLocation.setAssignedUserId(personId);
									}
									DataServiceLocal.updateRestrictedLocation(restrictedLocations);
								}
								Collection<LeaveAndMission> leaveAndMissions = response.getReturnValue().getLeaveAndMissions();
								// As above, a null list clears all leave and missions; ids are
								// reset so the entries are inserted as new.
								DataServiceLocal.deleteLeaveAndMissionByPersonId(personId);
								if (leaveAndMissions != null) {
									LoggerUtil.log(LOG_TAG, personName + "\t\tupdatePersons Leave and missions: " + leaveAndMissions.size());
									for (LeaveAndMission leaveAndMission : leaveAndMissions) {
										leaveAndMission.setPersonId(personId);
										leaveAndMission.setLeaveId(null);
									}
									DataServiceLocal.updateLeaveAndMission(leaveAndMissions);
								}
							}
						}
						// The sync time only moves forward.
						if (timestampEntity.getModifiedAt().after(personLastModifiedAt)) {
							personLastModifiedAt = timestampEntity.getModifiedAt();
							LoggerUtil.log(LOG_TAG, personName + "\t\tupdatePersons Person updated  " + personLastModifiedAt);
						}
						// The person counts as synced only once it has been fully processed
						lastSyncPersonId = currentPersonId;
						if (!continueSyncFromServer()) {
							updateStarted = false;
							break pageLoop;
						}
						// Without server statistics, each person adds 450 / totalRecords, so a
						// whole run adds about 450; with 60 records, each adds 7.5. Otherwise each
						// person adds 1.
						if (syncProgressData != null && !syncProgressData.isServerStaticsAvailable()) {
							updateCallback(setSyncProgress(450 / (double) totalRecords, SyncProgressData.SyncState.PERSON_UPDATE));
						} else {
							updateCallback(setSyncProgress(1, SyncProgressData.SyncState.PERSON_UPDATE));
						}
					}
					// Progress is saved after every page, so a crash loses at most the current
					// page.
					updateLocalUpdateTime(DeviceUpdate.DeviceUpdateKey.PERSON, personLastModifiedAt, lastSyncPersonId);
					LoggerUtil.log(LOG_TAG, "\tPerson page " + currentPage + " completed. Last sync person id: " + lastSyncPersonId + " modifed on: " + personLastModifiedAt);
					if (totalPages > 0) {
						LoggerUtil.log(LOG_TAG, "\tupdatePersons Person update percentage: " + ((int) ((((float) currentPage / (float) totalPages)) * 100)));
					}
					currentPage++;
					hasMore = continueSyncFromServer() && currentPage <= totalPages;
				} else {
					LoggerUtil.log(LOG_TAG, "\tupdatePersons failed to update person list. page " + currentPage + " Status: " + (personList != null && personList.getStatusCode() != null ? personList.getStatusCode() : "null"));
					break;
				}
			} while (hasMore);
			// The cancel breaks clear updateStarted; completion also needs the sync to still be
			// allowed here.
			updateCompleted = updateStarted && continueSyncFromServer();
		} catch (Exception e) {
			LoggerUtil.log(LOG_TAG, "\tupdatePersons Failed to update person list", e);
		} finally {
			// A completed run stores the server's update time; otherwise the latest modifiedAt
			// seen and the last processed id are stored, so a later run resumes there.
			if (updateCompleted) {
				updateLocalUpdateTime(DeviceUpdate.DeviceUpdateKey.PERSON, personSyncData.second, lastSyncPersonId);
				LoggerUtil.log(LOG_TAG, "\t\tupdatePersons Person Update completed " + personSyncData.second + " " + lastSyncPersonId);
			} else {
				updateLocalUpdateTime(DeviceUpdate.DeviceUpdateKey.PERSON, personLastModifiedAt, lastSyncPersonId);
				LoggerUtil.log(LOG_TAG, "\t\tPerson Update stopped " + personLastModifiedAt + " " + lastSyncPersonId);
			}
			// These counts are only logged and do not affect the stored sync point.
			long totalUserCount = Long.parseLong(DataServiceLocal.getOfflineSettings(OfflineSettings.OfflineSettingKey.TOTAL_USER_COUNT));
			long existingPersonCount = DataServiceLocal.getExistingPersonCount();
			LoggerUtil.log(LOG_TAG, "\tPerson Sync stats: " + existingPersonCount + " / " + totalUserCount);
		}
	}

}
