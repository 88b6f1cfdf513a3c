/*
 * Maps a task's editable JSON on top of ItemBase. It holds links to a company, a contact, a parent
 * lead, project or task, and solver and delegator users. It also holds the body, dates as strings,
 * hours, flags, and Guid-coded state, type and importance.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class TaskEdit extends ItemBase {

	@SerializedName("Companies_CompanyGuid")
	public Guid Companies_CompanyGuid;

	@SerializedName("Contacts_ContactGuid")
	public Guid Contacts_ContactGuid;

	/**
	 * Three separate parent keys are declared, and nothing in this class limits how many of them
	 * are set at once.
	 */
	@SerializedName("Leads_TaskParentGuid")
	public Guid Leads_TaskParentGuid;

	@SerializedName("Projects_TaskParentGuid")
		public Guid Projects_TaskParentGuid;

	@SerializedName("Tasks_TaskParentGuid")
	public Guid Tasks_TaskParentGuid;

	@SerializedName("Users_TaskSolverGuid")
	public Guid Users_TaskSolverGuid;

	@SerializedName("Users_TaskDelegatorGuid")
	public Guid Users_TaskDelegatorGuid;

	@SerializedName("Body")
	public String body;

	@SerializedName("CompletedDate")
	public String completedDate;

	@SerializedName("DueDate")
	public String dueDate;

	@SerializedName("EstimatedWorkHours")
	public BigDecimal estimatedWorkHours;

	@SerializedName("ImportanceEn")
	public Guid importanceEn;

	/**
	 * These flags are boxed Boolean, so an omitted key stays null instead of false.
	 */
	@SerializedName("IsCompleted")
	public Boolean isCompleted;

	@SerializedName("IsReminderSet")
	public Boolean isReminderSet;

	@SerializedName("IsTeamTask")
	public Boolean isTeamTask;

	/**
	 * Integer, so a missing Level stays null rather than 0.
	 */
	@SerializedName("Level")
	public Integer level;

	@SerializedName("PercentCompleteDecimal")
	public BigDecimal percentCompleteDecimal;

	@SerializedName("PrevStateEn")
	public Guid prevStateEn;

	@SerializedName("ReminderDate")
	public String reminderDate;

	@SerializedName("StartDate")
	public String startDate;

	@SerializedName("StateEn")
	public Guid stateEn;

	@SerializedName("Subject")
	public String subject;

	@SerializedName("TypeEn")
	public Guid typeEn;
}
