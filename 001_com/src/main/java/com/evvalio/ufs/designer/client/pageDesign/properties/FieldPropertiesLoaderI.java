/*
 * Gives access to the form field whose properties are being loaded.
 */
package com.evvalio.ufs.designer.client.pageDesign.properties;

import com.evvalio.ufs.kernel.FormField;

public interface FieldPropertiesLoaderI {

    FormField getField();
}
