package com.alvino.sentinel;

import com.alvino.shell.ShellSession;

public class ErrorTracker {
	protected int errorCount;
	protected long startTime;
	protected long lastTime;
	protected Exception exception;
	ShellSession handler;
	public ErrorTracker()
	{
	}
	public void reset()
	{
		startTime=0;
		lastTime=0;
		exception=null;
		errorCount=0;
	}
	public int getCount()
	{
		return errorCount;
	}
	public long getStartTime()
	{
		return startTime;
	}
	public long getLastTime()
	{
		return lastTime;
	}
	public long getDurationMinutes()
	{
		return (lastTime-startTime)/60000;
	}
	public long getElapsedMinutes()
	{
		if (lastTime==0) return 0;
		long now=System.currentTimeMillis();
		return (now-startTime)/60000;
	}
	public Exception getException()
	{
		return exception;
	}
	public boolean matchesMessage(String msg)
	{
		msg=(msg==null)?"":msg;
		return msg.equals(getErrorMessage());
		
	}
	public String getErrorMessage()
	{
		String msg=(exception==null)?"":exception.getMessage();
		msg=(msg==null)?"":msg;
		return msg;
	}
	public void setErrorMessage(String msg)
	{
		setException(new Exception(msg));
		
	}
	public void setException(Exception e)
	{
		exception=e;
		
	}
	/**
	 * 
	 * @param msg	The error message
	 * @param minutesToConsider	time window in minutes since the first occurrence; 0 means no limit
	 * @return true if the error was counted as a repetition of the current one, false if tracking was restarted
	 */
	public synchronized boolean recordError(String msg, int minutesToConsider)
	{
		msg=(msg==null)?"":msg;
		boolean newError=false;
		long now=System.currentTimeMillis();
		if (msg.equals(getErrorMessage()))
		{
			if (minutesToConsider==0) newError=true;
			else if ((startTime==0) || ((now-startTime)/60000 >= minutesToConsider)) newError=false;
			else newError=true;
		}else{
			newError=false;
		}
		
		if (newError)
		{
			errorCount++;
			lastTime=now;
		}
		else
		{
			exception= new Exception(msg);//just reset it!
			lastTime=now;
			startTime=now;
			errorCount=1;
		}
		
		return newError;
		
	}
	/**
	 * @return the shell
	 */
	protected ShellSession getShell() {
		return handler;
	}
	/**
	 * @param shell the shell to set
	 */
	protected void setShell(ShellSession shell) {
		this.handler = shell;
	}

}
