/*
 * Orders HtmlElementProps by value, ignoring case, with "root" in any case placed first. For
 * example "Body", "root", "a" sort to root, a, Body.
 */
package com.evvalio.ufs.runtime.controls;

import java.util.Comparator;

public class HtmlTagPropertiesComparator implements Comparator<HtmlElementProps> {

	public int compare(HtmlElementProps o1, HtmlElementProps o2){
		int result;
		if ("root".equalsIgnoreCase(o1.value())){
			result = "root".equalsIgnoreCase(o2.value()) ? 0 : -1;
		}
		else if ("root".equalsIgnoreCase(o2.value())){
			result = 1;
		}
		else{
			result = o1.value() != null ? o1.value().compareToIgnoreCase(o2.value()) : o2.value() == null ? 0 : 1;
		}
				
		return result;
	}
}
