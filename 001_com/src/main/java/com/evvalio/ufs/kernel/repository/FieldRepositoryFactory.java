/*
 * Chooses the repository class that persists a given form field by testing the field's runtime
 * type in a fixed order, falling back to the plain FormFieldRepository.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.workflow.server.process.ProcessAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;
import com.evvalio.ufs.workflow.server.process.repository.ProcessAttributeRepository;
import com.evvalio.ufs.workflow.server.process.repository.ProcessTableAttributeRepository;

public class FieldRepositoryFactory
{
	public static FormFieldRepository getFieldRepository(FormField field)
	{
		// Checks run top to bottom and the first match wins; a null field matches no instanceof
		// test and gets a FormFieldRepository.
		if (field instanceof ProcessAttribute)
		{
			return new ProcessAttributeRepository();
		}
		
		if (field instanceof ProcessTableAttribute)
		{
			return new ProcessTableAttributeRepository();
		}
		
		if (field instanceof TableField)
		{
			return new TableFieldRepository();
		}
		
		return new FormFieldRepository();
	}
	
	public static TableFieldRepository getTableFieldRepository(TableField field)
	{
		// ProcessTableAttributeRepository is returned through the TableFieldRepository return
		// type, so it is a subtype of it.
		if (field instanceof ProcessTableAttribute)
		{
			return new ProcessTableAttributeRepository();
		}
		else
		{
			return new TableFieldRepository();
		}
	}
}
