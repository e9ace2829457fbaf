/*
 * Bean linking an additional person to a roster item and a task on a given date, with timestamps
 * from BaseTimestampEntity. Only the date goes through the custom Jackson serializer and
 * deserializer; the other fields use Jackson's defaults.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class AdditionalEmployee extends BaseTimestampEntity
{
	/**
	 * The ids are boxed Long values, so they can be null while unset, unlike primitive fields.
	 */
	private Long				additionalEmployeeId;
	private Long				additionalPersonId;
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date				date;
	private Long				rosterItemId;
	private Long				taskId;

	public AdditionalEmployee() {
		super();
	}

	public Long getAdditionalEmployeeId()
	{
		return this.additionalEmployeeId;
	}

	public Long getAdditionalPersonId()
	{
		return this.additionalPersonId;
	}

	public Date getDate()
	{
		return this.date;
	}

	public Long getRosterItemId()
	{
		return this.rosterItemId;
	}

	public Long getTaskId()
	{
		return this.taskId;
	}

	public void setAdditionalEmployeeId(Long additionalEmployeeId)
	{
		this.additionalEmployeeId = additionalEmployeeId;
	}

	public void setAdditionalPersonId(Long additionalPersonId)
	{
		this.additionalPersonId = additionalPersonId;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public void setRosterItemId(Long rosterItemId)
	{
		this.rosterItemId = rosterItemId;
	}

	public void setTaskId(Long taskId)
	{
		this.taskId = taskId;
	}

}
