/*
 * Records XStream XML snapshots of runtime objects in the test object cache and later checks the
 * same objects against them to detect changes. addJavaObject stores a baseline per key after a
 * real serialization check; compareJavaObject re-marshals the object and compares strings. On a
 * mismatch it queues a CompareObject on the JobManager thread, which runs at most two at a time
 * and writes both documents to a timestamped folder. The custom converters sort collection
 * elements and map keys, skip cache keys, and drop scripts loaded after test mode began, so the
 * same state yields the same XML. Adding and comparing are synchronized on the instance.
 */
package com.evvalio.ufs.tests.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.io.ExtendedHierarchicalStreamWriterHelper;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.lang.SerializationException;
import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.XMLUnit;
import org.w3c.dom.Document;

/**
 * TestObjectManager creates one instance in test mode; the constructor starts the background
 * dispatcher thread, which keeps running until stopJobQueue is called.
 */
public class TestObjectChanges {

	private static Logger logger = Logger.getLogger(TestObjectChanges.class);
	private JobManager jobManager = new JobManager();

	/**
	 * When true, a mismatch found by compareObject fails the caller with a RuntimeException after
	 * the diff job has been queued.
	 */
	private static final boolean throw_runtime_error_on_fail = true;



	protected TestObjectChanges() {
		jobManager.start();
		logger.log(Level.INFO, "Initialised TestObjectChanges Changes for testing....");
	}

	protected void stopJobQueue() {
		jobManager.stopAll();
	}

	/**
	 * Builds a fresh XStream on each call; the ordered converters get very high priority so they
	 * are chosen over XStream's built-in collection and map converters for the types they accept.
	 */
	private XStream XStream() {
		XStream xstream = new XStream();
		Mapper mapper = xstream.getMapper();
		xstream.registerConverter(new CacheKeyConverter());
		xstream.registerConverter(new OrderedMapConverter(mapper), XStream.PRIORITY_VERY_HIGH);
		xstream.registerConverter(new OrderedCollectionConverter(mapper), XStream.PRIORITY_VERY_HIGH);
		return xstream;
	}

	/**
	 * Stores a snapshot only when the key has none yet, so later calls for an existing key keep
	 * the first baseline. Null objects are ignored, and isSerializable throws instead of returning
	 * false when serialization fails.
	 */
	protected synchronized void addJavaObject(RuntimeHeadlessCacheKey objKey, Object object) {
		if (object != null) {
			if (!isSerializable(objKey, object)) {
				logger.log(Level.ERROR, "Object " + objKey + " is NOT serializable!");
				return;
			}

			if (!containsXML(objKey)) {
				try {
					logger.log(Level.DEBUG, "Adding object to test cache: " + objKey);
					EbaseCache.getTestObjectCache().put(objKey, convertObjectToXML(object));
				} catch (XMLException xmle) {
					logger.log(Level.ERROR, xmle);
				}
			}
		}
	}

	/**
	 * Clearing the key from the tested list lets a later mismatch for the same key queue a fresh
	 * diff job.
	 */
	protected void removeJavaObject(RuntimeHeadlessCacheKey objKey, Object object) {
		logger.log(Level.INFO, "Removing object from test cache: " + objKey.getId());
		EbaseCache.getTestObjectCache().delete(objKey);
		jobManager.removeAlreadyTested(objKey);
	}

	private boolean containsXML(RuntimeHeadlessCacheKey key) {
		String str = EbaseCache.getTestObjectCache().get(key);
		return str != null;
	}

	/**
	 * Every exception, including the mismatch RuntimeException and XML errors, is rethrown wrapped
	 * in a new RuntimeException.
	 */
	protected synchronized void compareJavaObject(RuntimeHeadlessCacheKey objKey, Object object) {
		try {
			if (object != null) {
				compareObject(objKey, object);
			} else {
				logger.log(Level.ERROR, "Testing Object is NULL for : " + objKey);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * With no snapshot yet, the object becomes the baseline instead of being compared. The check
	 * is exact string equality of the XML, which the ordered converters keep stable, and the
	 * slower structural diff runs only on a mismatch.
	 */
	private void compareObject(RuntimeHeadlessCacheKey objKey, Object object) throws XMLException {

		if (objKey == null) {
			logger.log(Level.ERROR, "Object Key is NULL for : " + object.getClass().getSimpleName());
			return;
		}


		if (!containsXML(objKey)) {
			logger.log(Level.ERROR, "Object not found in test cache: " + objKey);
			addJavaObject(objKey, object);
			return;
		}

		logger.log(Level.DEBUG, "Testing comparison object: " + objKey);
		String original = EbaseCache.getTestObjectCache().get(objKey);
		String xml = convertObjectToXML(object);

		logger.log(Level.DEBUG, "Testing comparison for strings : " + objKey);

		if (!StringUtil.areStringsEqual(original, xml)) {

			logger.log(Level.ERROR, "Error comparing XML Documents for : " + objKey);
			// Detailed XML diff is produced once per key in a background job
			if (!jobManager.alreadyTested(objKey)) {
				jobManager.addJob(new CompareObject(original, xml, objKey));
			} else {
				logger.log(Level.INFO, "Already setup job for this Object, so will not retest : " + objKey);
			}
			if (throw_runtime_error_on_fail) {
				throw new RuntimeException("Failure comparing runtime objects for: " + objKey);
			}
		}

		// Reached only on a match while the throw flag is true.
		logger.log(Level.INFO, "Object comparison successful for object: " + objKey);
	}

	/**
	 * Serializes the whole object graph with SerializationUtils rather than just checking the
	 * interface. Any failure, including a missing Serializable marker, ends in a RuntimeException,
	 * so the method either returns true or throws.
	 */
	private boolean isSerializable(RuntimeHeadlessCacheKey key, Object obj) {
		if (obj instanceof Serializable) {
			try {
				byte[] bytes = SerializationUtils.serialize((Serializable) obj);
				logger.log(Level.DEBUG, "Successful serialization of object: " + key + " - size :: " + bytes.length);
				return true;
			} catch (SerializationException se) {
				String msg = "Error serializing object for: " + key + "\n\n" + se.getMessage();
				logger.log(Level.ERROR, msg);
				throw new RuntimeException(msg);
			} catch (Exception e) {
				String msg = "Error serializing object for: " + key + "\n\n" + e.getMessage();
				logger.log(Level.ERROR, msg);
				throw new RuntimeException(msg);
			}
		} else {
			String msg = "Object is not serializable : " + key;
			logger.log(Level.ERROR, key);
			throw new RuntimeException(msg);
		}

	}

	/**
	 * Example: key "42" with a HashMap gives "HashMap_42".
	 */
	private String generateKey(String key, Object obj) {
		return obj.getClass().getSimpleName() + "_" + key;
	}

	private String convertObjectToXML(Object obj) throws XMLException {
		return XStream().toXML(obj);
	}


	/**
	 * Holds the stored XML and the new XML for one key so that run can do the structural diff off
	 * the caller's thread; JobManager starts it, not its creator.
	 */
	private class CompareObject extends Thread {

		private String original;
		private String compare;
		private RuntimeHeadlessCacheKey key;


		private CompareObject(String original, String compare, RuntimeHeadlessCacheKey key) {
			super("Test object compare job");
			this.original = original;
			this.compare = compare;
			this.key = key;
		}

		public void run() {
			try {
				Diff difference = XMLUnit.compareXML(original, compare);
				// Files are written only when XMLUnit also reports the two documents as not
				// identical.
				if (!difference.identical()) {
					logger.log(Level.ERROR, difference.toString());

					// The folder joins the output directory, a dd-MM-yyyy_HH.mm.ss timestamp and
					// the key's text, so repeat failures for one key go to separate folders unless
					// they fall in the same second.
					String dir = TestObjectManager.xml_output_dir
							+ new SimpleDateFormat("dd-MM-yyyy_HH.mm.ss").format(new java.util.Date())
							+ "__" + key + "/";

					checkAndCreateTestDir(dir);

					String filename = dir + key + "__";

					logger.log(Level.ERROR, "Generating XML files for comparing in folder : " + dir);

					writeXMLFile(XMLUtil.readFromString(original), filename + "original.xml");
					writeXMLFile(XMLUtil.readFromString(compare), filename + "afterRun.xml");
				}
			} catch (Exception xmle) {
				logger.log(Level.ERROR, xmle);
			} finally {
				// Frees the active slot and wakes the dispatcher even after an error, so a failed
				// job does not keep one of the MAX_JOBS slots.
				jobManager.removeActiveJob(this);
			}
		}
	}


	/**
	 * Dispatcher thread whose lists are all guarded by the queue monitor; wait and notify on queue
	 * signal both newly queued jobs and finished jobs.
	 */
	private class JobManager extends Thread {

		private LinkedList<CompareObject> queue = new LinkedList<CompareObject>();
		private ArrayList<CompareObject> activeJobs = new ArrayList<CompareObject>();
		/**
		 * Keys that already have a diff job; a key is added when its job is queued, not when it
		 * finishes, and is cleared only by removeAlreadyTested.
		 */
		private ArrayList<RuntimeHeadlessCacheKey> alreadyTestedObjects = new ArrayList<RuntimeHeadlessCacheKey>();
		private boolean running = true;

		/**
		 * Upper bound on CompareObject threads running at once.
		 */
		private final static int MAX_JOBS = 2;

		private JobManager() {
			super("Test object compare");
		}

		public void addJob(CompareObject obj) {
			synchronized (queue) {
				logger.log(Level.INFO, "Adding Job to queue....: " + obj.key);
				queue.add(obj);
				queue.notify();
				alreadyTestedObjects.add(obj.key);
			}
		}

		/**
		 * run calls this while already holding the queue monitor; the nested synchronized block is
		 * reentrant.
		 */
		public CompareObject removeJob() {

			CompareObject obj = null;
			synchronized (queue) {
				if (!queue.isEmpty()) {
					obj = queue.remove(0);
				}
			}
			return obj;
		}

		public void removeActiveJob(CompareObject obj) {
			synchronized (queue) {
				activeJobs.remove(obj);
				queue.notify();
			}
		}

		protected boolean alreadyTested(RuntimeHeadlessCacheKey key) {
			synchronized (queue) {
				return alreadyTestedObjects.contains(key);
			}
		}

		protected void removeAlreadyTested(RuntimeHeadlessCacheKey key) {
			synchronized (queue) {
				alreadyTestedObjects.remove(key);
			}
		}

		/**
		 * Holds the queue monitor for its whole life and releases it only inside wait, so addJob,
		 * removeActiveJob and the tested-key checks proceed only while it waits. Each pass starts
		 * one job and then checks the limit again; for example, with two jobs active, a third
		 * queued job waits until a finishing job calls removeActiveJob.
		 */
		public void run() {
			synchronized (queue) {
				while (running) {
					// Wait until a job is queued and fewer than MAX_JOBS are running
					while (running && (queue.size() == 0 || activeJobs.size() >= MAX_JOBS)) {
						try {
							queue.wait();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Once stopAll clears the flag, the loop exits without starting any queued
					// jobs.
					if (!running) break;

					CompareObject obj = removeJob();
					if (obj != null) {
						obj.start();
						logger.log(Level.INFO, "Starting new Compare Job....: " + obj.key);
						activeJobs.add(obj);
					}
				}
			}
			logger.log(Level.INFO, "Stopped Test Object Job Queue.....");
		}

		/**
		 * The flag is cleared before notifying so that the woken run loop sees it and exits; jobs
		 * that are already running carry on to completion.
		 */
		public void stopAll() {
			running = false;
			synchronized (queue) {
				queue.notify();
			}
		}
	}


	private void checkAndCreateTestDir(String dirName) {
		File dir = new File(dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private void writeXMLFile(Document document, String filename) throws IOException, XMLException {
		XMLUtil.writeToFile(document, filename, "UTF-8");
	}

	/**
	 * The key is built from the class name only and serves just the log and error messages.
	 */
	protected void testSerializable(Object obj) {
		if (obj != null) {
			isSerializable(new RuntimeHeadlessCacheKey(obj.getClass().getName(), null, null), obj);
		}
	}

	/**
	 * Writes the object with Java serialization into its own timestamped folder; for example,
	 * objKey "7" with a HashMap gives HashMap_7__object.obj inside a folder ending __HashMap_7/.
	 * Errors are only logged.
	 */
	protected void writeObject(String objKey, Object obj) {
		if (obj != null) {
			FileOutputStream file = null;
			try {

				String key = generateKey(objKey, obj);
				String dir = TestObjectManager.xml_output_dir
						+ new SimpleDateFormat("dd-MM-yyyy_HH.mm.ss").format(new java.util.Date())
						+ "__" + key + "/";

				checkAndCreateTestDir(dir);

				String filename = dir + key + "__" + "object.obj";

				file = new FileOutputStream(filename);
				ObjectOutputStream os = new ObjectOutputStream(file);
				os.writeObject(obj);
				os.flush();
			} catch (Exception e) {
				logger.log(Level.ERROR, e.getMessage());
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (Exception e) {
						//Nothing to do here
					}
				}
			}

		}
	}

	// Orders keys and elements so that the generated XML is stable between runs
	private class MyComparator implements Comparator<Object> {
		/**
		 * Enums are compared by name and RuntimePage by page id. If either side is still not
		 * Comparable, the pair counts as equal, and Collections.sort, being stable, keeps their
		 * existing order.
		 */
		@SuppressWarnings({"unchecked"})
		public int compare(Object o1, Object o2) {
			if (o1 instanceof Enum) {
				o1 = ((Enum) o1).name();
			}
			if (o2 instanceof Enum) {
				o2 = ((Enum) o2).name();
			}

			if (o1 instanceof RuntimePage) {
				o1 = ((RuntimePage) o1).getPageId();
			}
			if (o2 instanceof RuntimePage) {
				o2 = ((RuntimePage) o2).getPageId();
			}

			if (o1 instanceof Comparable && o2 instanceof Comparable) {
				return o1 == null
						? -1
						: (o2 == null
						? 1
						: ((Comparable) o1).compareTo(o2));

			}
			return 0;
		}

		@SuppressWarnings({"unchecked"})
		public boolean canConvert(Class type) {
			return type.equals(HashSet.class);
		}


	}

	// Leaves cache keys out of the generated XML
	private class CacheKeyConverter implements Converter {

		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

		}

		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			return null;
		}

		@SuppressWarnings({"unchecked"})
		public boolean canConvert(Class clazz) {
			return clazz.equals(RuntimeHeadlessCacheKey.class);
		}
	}

	/**
	 * Sorts a copy of the elements and marshals that copy, so the source collection keeps its own
	 * order.
	 */
	private class OrderedCollectionConverter extends CollectionConverter {

		public OrderedCollectionConverter(Mapper mapper) {
			super(mapper);
		}

		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
			Collection collection = (Collection) source;
			ArrayList list = new ArrayList(collection);
			Collections.sort(list, new MyComparator());
			super.marshal(list, writer, context);
		}
	}

	/**
	 * Walks the keys in MyComparator order and writes each entry as XStream's standard entry node
	 * holding the key and then the value, instead of the map's own iteration order.
	 */
	private class OrderedMapConverter extends MapConverter {
		public OrderedMapConverter(Mapper mapper) {
			super(mapper);
		}

		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
			Map map = (Map) source;
			ArrayList keys = new ArrayList(map.keySet());
			Collections.sort(keys, new MyComparator());


			for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
				Object key = iterator.next();
				Object value = map.get(key);
				// Scripts loaded after test mode started are not part of the comparison
				boolean domarshal = true;
				if (value instanceof RuntimeHeadless.ParsedScript) {
					domarshal = !((RuntimeHeadless.ParsedScript) value).loadedAfterTestModeStarted;
				}

				if (domarshal) {
					ExtendedHierarchicalStreamWriterHelper.startNode(writer, mapper().serializedClass(Map.Entry.class), Map.Entry.class);
					writeItem(key, context, writer);
					writeItem(value, context, writer);
					writer.endNode();
				}
			}
		}

		@SuppressWarnings({"unchecked"})
		public boolean canConvert(Class type) {
			return type.equals(HashMap.class) || type.equals(Hashtable.class);
		}
	}
}
