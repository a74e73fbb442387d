/*
 * Binds a form runtime to one business view definition from the entity store and creates runtime
 * sources for that view when they are first needed. Asking for a source id the first time looks up
 * the view's entry for it, uses the entry's one-letter type to choose the entity store lookup, has
 * the source build its runtime object, initialises it and caches it by id. Later calls reuse the
 * cached object. Fetching and preloading both walk the view's source list through that same cache.
 * When built for a component, it also keeps the owning component view so it can report a component
 * prefix.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.ResourceNotFoundException;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.scripts.ScriptContext;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class RuntimeBusinessView implements Serializable {

    /**
     * Form runtime whose entity store supplies the view and every source definition.
     */
    private RuntimeHeadless runtimeForm;
    private BusinessView businessView;
    /**
     * Set only by the component constructor and null otherwise, which is how getComponentPrefix
     * tells the two cases apart.
     */
    private RuntimeComponentBusinessView runtimeComponentBusinessView;
    /**
     * Cache of runtime sources keyed by source id, filled only by getRuntimeSource.
     */
    private HashMap<String, RuntimeSource> runtimeResources = new HashMap<String, RuntimeSource>();

    /**
     * Main public RuntimeBusinessView constructor.
     *
     * @param runtimeForm
     * @param businessViewId
     * @throws FormException
     */
    public RuntimeBusinessView(RuntimeHeadless runtimeForm, String businessViewId) throws FormException {
        this.runtimeForm = runtimeForm;
        initialiseBusinessView(runtimeForm, businessViewId);
    }

    /**
     * Runtime business view constructor used for component business views.
     *
     * @param runtimeComponentBusinessView
     * @param businessViewId
     * @throws FormException
     */
    public RuntimeBusinessView(RuntimeComponentBusinessView runtimeComponentBusinessView, String businessViewId) throws FormException {
        this.runtimeComponentBusinessView = runtimeComponentBusinessView;
        // The runtime headless is read from the component before initialisation because the
        // business view lookup goes through its entity store.
        this.runtimeForm = runtimeComponentBusinessView.getRuntimeHeadless();
        initialiseBusinessView(runtimeForm, businessViewId);
    }

    /**
     * Common initialisation method for the business view.
     *
     * @param runtimeForm
     * @param businessViewId
     * @throws FormException
     */
    private void initialiseBusinessView(RuntimeHeadless runtimeForm, String businessViewId) throws FormException {
        // The view is resolved once here, while source definitions are resolved again on each
        // cache miss in getRuntimeSource.
        businessView = runtimeForm.getEntityStore(true).getBusinessView(businessViewId);
    }

    /**
     * Returns null for a null or empty id without touching the cache. On a miss, getSource throws
     * ResourceNotFoundException when the view has no entry for the id. The new runtime source is
     * initialised before it is stored, so if initialise throws, nothing is cached and the next
     * call tries again.
     */
    public RuntimeSource getRuntimeSource(String sourceId) throws FormException {
        if (StringUtil.isStringNullOrEmpty(sourceId)) {
            return null;
        }
        RuntimeSource runtimeSource = runtimeResources.get(sourceId);
        if (runtimeSource == null) {
            Source source = getSource(sourceId);
            runtimeSource = source.makeRuntimeSource(this);
            runtimeSource.initialise();
            runtimeResources.put(sourceId, runtimeSource);
        }
        return runtimeSource;
    }

    /**
     * Preloads each source of the view. The source is created through the cache and lazy loaded,
     * and then a mapping is requested for every writable, persistent source field so those
     * mappings exist before any read or write uses them.
     */
    public void loadUpLazyLoadedStuff() throws FormException {
        Vector<BusinessViewSource> bvss = getBusinessView().getBusinessViewSources();
        for (BusinessViewSource bvs : bvss) {
            // Init the runtime source - that causes it to lazy load
            RuntimeSource runtimeSource = getRuntimeSource(bvs.sourceId);
            runtimeSource.loadUpLazyLoadedStuff();
            // Force the object mapping to be built.
            Enumeration<SourceField> e = runtimeSource.getSource().getSourceFieldsById().elements();
            while (e.hasMoreElements()) {
                SourceField sourceField = e.nextElement();
                // Read-only fields and non-persistent fields get no mapping built here.
                if (!sourceField.isReadOnly() && sourceField.isPersistent()) {
                    runtimeSource.getRuntimeFieldMapping(sourceField);
                }
            }
        }
    }

    public RuntimeHeadless getRuntimeHeadless() {
        return runtimeForm;
    }

    /**
     * Fetches each source in view order, passing a null binding and the script context's user
     * state. The status strings are discarded, and the first exception stops the remaining
     * fetches.
     */
    public void fetch(ScriptContext scriptContext) throws FormException {
        Enumeration e = businessView.getBusinessViewSources().elements();
        while (e.hasMoreElements()) {
            BusinessViewSource bvs = (BusinessViewSource) e.nextElement();
            RuntimeSource rs = getRuntimeSource(bvs.sourceId);
            rs.fetch(null, scriptContext.getUserState());
        }
    }

    public BusinessView getBusinessView() {
        return businessView;
    }

    /**
     * False both when the view has no entry for the id and when the entry's input flag is off.
     */
    public boolean isInputAllowedForSource(String sourceId) {
        BusinessViewSource bvs = businessView.getBusinessViewSource(sourceId);
        return (bvs != null && bvs.viewInput);
    }

    /**
     * False both when the view has no entry for the id and when the entry's output flag is off.
     */
    public boolean isOutputAllowedForSource(String sourceId) {
        BusinessViewSource bvs = businessView.getBusinessViewSource(sourceId);
        return (bvs != null && bvs.viewOutput);
    }

    public Source getSource(String sourceId) throws FormException {
        BusinessViewSource bvs = businessView.getBusinessViewSource(sourceId);
        if (bvs == null) {
            throw new ResourceNotFoundException("Business view " + businessView.getBusinessViewId() + " does not contain resource " +
                    sourceId);
        }
        return getSource(bvs);
    }

    /**
     * The entry's source type selects the entity store lookup; for example, type "M" with id X
     * calls getMqSource(X). Custom sources also pass the entry's resource type. Any other type
     * code returns null, and a null type code fails on equals.
     */
    private Source getSource(BusinessViewSource bvs) throws FormException {
        Source source = null;
        if (bvs.sourceType.equals("D")) {
            source = runtimeForm.getEntityStore(true).getDbSource(bvs.sourceId);
        } else if (bvs.sourceType.equals("E")) {
            source = runtimeForm.getEntityStore(true).getEmailSource(bvs.sourceId);
        } else if (bvs.sourceType.equals("M")) {
            source = runtimeForm.getEntityStore(true).getMqSource(bvs.sourceId);
        } else if (bvs.sourceType.equals("C")) {
            source = runtimeForm.getEntityStore(true).getCustomSource(bvs.sourceId, bvs.resourceType);
        } else if (bvs.sourceType.equals("P")) {
            source = runtimeForm.getEntityStore(true).getPrintSource(bvs.sourceId);
        } else if (bvs.sourceType.equals("S")) {
            source = runtimeForm.getEntityStore(true).getStoredProcedureSource(bvs.sourceId);
        }
        return source;
    }

    public RuntimeComponentBusinessView getRuntimeComponentBusinessView() {
        return runtimeComponentBusinessView;
    }

    /**
     * Null for a plain view; otherwise the prefix of the component view this instance was created
     * for.
     */
    public String getComponentPrefix() {
        if (runtimeComponentBusinessView != null) {
            return runtimeComponentBusinessView.getComponentBusinessView().getComponentPrefix();
        } else {
            return null;
        }
    }

    /**
     * Returns false when no view was resolved instead of failing.
     */
    public boolean containsResource(String sourceId) {
        if (businessView == null) return false;
        return businessView.containsSource(sourceId);

    }
}
