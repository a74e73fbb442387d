/*
 * Serializable holder that pairs a process table attribute with its table field storage manager;
 * both are set once in the constructor and only read back through the getters.
 */
package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;

import java.io.Serializable;

public class TestStepperTableData implements Serializable
{
	/**
	 * Both fields start as null and stay null if the constructor is given null.
	 */
	ProcessTableAttribute tableAttr = null;
	TableFieldStorageManager tableFieldStorageManager = null;
	
	public TestStepperTableData(ProcessTableAttribute tableAttr, TableFieldStorageManager tableFieldStorageManager)
	{
		this.tableAttr = tableAttr;
		
		this.tableFieldStorageManager = tableFieldStorageManager;
	}
	
	public ProcessTableAttribute getTableAttr() 
	{
		return tableAttr;
	}
	
	public TableFieldStorageManager getTableFieldStorageManager() 
	{
		return tableFieldStorageManager;
	}
}
