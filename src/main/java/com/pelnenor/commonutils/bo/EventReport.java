package com.pelnenor.commonutils.bo;

/**
 * The result of registering an event: the event log, or the id of the unidentified event when
 * nobody was identified, and the visit of a visitor.
 */
public class EventReport {

	// -1 while no unidentified event was written: the screens read -1 as an identified event.
	private long errorEventId = -1;

	private Eventlog eventLog;

	private Person person;

	private UnidentifiedEventlogView unidentifiedEventlogView;

	private VisitAppointment visitAppointment;

	private Roster visitSchedule;

	public EventReport() {
	}

	public EventReport(Eventlog eventLog, Person person) {
		this.eventLog = eventLog;
		this.person = person;
	}

	public EventReport(Eventlog eventLog, Person person, long errorEventId) {
		this(eventLog, person);
		this.errorEventId = errorEventId;
	}

	public EventReport(Eventlog eventLog, Person person, long errorEventId, UnidentifiedEventlogView unidentifiedEventlogView) {
		this(eventLog, person, errorEventId);
		this.unidentifiedEventlogView = unidentifiedEventlogView;
	}

	public long getErrorEventId() {
		return errorEventId;
	}

	public Eventlog getEventLog() {
		return eventLog;
	}

	public Person getPerson() {
		return person;
	}

	public UnidentifiedEventlogView getUnidentifiedEventlogView() {
		return unidentifiedEventlogView;
	}

	public VisitAppointment getVisitAppointment() {
		return visitAppointment;
	}

	public Roster getVisitSchedule() {
		return visitSchedule;
	}

	public void setErrorEventId(long errorEventId) {
		this.errorEventId = errorEventId;
	}

	public void setEventLog(Eventlog eventLog) {
		this.eventLog = eventLog;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public void setUnidentifiedEventlogView(UnidentifiedEventlogView unidentifiedEventlogView) {
		this.unidentifiedEventlogView = unidentifiedEventlogView;
	}

	public void setVisitAppointment(VisitAppointment visitAppointment) {
		this.visitAppointment = visitAppointment;
	}

	public void setVisitSchedule(Roster visitSchedule) {
		this.visitSchedule = visitSchedule;
	}
}
