/*
 * Exception carrying a list of alerts; getMessage is rebuilt from the current list on each call.
 */
package com.alvino.sentinel;

import java.util.List;

public class AlertListException extends Exception {

	List alerts;
	public AlertListException(List alerts) {
		super();
		this.alerts = alerts;
	}

	public List getAlerts() {
		return alerts;
	}

	public void setAlerts(List alerts) {
		this.alerts = alerts;
	}
	public String getMessage()
	{
		return alerts.toString();
	}
}
