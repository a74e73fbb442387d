/*
 * Static helpers for integration. One picks the runtime custom sources of a business view that are
 * of integration type, plus system sources when the form is a system service. The other builds an
 * HTTP URL for a named web service from system properties.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class IntegrationSourceHelper {

	/**
	 * Walks the business view's sources in list order and skips any source whose runtime source is
	 * not a RuntimeCustomSource. A source is added at most once, since its type cannot equal both
	 * "INTEGRATION" and "SYSTEM". Returns an empty array when nothing matches.
	 */
	public static final RuntimeCustomSource[] filterIntegrationSource(RuntimeBusinessView runtimeBusinessView)
	throws FormException {

		List bvSources = runtimeBusinessView.getBusinessView().getBusinessViewSources();
		ArrayList runtimeCustomSources = new ArrayList();
		for (Iterator i =bvSources.iterator();i.hasNext();){
			BusinessViewSource bvs = (BusinessViewSource)i.next();
			RuntimeSource runtimeSource = runtimeBusinessView.getRuntimeSource(bvs.sourceId);
			if(runtimeSource instanceof RuntimeCustomSource){
				RuntimeCustomSource runtimeCustomSource = (RuntimeCustomSource)runtimeSource;
				String  resourceType = runtimeCustomSource.getCustomSource().getResourceType();
				//basically filter all know custom sources except integration one
				if(StringUtil.areStringsEqual(resourceType,"INTEGRATION")){
					runtimeCustomSources.add(runtimeCustomSource);
				}
				if(runtimeBusinessView.getRuntimeHeadless().getForm().isSystemService() && 
						StringUtil.areStringsEqual(resourceType,"SYSTEM")){
					runtimeCustomSources.add(runtimeCustomSource);
				}			
			}
		}
		return (RuntimeCustomSource[]) runtimeCustomSources.toArray(
				new RuntimeCustomSource[runtimeCustomSources.size()]);
	}
	/**
	 * Builds the integration URL for a web service from the ServerHost,
	 * ServerPort and ServerWebapp system properties.
	 */
	public static String generateIntegrationURL(String wsName) {
		Properties designerProperties = System.getProperties();
		String serverHost = designerProperties.getProperty("ServerHost");
		String serverPort = designerProperties.getProperty("ServerPort");
		String serverWebapp = designerProperties.getProperty("ServerWebapp");
		serverWebapp = (serverWebapp == null) ? "ufs": serverWebapp;
		
		StringBuffer url = new StringBuffer();
		url.append("http://");
		url.append(serverHost);
		url.append(":");
		url.append(serverPort);
		url.append("/");
		url.append(serverWebapp);
		url.append("/integration/");
		url.append(wsName);
		return url.toString();
	}

}
