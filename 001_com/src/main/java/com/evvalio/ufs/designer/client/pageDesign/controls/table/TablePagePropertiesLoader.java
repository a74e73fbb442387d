/*
 * Loads a table page's properties with every show flag and the layout display switched off before
 * the container load runs. getTableField casts the inherited object to TableField.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table;

import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;
import com.evvalio.ufs.kernel.TableField;

public class TablePagePropertiesLoader extends ContainerPropertiesLoader {

	public TableField getTableField() {
		return (TableField) object;
	}
	
	public void loadProperties() {
		setShowProperties(false,false,false);
		setShowLayoutProperties(false);
		super.loadProperties();
	}
	
}
