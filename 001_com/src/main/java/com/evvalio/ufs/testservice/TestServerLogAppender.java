package com.evvalio.ufs.testservice;

import java.io.StringWriter;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Example Log4j appender, whose goal in life is to capture log4j output that is sent to the server.
 * 
 * The intention is to have this object not registered  for the majority of runs of the client,
 * and to turn it only when testing log output. The client will then register for this logger's activation
 * and extract the buffered content for analysis.
 * 
 * All content is reset when re-registered.
 * 
 * Sample Log4j Property configuration appender (for ufs.properties)
 * # # example - enable an appender on the evvalio.ufs.api.logging.example.exlog3 logger for testing 
 * # define a class appender that can support the testing of the output of a logger 
 * log4j.appender.testappender=com.evvalio.ufs.testservice.TestServerLogAppender
 * # define its layout 
 * log4j.appender.testappender.layout=org.apache.log4j.PatternLayout
 * # annotate the logger that we want to enable for testing 
 * log4j.logger.com.evvalio.ufs.api.logging.example.exlog3=INFO, testappender
 * # prevent bubbling up 
 * log4j.additivity.com.evvalio.ufs.api.logging.example.exlog3=false
 * 
 *
 * As the test appender uses a static reference, multiple instances could overtake the 
 * test functionality.  While it creates flexibility, it may also potentially cause 
 * confusion given no multiple appender test use-cases identified at present.
 * 
 */
public class TestServerLogAppender extends WriterAppender {

	/** 
	 * The most recently created TestServerLogAppender in this JVM.
	 */
	public static TestServerLogAppender singleton;
	
	/**
	 * Holds output written to the appender.  Declared globally in order to support both
	 * all log4j entry points (PropertyConfigurator / BasicConfigurator) and programmatics calls 
	 * (Logger.addAppender(...)
	 */
	private StringWriter logWriter;

	/** 
	 * Default without any args required for load from Log4j properties
	 */
	public TestServerLogAppender() {
		super();
		
		// Every construction replaces the static reference. The service therefore always drives
		// the last appender created, whether it came from properties or from code.
		singleton = this;
		
		//guarantee we get what we expect
		this.layout = new PatternLayout("%d{EEE MMM dd HH:mm:ss}: %p %m%n");
	}
	
	/** 
	 * Begin logging by resetting the buffer and setting it as the destination.
	 */
	public void turnOn() {
		// A fresh buffer, so anything recorded earlier is discarded. setWriter also closes the
		// appender's previous writer.
		logWriter = new StringWriter();
		this.setWriter(logWriter);
		
	}
	
	/**
	 * Closes the underlying writer
	 */
	public void turnOff() {
		// Closing a StringWriter leaves its content in place, and no new buffer is created until
		// turnOn.
		this.closeWriter();
	}
	
	/**
	 * Purge any earlier log entries, resetting the writer buffer if the appender has been activated
	 * (otherwise a no-op)
	 */
	public void clearLog() {
		// Acts only when the appender is usable. It reuses turnOn, so clearing means swapping in a
		// new empty buffer.
		if (this.checkEntryConditions()) {
			this.turnOn();
		}
	}
	
	/**
	 * returns the log content it has recorded if the appender has been activated
	 * (otherwise null)
	 */
	public String getLog() {
		if (this.checkEntryConditions()) {
			return logWriter.toString();
		} else {
			return null;
		}		
	}
}
