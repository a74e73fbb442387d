/*
 * Creates threads that all share one fixed name and applies the daemon flag and priority only when
 * given, so a null keeps the value inherited from the creating thread.
 */
package com.evvalio.common;

import java.util.concurrent.ThreadFactory;

public class SingleThreadFactory implements ThreadFactory
{
	private String name;
	private Integer priority;
	private Boolean daemon;

	
	public SingleThreadFactory(String name, Integer priority, Boolean daemon)
	{
		this.name = name;
		this.priority = priority;
		this.daemon = daemon;
	}
	
	public SingleThreadFactory(String name)
	{
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable r)
	{
		Thread thread = new Thread(r, this.name);
		if(daemon!=null && daemon != thread.isDaemon())
			thread.setDaemon(daemon);
		if(priority!=null && priority != thread.getPriority())
			thread.setPriority(priority);
		return thread;
	}
}
