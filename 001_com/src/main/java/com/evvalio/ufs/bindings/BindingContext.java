/*
 * Creates a binding for one resource field within a document holder.
 */
package com.evvalio.ufs.bindings;

import com.evvalio.ufs.bindings.shared.BindingResourceField;

public interface BindingContext
{
	Binding makeBinding(DocumentHolder context, BindingResourceField field);
}
