/*
 * Holds one alert firing: the AlertElement that fired, the metric, the object name and type
 * involved, and the triggering value as text. All fields are set only in the constructor and have
 * no setters.
 */
package com.alvino.sentinel;

public class AlertTriggerInstance {
	private AlertElement alertElement;
	private String metric;
	private String objectName;
	private String objectType;
	private String triggeringValue;
	public AlertTriggerInstance(AlertElement alertElement,
			String metric, String objectName, String objectType,
			String triggeringValue) {
		super();
		this.alertElement = alertElement;
		this.metric = metric;
		this.objectName = objectName;
		this.objectType = objectType;
		this.triggeringValue = triggeringValue;
	}

	public String getMetric() {
		return metric;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getTriggeringValue() {
		return triggeringValue;
	}

	public AlertElement getAlertElement() {
		return alertElement;
	}

}
