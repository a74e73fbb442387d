/*
 * Holds one process-wide set of workflow lookup maps: Initialise builds it from the servlet
 * context, and Instance() hands it out. The maps are created only when the workflow licence
 * feature is enabled. The getters return the maps themselves, so callers read and change the
 * shared maps directly.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.utility.SoftHashMap;

import java.util.HashMap;

public class WorkflowCache
{
          /**
           * Stays null until Initialise runs, so Instance() returns null before that.
           */
          private static WorkflowCache _Instance = null;
 /**
  * SoftHashMap for storing values of process attributes.
  * The size is taken from the UFS properties; no cache is created when it is not positive.
  */
  private SoftHashMap processAttributeValuesCache = null;
  private HashMap securityExpressionMap;
  private HashMap processVersionAttributes;
  private HashMap<String, HashMap> processVersionTextMap = new HashMap<String, HashMap>();

          /**
           * If feature 4 is not licensed, the constructor returns early. This leaves
           * processAttributeValuesCache, processVersionAttributes and securityExpressionMap null,
           * while processVersionTextMap keeps the empty map from its field initializer.
           */
          public WorkflowCache( IUFSServletContextProxy context )
          {
            // feature 4: workflow licence
            if ( !context.getLicenceManager().isProductFeatureLicensed( 4 ) )
            {
              return ;
            }
            int cacheMaxSize = context.getUfsProps().getWorkflowProcessAttributesCacheSize();

            // A size of zero or less leaves processAttributeValuesCache null even on a licensed
            // server, so callers of its getter must allow for null.
            if(cacheMaxSize > 0)
              processAttributeValuesCache = new SoftHashMap(cacheMaxSize);
            processVersionAttributes = new HashMap();
            processVersionTextMap = new HashMap();
            securityExpressionMap = new HashMap();
          }
          static public WorkflowCache Instance() {return _Instance;}

          /**
           * Each call builds a new cache and replaces the previous instance, so any maps it held
           * are dropped.
           */
          static public void Initialise(IUFSServletContextProxy context) throws SetupPropertiesException
          {
                  _Instance = new WorkflowCache(context);
          }
          public SoftHashMap getProcessAttributeValuesCache()
          {
            return processAttributeValuesCache;
          }

          public HashMap getProcessVersionAttributes()
          {
            return processVersionAttributes;
          }

          public HashMap<String, HashMap> getProcessVersionTextMap()
          {
            return processVersionTextMap;
          }

          public HashMap getSecurityExpressionMap()
          {
            return securityExpressionMap;
          }
}
