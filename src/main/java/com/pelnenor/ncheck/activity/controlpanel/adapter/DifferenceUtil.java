/*
 * Holds the DiffUtil item callbacks that the paged list adapters pass to their base class, one per
 * displayed record type. For each pair of old and new items, areItemsTheSame decides whether both
 * stand for the same row, and areContentsTheSame decides whether a matched row must be rebound.
 * Several callbacks match rows by an id and treat contents as unchanged while the modification
 * timestamp is equal.
 */
package com.pelnenor.ncheck.activity.controlpanel.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.view.EventlogWithPerson;

public class DifferenceUtil {


    /**
     * Event rows are identified by event id. Their contents count as unchanged only when person,
     * event type, modification time and event time all match, so a change to any of these four
     * rebinds the row. Each compared getter on the old item must return non-null, because equals
     * is called on it.
     */
    public static DiffUtil.ItemCallback<EventlogWithPerson> EVENTLOG_PERSON_DIFF_CALLBACK = new DiffUtil.ItemCallback<EventlogWithPerson>() {
        @Override
        public boolean areItemsTheSame(EventlogWithPerson oldItem, EventlogWithPerson newItem) {
            return oldItem.getEventId().equals(newItem.getEventId());
        }

        @Override
        public boolean areContentsTheSame(EventlogWithPerson oldItem, EventlogWithPerson newItem) {
            boolean result = oldItem.getPersonId().equals(newItem.getPersonId()) &&
                    oldItem.getEventType().equals(newItem.getEventType()) &&
                    oldItem.getModifiedAt().equals(newItem.getModifiedAt())   &&
                    oldItem.getEventTime().equals(newItem.getEventTime());
            return result;
        }
    };

    /**
     * Peripherals are matched by peripheral code, and a row refreshes only when modifiedAt
     * differs, so an edit that keeps the same timestamp leaves the old row on screen.
     */
    public static DiffUtil.ItemCallback<Peripheral> PERIPHERAL_DIFF_CALLBACK = new DiffUtil.ItemCallback<Peripheral>() {
        @Override
        public boolean areItemsTheSame(Peripheral oldItem, Peripheral newItem) {
            return oldItem.getPeripheralCode().equals(newItem.getPeripheralCode());
        }

        @Override
        public boolean areContentsTheSame(Peripheral oldItem, Peripheral newItem) {
            boolean result = oldItem.getModifiedAt().equals(newItem.getModifiedAt());
            return result;
        }
    };

    /**
     * People are matched by person id and rebound only when modifiedAt changes.
     */
    public static DiffUtil.ItemCallback<Person> PERSON_DIFF_CALLBACK = new DiffUtil.ItemCallback<Person>() {
        @Override
        public boolean areItemsTheSame(Person oldItem, Person newItem) {
            return oldItem.getPersonId().equals(newItem.getPersonId());
        }

        @Override
        public boolean areContentsTheSame(Person oldItem, Person newItem) {
            boolean result = oldItem.getModifiedAt().equals(newItem.getModifiedAt());
            return result;
        }
    };

    /**
     * Configurations follow the same rule, keyed by their configuration id.
     */
    public static DiffUtil.ItemCallback<PeripheralConfiguration> PERIPHERAL_CONFIG_DIFF_CALLBACK = new DiffUtil.ItemCallback<PeripheralConfiguration>() {
        @Override
        public boolean areItemsTheSame(PeripheralConfiguration oldItem, PeripheralConfiguration newItem) {
            return oldItem.getPeripheralConfigurationId().equals(newItem.getPeripheralConfigurationId());
        }

        @Override
        public boolean areContentsTheSame(PeripheralConfiguration oldItem, PeripheralConfiguration newItem) {
            boolean result = oldItem.getModifiedAt().equals(newItem.getModifiedAt());
            return result;
        }
    };

    /**
     * Both checks compare modifiedAt with compareTo, so a record is matched to the row with the
     * same modification instant, and its contents are judged equal whenever that match holds.
     */
    public static DiffUtil.ItemCallback<AuthenticationData> AUTHENTICATION_DATA_DIFF_CALLBACK = new DiffUtil.ItemCallback<AuthenticationData>() {
        @Override
        public boolean areItemsTheSame(AuthenticationData oldItem, AuthenticationData newItem) {
            return oldItem.getModifiedAt().compareTo(newItem.getModifiedAt()) == 0;
        }

        @Override
        public boolean areContentsTheSame(AuthenticationData oldItem, AuthenticationData newItem) {
            boolean result = oldItem.getModifiedAt().compareTo(newItem.getModifiedAt()) == 0;
            return result;
        }
    };

    /**
     * Audit entries are matched by id, and contents are judged by the same id comparison, so a
     * matched entry is never rebound.
     */
    public static DiffUtil.ItemCallback<AuditLog> AUDIT_LOG_DIFF_CALLBACK = new DiffUtil.ItemCallback<AuditLog>() {
        @Override
        public boolean areItemsTheSame(AuditLog oldItem, AuditLog newItem) {
            return oldItem.getAuditLogId().equals(newItem.getAuditLogId());
        }

        @Override
        public boolean areContentsTheSame(AuditLog oldItem, AuditLog newItem) {
            boolean result = oldItem.getAuditLogId().equals(newItem.getAuditLogId());
            return result;
        }
    };

}
