/*
 * Builds the "Resource References" tree node for one form field. Its children are one
 * ResourceMappingReferenceNode per field mapping whose source id is listed in the business view of
 * the component the mapping points at. The children are built in the constructor. Business views
 * come from the server through the function frame and are cached per node in loadedBvs, so several
 * mappings into the same view cause only one fetch.
 */
package com.evvalio.ufs.designer.client.references.tree;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.FieldMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class ResourcesReferenceNode extends FieldReferencesNode {
	
    private static final String RESOURCE_REFERENCES_LABEL = "Resource References";
    
    private ComponentFunctionFrame function;

    private FormField field;
    
    /**
     * Cache keyed by the id passed to loadBusinessView, created on first use. A null result from
     * the server is also stored, so a failed id is not requested again by this node.
     */
    private HashMap loadedBvs;
	
	/**
	 * Constructor for the ResourcesReferenceNode class.
	 */
	public ResourcesReferenceNode(ComponentFunctionFrame function, FormField field) {
		
		super(RESOURCE_REFERENCES_LABEL);
        
        this.function = function;

        this.field = field;
        
        // Runs the filtering and any server fetches during construction, so function and field
        // must be assigned before this call.
        this.addResourceMappingsChildren();
	}
	
	public Icon getNodeIcon() {
		return null;
	}
    
    /**
     * Always non-leaf, so the tree shows the node as expandable even when filtering left no
     * children.
     */
    public boolean isLeaf() {
        return false;
    }
    
    private void addResourceMappingsChildren() {
        
        // Order of the children follows Hashtable value iteration, not the order the mappings were
        // added.
        List mappings = this.cleanMappings(this.field.getMappings());
        Iterator i = mappings.iterator();

        FieldMapping mapping;

        while (i.hasNext()){
            mapping = (FieldMapping)i.next();
            this.add(new ResourceMappingReferenceNode(mapping));
        }
    }
    
    /**
     * Keeps a mapping only when its business view resolves and lists the mapping's source id. Null
     * or empty input returns an empty list, never null. For example, a mapping with source id "X"
     * is kept only if some source of its view has sourceId "X".
     */
    private List cleanMappings(Hashtable mappings) {
        ArrayList cleanMappings = new ArrayList();
        if (mappings == null || mappings.size() == 0) {
            return cleanMappings;
        }
        Iterator iter = mappings.values().iterator();
        FieldMapping m;
        BusinessView view;
        while (iter.hasNext()) {
            m = (FieldMapping) iter.next();
            view = this.getBusinessViewForMapping(m);
            if (view != null) {
                if (this.viewContainsResource(view, m.getSourceId())) {
                    cleanMappings.add(m);
                }
            }
        }
        return cleanMappings;
    }
    
    private boolean viewContainsResource(BusinessView view, String sourceId) {
        Iterator sources = view.getBusinessViewSources().iterator();
        BusinessViewSource bvs;
        while (sources.hasNext()) {
            bvs = (BusinessViewSource) sources.next();
            // The mapping's source id is the receiver of equals, so mappings are expected to carry
            // a non-null source id.
            if (sourceId.equals(bvs.sourceId)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Two cases: a mapping into the root component uses the root's own business view id; any other
     * component id is matched against the root's component business views and takes the first
     * match. Blank ids or no match give null, which drops the mapping.
     */
    private BusinessView getBusinessViewForMapping(FieldMapping m) {
        String compId = m.getMappedInComponentId();
        if (StringUtil.isStringNullOrEmpty(compId)) {
            return null;
        }
        if (compId.equals(this.field.getRootComponent().getId())) { // mapped to root component via association
            String bvid = this.field.getRootComponent().getBusinessViewId();
            if (StringUtil.isStringNullOrEmpty(bvid)) {
                return null;
            }
            return this.loadBusinessView(bvid);
        }
        // mapped to other component via cbv
        Iterator cbvs = this.field.getRootComponent().getComponentBusinessViews();
        ComponentBusinessView cbv;
        while (cbvs.hasNext()) {
            cbv = (ComponentBusinessView) cbvs.next();
            if (compId.equals(cbv.getComponentId())) {
                return this.loadBusinessView(cbv.getBusinessViewId());
            }
        }
        return null;
    }
    
    private BusinessView loadBusinessView(String compId) {
        if (this.loadedBvs == null) {
            this.loadedBvs = new HashMap();
        }
        if (this.loadedBvs.containsKey(compId)) {
            return (BusinessView) this.loadedBvs.get(compId);
        }
        // Fetched from the server only on a cache miss; the result is cached whether or not it is
        // null.
        BusinessView bv = this.function.getBusinessViewFromServer(compId);
        this.loadedBvs.put(compId, bv);
        return bv;
    }

	public Entity getEntity() {
		return null;
	}
	
}
