package com.evvalio.ufs.kernel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The validators configured on one form field, in their stored order.
 */
public class FieldValidators implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ArrayList<FieldValidator> validators = new ArrayList<FieldValidator>();

	public FieldValidator[] getValidators()
	{
		return validators.toArray(new FieldValidator[validators.size()]);
	}

	public void setValidators(FieldValidator[] newValidators)
	{
		validators = new ArrayList<FieldValidator>();
		if (newValidators != null)
		{
			for (FieldValidator fv : newValidators)
			{
				validators.add(fv);
			}
		}
	}

	public void addValidator(FieldValidator validator)
	{
		validators.add(validator);
	}

	/**
	 * @return the first validator with the id, or null
	 */
	public FieldValidator findFirstValidator(String validatorID)
	{
		for (FieldValidator fv : validators)
		{
			if (fv.getValidatorID().equals(validatorID))
			{
				return fv;
			}
		}
		return null;
	}

	/**
	 * Removes every validator with the id.
	 */
	public void removeValidators(String validatorID)
	{
		for (int i = validators.size() - 1; i >= 0; i--)
		{
			if (validators.get(i).getValidatorID().equals(validatorID))
			{
				validators.remove(i);
			}
		}
	}

	/**
	 * A copy (with copies of the validators) for the field that the cloned or copied field is.
	 */
	public Object clone(FormFieldI owner)
	{
		FieldValidators copy = new FieldValidators();
		for (FieldValidator fv : validators)
		{
			copy.validators.add((FieldValidator) fv.clone());
		}
		return copy;
	}
}
