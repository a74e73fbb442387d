package com.evvalio.ufs.testservice;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.RuntimePage;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implementation of the Test service.
 *
 */
public class EbaseServerTestServiceImpl implements EbaseServerTestService {

	/**
	 * Holds testModeSessions, the only place form sessions are looked up for the two control UID
	 * methods.
	 */
	private UFSServletContextProxy proxy;
	
	public EbaseServerTestServiceImpl(UFSServletContextProxy proxy) {
		super();
		this.proxy = proxy;
	}
	
	public String echo(String echo) {
		return echo;
	}

	public void log(String logName, String level, Object message) {
		Logger logger;
		// A null logger name writes to the root logger instead of a named one.
		if (logName == null) {
			logger = Logger.getRootLogger();
		} else {
			logger = Logger.getLogger(logName);
		}
		// toLevel falls back to FATAL when the level string is null or unrecognised, so a
		// misspelled level is still logged, at the highest severity, rather than dropped.
		logger.log(Level.toLevel(level, Level.FATAL), message);
	}
	
	public void registerTestLogging() {
		//nb: no-op if the logger isn't actually there.
		if (TestServerLogAppender.singleton != null) {
			TestServerLogAppender.singleton.turnOn();
		}
	}
	
	public void deregisterTestLogging() {
		//nb: no-op if the logger isn't actually there.
		if (TestServerLogAppender.singleton != null) {
			TestServerLogAppender.singleton.turnOff();
		}
	}
	
	public void clearTestLog() {
		//nb: no-op if the logger isn't actually there.
		if (TestServerLogAppender.singleton != null) {
			TestServerLogAppender.singleton.clearLog();
		}
	}
	
	public String getTestLog() {
		//nb: no-op if the logger isn't actually there.
		if (TestServerLogAppender.singleton != null) {
			return TestServerLogAppender.singleton.getLog();
		} else {
			// Returns a descriptive string, not null, when no appender exists. Null can still come
			// back from getLog when the appender exists but is not active.
			return "TestServerLogAppender has not been registered.   See TestServerLogAppender";
		}	
	}
	
	public MemoryUsage getMemoryUsage() {
		MemoryMXBean mbean = ManagementFactory.getMemoryMXBean();
		// MemoryUsage here is this package's class. The JMX type below is written in full to avoid
		// the name clash.
		MemoryUsage me = new MemoryUsage();
		
		//bit unfortunate that this is used to get the names ..
		java.lang.management.MemoryUsage nonheap = mbean.getNonHeapMemoryUsage();
		java.lang.management.MemoryUsage heap = mbean.getHeapMemoryUsage();
		
		me.heapInit = heap.getInit();
		me.heapUsed = heap.getUsed();
		me.heapCommitted = heap.getCommitted();
		// getMax is -1 when the maximum is undefined, and it is copied unchanged.
		me.heapMax = heap.getMax();
		me.nonHeapInit = nonheap.getInit();
		me.nonHeapUsed = nonheap.getUsed();
		me.nonHeapCommitted = nonheap.getCommitted();
		me.nonHeapMax = nonheap.getMax();
		return me;
	}

	
	public void gc() {
		System.gc();
	}
		
	public HashMap<String, String> getFopIdControlUIDMap (String eSessionId) {
		
		HashMap<String, String> fopIdControlUids = new HashMap<String, String>();
		EbaseFormSession session = proxy.testModeSessions.lookupSession(eSessionId);
		// An unknown session id gives an empty map, never null.
		if (session != null) {
			RuntimeForm form = session.getUserState().getUserForm().getRuntimeHeadless();	
			List<Page> pages = session.getUserState().getUserForm().getForm().getChainedPages();
							
			for (Page formPage : pages) {
				//Navigate through the pages and search for a control's fop id to map a control UID
				RuntimePage page = form.getRuntimePage(formPage);
				// Chained pages without a runtime page contribute nothing.
				if (page!=null){
					HashMap<String, RuntimeControl> fopIdToControlMap = page.getFopIdToControlMap();
					this.extractControlsFromPage(page.getPage().getPageId(), fopIdToControlMap, fopIdControlUids);
				}
			}
		}
		return fopIdControlUids;
	}
	
	/**
	 * Get a controlUID for a fopID
	 */
	public String getControlUID(String fopId, String desktopSessionId) {
		EbaseFormSession session = proxy.testModeSessions.lookupSession(desktopSessionId);
		if (session != null) {
			// Only the current page is searched, unlike getFopIdControlUIDMap, which covers every
			// chained page. Null comes back if the session, page or control is missing.
			RuntimePage page = session.getUserState().getUserForm().getCurrentRuntimePage();
			if (page != null) {
				RuntimeControl control = page.findRuntimeControlByFOPId(fopId);
				if (control != null) {
					return control.getUId();
				}
			}
		}
		return null;
	}
	
	/** 
	 * Get the fopId = controlUid map for this page.
	 * The page id is used as a key prefix to support chained pages
	 * @param pageId
	 */
	private void extractControlsFromPage(Integer pageId, HashMap<String, RuntimeControl> fopIdToControlMap, HashMap<String, String> fopIdControlUids) {
		
		for (String fopId: fopIdToControlMap.keySet()){
			RuntimeControl rtControl = fopIdToControlMap.get(fopId);
			
			// Page 3 with fopId "22" gives the key "3:22". The prefix stops the same fopId on two
			// chained pages from overwriting each other.
			String name = pageId + ":" + fopId;
			fopIdControlUids.put(name, rtControl.getUId());
		}
	}
}
