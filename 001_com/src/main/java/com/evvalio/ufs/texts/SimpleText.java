/*
 * Wraps a single string value with a getter and setter.
 */
package com.evvalio.ufs.texts;

import java.io.Serializable;

public class SimpleText implements Txt, Serializable {
	private String txtValue;
	
	/**
	 * Leaves txtValue null until setTxtValue is called.
	 */
	public SimpleText() {
		
	}

	/**
	 * @param txtValue
	 */
	public SimpleText (String txtValue) {
		this.txtValue = txtValue;
	}
	public String getTxtValue() {
		return txtValue;
	}

	public void setTxtValue(String txtValue) {
		this.txtValue = txtValue;
	}


}
