package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.workflow.server.enactment.Job;

import java.util.HashMap;

/**
 * Keeps process attribute values per job in a shared WorkflowCache map. The key is
 * "name:version:sequence", and every access locks the map. If that map is null, adds and removals
 * do nothing and lookups return null.
 */
public class ProcessAttributeValuesCacheManager
{
  /**
   * Set from the system property workflowPACacheDebug; true only when it is "true".
   */
  private static final boolean debug = Boolean.getBoolean("workflowPACacheDebug");

  /**
   * Add process attribute values for a job identified by process name, version and job sequence
   *
   * @param processName
   * @param processVersion
   * @param jobSequence
   * @param map of fieldName to value
   */
  public static void addProcessAttributesForJob(String processName, int processVersion, int jobSequence, HashMap map)
  {
    HashMap cache = WorkflowCache.Instance().getProcessAttributeValuesCache();
    if(cache == null)
    {
      return;
    }

    String jobKey = makeJobKey(processName, processVersion, jobSequence);

    // Replaces any earlier entry for the job. The caller's map is stored itself, not a copy.
    putToCache(cache, jobKey, map);

    if(debug)
    {
      System.out.println("Workflow PA cache: job " + jobKey + " added(API) with " + map.size() + " attributes - total cache entries: " + cache.size());
    }
  }

  /**
   * Add process attribute values for a job using the job instance to retrieve them
   *
   * @param job
   */
  public static void addProcessAttributesForJob(Job job)
  {
    HashMap cache = WorkflowCache.Instance().getProcessAttributeValuesCache();
    if(cache == null)
    {
      return;
    }

    // Step-mode jobs are never cached.
    if(job.isStepMode())
    {
      return;
    }

    HashMap<String, String> paMapForJob = new HashMap<String, String>();

    // For each FormFieldI, get the process attribute values as String
    for (FormFieldI field: job.getJobContext().getFields().values())
    {
      // Fields without a runtime wrapper are left out. Values are stored in their internal string
      // form.
      RuntimeFieldWrapper wrapper = job.getUserState().getRuntimeWrapper().getFieldWrapper(field.getFieldName());
      if (wrapper != null)
      {
	paMapForJob.put(wrapper.getFieldName(), wrapper.getInternalValue());
      }
    }

    String jobKey = getJobKey(job);
    putToCache(cache, jobKey, paMapForJob);

    if(debug)
    {
      System.out.println("Workflow PA cache: job " + jobKey + " added(server) with " + paMapForJob.size() + " attributes - total cache entries: " + cache.size());
    }
  }

  /**
   * Get process attribute values for a job identified by process name, version and job sequence
   *
   * @param processName
   * @param processVersion
   * @param jobSequence
   * @return HashMap, or null if not cached
   */
  public static HashMap getProcessAttributesForJob(String processName, int processVersion, int jobSequence)
  {
    HashMap cache = WorkflowCache.Instance().getProcessAttributeValuesCache();
    if(cache == null)
    {
      return null;
    }

    String jobKey = makeJobKey(processName, processVersion, jobSequence);

    // Null when no entry exists for the job.
    HashMap result = (HashMap)getFromCache(cache, jobKey);

    if(debug)
    {
      System.out.println("Workflow PA cache: job " + jobKey + " requested from cache and was " + (result != null ? "found" : "not found") + " - total cache entries: " + cache.size());
    }

    return result;
  }

  /**
   * Removes the job's entry from the cache; must be called when the job has ended,
   * otherwise the cache keeps growing.
   *
   * @param job
   */
  public static void notifyJobEnded(Job job)
  {
    HashMap cache = WorkflowCache.Instance().getProcessAttributeValuesCache();
    if (cache != null)
    {
      String jobKey = getJobKey(job);
      removeFromCache(cache, jobKey);

      if(debug)
      {
	System.out.println("Workflow PA cache: job " + jobKey + " removed from cache - total cache entries: " + cache.size());
      }
    }
  }

  /**
   * All three helpers lock the cache map itself, so gets, puts and removes exclude one another.
   */
  private static Object getFromCache(HashMap cache, String key)
  {
    synchronized(cache)
    {
      return cache.get(key);
    }
  }

  private static Object putToCache(HashMap cache, Object key, Object arg)
  {
    synchronized(cache)
    {
      return cache.put(key, arg);
    }
  }

  private static Object removeFromCache(HashMap cache, String key)
  {
    synchronized(cache)
    {
      return cache.remove(key);
    }
  }

  private static String getJobKey(Job job)
  {
    return makeJobKey(job.getProcessName(), job.getProcessVersion(), job.getSequence());
  }

  /**
   * Example: "Order", 3, 42 gives "Order:3:42". Both add paths use this format, so API and server
   * entries for the same job share one key.
   */
  private static String makeJobKey(String processName, int processVersion, int jobSequence)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(processName);
    buffer.append(':');
    buffer.append(processVersion);
    buffer.append(':');
    buffer.append(jobSequence);

    return buffer.toString();
  }
}
