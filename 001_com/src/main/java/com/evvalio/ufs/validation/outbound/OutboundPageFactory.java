package com.evvalio.ufs.validation.outbound;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.validation.OutputPageCommand;

import java.util.HashMap;

/**
 * Maps an output type name to its page command. PDF is the only type and also the fallback.
 */
public class OutboundPageFactory {
	/**
	 * Filled once at class load and only read afterwards. Keys are case-sensitive, so "pdf" misses
	 * the lookup but still ends with the PDF fallback.
	 */
	private static HashMap<String, Pages>OUTPUT_TYPES = new HashMap<String, Pages>();
	static {OUTPUT_TYPES.put("PDF",Pages.PDF);}
		
	/**
	 * Enumeration containing the types of output pages 
	 *
	 */
	public enum Pages {PDF}

	
	/**
	 * Looks up the output type by name and returns as an instance of the correct 
	 * output page. If an instance can't be found, for example the name is null or empty or the
	 * output type name doesn't match any of the configured output types, then a PDF 
	 * output command is returned.  
	 * 
	 * @param name The name of the output type to return
	 * @param commandIn The full command text, e.g OUTPUT PDF filename
	 * @param actionScriptIdIn The action script Id the command, e.g. OUTPUT is part of
	 * @return The fully configured instance of the output page command
	 */
	public final static OutputPageCommand instance(String name, String commandIn, String actionScriptIdIn){
		Pages outputType = (!StringUtil.isStringNullOrEmpty(name))?OUTPUT_TYPES.get(name):null;
		if (outputType != null){
			switch(outputType){
				case PDF:
					return new OutputPageAsPDFCommand(commandIn, actionScriptIdIn);
			}
		}
		
		// Null, empty and unknown names all reach here and also get a PDF command.
		return new OutputPageAsPDFCommand(commandIn, actionScriptIdIn);
	}
}
