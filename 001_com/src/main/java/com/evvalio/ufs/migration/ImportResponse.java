/*
 * Serializable holder for the result of an import run: the wrapped exception that stopped it, if
 * any, the import log text, and the set of elements that were skipped. ImportTask treats a
 * non-null exception wrapper as a failed run and uses the ignored set for its summary.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.kernel.ExceptionWrapper;

import java.io.Serializable;
import java.util.HashSet;

public class ImportResponse implements Serializable
{
    private ExceptionWrapper exceptionWrapper;
    private StringBuffer importLog;
    /**
     * ImportTask reads these as TransportSelectionItem objects, and a null set means it logs no
     * summary.
     */
    private HashSet ignoredElements;
    
    public ExceptionWrapper getExceptionWrapper()
    {
        return exceptionWrapper;
    }
    public void setExceptionWrapper(ExceptionWrapper wrapper)
    {
        this.exceptionWrapper=wrapper;
    }
    public StringBuffer getImportLog()
    {
        return importLog;
    }
    public void setImportLog(StringBuffer importLog)
    {
        this.importLog=importLog;
    }
    public HashSet getIgnoredElements()
    {
         return ignoredElements;
    }
    public void setIgnoredElements(HashSet ignoredElements)
    {
         this.ignoredElements = ignoredElements;
    }
}
