/*
 * Defines a print source that is backed by the class named first in IMPLEMENTING_CLASSES. Its PDF
 * formatting flag is kept as a "true" or "false" string parameter and read back with
 * Boolean.valueOf, so an absent or different value counts as false. The source creates
 * RuntimePrintSource runtime objects and entities of type ET_PRINT_RESOURCE.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimePrintSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;

public class PrintSource extends CustomSource {
	public static final String[] PRINT_TYPES = { "Adobe PDF" };
	public static final String[] IMPLEMENTING_CLASSES = { "com.evvalio.ufs.mapping.PDFPrintResource" };

	public static final String PROTOCOL_TYPE_FILE = "File";
	public static final String PROTOCOL_TYPE_HTTP = "HTTP";
	public static final String[] PROTOCOL_TYPES = { PROTOCOL_TYPE_FILE, PROTOCOL_TYPE_HTTP };

	public static final String PARAM_PDF_FORMATTING = "PDF_FORMATTING";

	/**
	 * The formatting parameter is only written when doFormatting is true. Otherwise it stays
	 * unset, which both isDoFormatting methods read as false.
	 */
	public PrintSource(String id, boolean doFormatting) throws FormException {
		super(id, IMPLEMENTING_CLASSES[0], null, "P");
		if (doFormatting)
			doFormatting(this, true);
	}

	public PrintSource(String id) throws FormException {
		this(id, false);
	}

	@Override
	public int getSupportedTypesIndex() {
		return 4;
	}

	@Override
	public boolean isValid() {
		// A missing or empty implementation class name makes the source invalid before the parent
		// checks run.
		if (getCustomResourceImplClassName() == null || getCustomResourceImplClassName().length() == 0) {
			return false;
		}
		return super.isValid();
	}

	@Override
	public String getSourceTypeName() {
		return "Print";
	}

	public static boolean isDoFormatting(ResourceRequestInterface requestInterface) {
		// Reads the flag from the request's parameters rather than from the source definition.
		return Boolean.valueOf(requestInterface.getParameterValue(PARAM_PDF_FORMATTING)).booleanValue();
	}

	public static boolean isDoFormatting(PrintSource source) {
		return Boolean.valueOf(source.getParameterValue(PARAM_PDF_FORMATTING)).booleanValue();
	}

	public static void doFormatting(CustomSource source, boolean format) {
		source.setParameterValue(PARAM_PDF_FORMATTING, Boolean.toString(format));
	}

	@Override
	public RuntimeSource makeRuntimeSource(RuntimeBusinessView runtimeBusinessView) {
		return new RuntimePrintSource(runtimeBusinessView, this);
	}

	public static Entity makeEntity(String entityid) {
		return new Entity(entityid, "ET_PRINT_RESOURCE");
	}

	@Override
	public Entity makeEntity() {
		return makeEntity(this.id);
	}
}
