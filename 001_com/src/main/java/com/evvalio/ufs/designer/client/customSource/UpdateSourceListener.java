/*
 * Operations a source editor exposes so other code can rebuild its fields (look up a root field by
 * XPath, clear, add and delete fields), set resource parameters and flag it changed.
 */
package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.ufs.mapping.SourceField;

public interface UpdateSourceListener {

	public SourceField getRootField(String xPath);
	public void removeAllSourceFields();
	public void addSourceField(boolean parentIsRoot, SourceField field, String defaultTransformName);
	public void setResourceParameter(String param, String value);
	public void deleteSourceField(SourceField field);
    public void setChanged(boolean changed);
    

}
