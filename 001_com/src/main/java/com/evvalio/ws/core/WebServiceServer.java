/*
 * Contract for publishing and removing named services, republishing system services through a
 * servlet context proxy, and reporting the local transport URI; WebServiceUtil forwards its static
 * calls to one instance created by WebServiceFactory.
 */
package com.evvalio.ws.core;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.wss.WSSecurity;

import java.util.logging.Logger;

public interface WebServiceServer {

    void registerWSService(String wsName,
                           WSService serviceDef,
                           WSSecurity wsSecurity,
                           Logger logger,
                           int wsdlBuilderType,
                           IUFSServletContextProxy proxy,
                           final boolean isLocalService);


    void unRegisterWSService(final String wsName);

    void republishSystemService(final String serviceId, IUFSServletContextProxy proxy);

    String getLocalTransportUri();

}
