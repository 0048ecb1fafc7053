/*
 * Runs two job processors one after the other as one job, then deletes a file once the second has
 * returned. Until the first processor has finished running, every status, progress, property and
 * action query goes to the first processor; after that it goes to the second. Commands that affect
 * the whole job (cancel, stop, enqueue, setProperty) go to both. The compound job listens to both
 * processors and passes their events on to its own listeners.
 */
package com.alvino.datamanager.wizard;

import com.alvino.ifxstudio.api.action.StudioActionProcessor;
import com.alvino.ifxstudio.api.workspace.JobEvent;
import com.alvino.ifxstudio.api.workspace.JobException;
import com.alvino.ifxstudio.api.workspace.JobListener;
import com.alvino.ifxstudio.api.workspace.JobProcessor;

import java.io.File;
import java.util.ArrayList;

class CompoundJob
  implements JobProcessor, JobListener
{
  JobProcessor first;
  JobProcessor second;
  ArrayList listeners;
  /**
   * Set only after first.run() returns, so it switches activeProcessor() to the second processor;
   * if first.run() throws, it stays false and the file is not deleted.
   */
  boolean started;
  /**
   * Set only after the second run and the file deletion have completed; jobChanged uses it.
   */
  boolean finished;
  File file;
  long startTime;
  private final JobHost owner;

  CompoundJob(JobHost owner, JobProcessor first, JobProcessor second, File file)
  {
    this.owner = owner;
    this.listeners = new ArrayList();
    
    this.first = first;
    this.second = second;
    this.file = file;
    // Registering with both processors lets jobChanged see every event from either one and pass it
    // to this job's listeners.
    this.first.addJobListener(this);
    this.second.addJobListener(this);
    
    // Each processor is given a property whose value is this compound job.
    this.first.setProperty(decode(""), this);
    this.second.setProperty(decode(""), this);
  }

  /**
   * Steps run in a fixed order: record the start time, run the first processor, switch to the
   * second, run it, delete the file, then mark the job finished.
   */
  public void run()
  {
    this.startTime = System.currentTimeMillis();
    this.first.run();
    this.started = true;
    this.second.run();
    deleteFile();
    this.finished = true;
  }

  private void deleteFile()
  {
	  this.file.delete();
  }

  public void addJobListener(JobListener listener)
  {
    this.listeners.add(listener);
  }

  public void cancel()
  {
    this.first.cancel();
    this.second.cancel();
  }

  public void enqueue()
  {
    this.first.enqueue();
    this.second.enqueue();
  }

  public StudioActionProcessor getActionProcessor()
  {
    return activeProcessor().getActionProcessor();
  }

  /**
   * Adds the two processors' counts for the same counter id, e.g. 40 from the first and 60 from
   * the second gives 100.
   */
  public long getCounter(Object counterID)
  {
    return this.second.getCounter(counterID) + this.first.getCounter(counterID);
  }

  public Object getCurrentOperation(Object propertyKey)
  {
    return activeProcessor().getCurrentOperation(propertyKey);
  }

  /**
   * Picks the processor that queries are sent to: the first until started is set, the second from
   * then on.
   */
  private JobProcessor activeProcessor()
  {
    if (this.started) {
      return this.second;
    }
    return this.first;
  }

  /**
   * The first processor's error is returned only while it reports status 4; otherwise the second's
   * error is returned, even before the second has run.
   */
  public JobException getError()
  {
	int f = first.getStatus();
	if (f == 4) {
		return this.first.getError();
	}
	return this.second.getError();
  }

  public int getPercentComplete()
  {
    return activeProcessor().getPercentComplete();
  }

  public Object getProgress(Object propertyKey)
  {
    return activeProcessor().getProgress(propertyKey);
  }

  public Object getProperty(Object propertyKey)
  {
    return activeProcessor().getProperty(propertyKey);
  }

  public long getStartTime()
  {
    return this.startTime;
  }

  public int getStatus()
  {
    return activeProcessor().getStatus();
  }

  public boolean isActionEnabled(int actionID)
  {
    return activeProcessor().isActionEnabled(actionID);
  }

  public boolean isActionSupported(int actionID)
  {
    return activeProcessor().isActionSupported(actionID);
  }

  public void removeJobListener(JobListener listener)
  {
    this.listeners.remove(listener);
  }

  /**
   * Unlike cancel and stop, only the currently active processor is resumed.
   */
  public void resume()
  {
    activeProcessor().resume();
  }

  /**
   * Writes the same key and value to both processors so they stay in step.
   */
  public void setProperty(Object propertyKey, Object value)
  {
    this.second.setProperty(propertyKey, value);
    this.first.setProperty(propertyKey, value);
  }

  public void stop()
  {
    this.first.stop();
    this.second.stop();
  }

  /**
   * Passes each event from either processor on to every listener registered on this compound job.
   */
  public void jobChanged(JobEvent evt)
  {
	  boolean skipChecks = WizardFlags.skipChecks;
	    
	  int i = this.finished ? 1 : 0;
    if (!skipChecks) {
      // before the whole job has finished, events whose processor has status 3 are not forwarded
      if (i == 0) {
        if (evt.getProcessor().getStatus() == 3) {
          return;
        }
      }
      i = 0;
    }
    while (i < this.listeners.size()) {
      ((JobListener)this.listeners.get(i)).jobChanged(evt);
      i++;
      if (skipChecks) {
        break;
      }
    }
  }
  
  /**
   * Makes one pass over the characters, XORing each in place with one of five key values chosen by
   * its index modulo 5, and returns the result.
   */
  private static String decode(String enc)
    {
    	{
		    char[] ca=enc.toCharArray();
		    int len=ca.length;
		    if (len == 0) return enc;
		    int i=0;
		    boolean isEnd=false;
		    do {
		    	if (isEnd) {
		    		return new String(ca);
		    	}
			    do {
			    	char c=ca[i];
			    	int j=i%5;
			    	char r;
			    	switch (j) {
			    		case 0: r=112;break;
			    		case 1: r=89;  break;
			    		case 2: r=83;  break;
			    		case 3: r=88;  break;
			    		default: r=112;break;
			    	}
			    	ca[i++]=(char)(c ^ r);
			    } while (i<len);
			    isEnd=true; //should iterate only once
		    } while (true);    	
    	}
    }
}
