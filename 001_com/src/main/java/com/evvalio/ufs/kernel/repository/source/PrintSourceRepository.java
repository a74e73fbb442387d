/*
 * Loads a print source through the custom-source repository with the flag set to true, then sets
 * its type to P, replacing whatever the load set.
 */
package com.evvalio.ufs.kernel.repository.source;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.mapping.PrintSource;

public class PrintSourceRepository {

	public static void loadCustomSourceFromRepository(IUFSServletContextProxy proxy, PrintSource source) throws FormException {
		CustomSourceRespository.loadCustomSourceFromRepository(proxy, source, true);
		source.setSourceType("P");
	}
}
