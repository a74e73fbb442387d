/*
 * Contract for building a WSClient from a service definition plus endpoint URIs, logging,
 * security, session, addressing, HTTP type, timeout and variable-resolver settings;
 * WebServiceUtil.makeClient forwards to one instance of it.
 */
package com.evvalio.ws.core;

import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.WSSecurity;

import java.util.logging.Logger;

public interface WebServiceClient {

    WSClient makeClient(final WSService serviceDef,
                        String uri, Logger logger, WSSecurity wsSecurity,
                        final boolean useSession, String uriForTransport,
                        WSAddressing wsAddressing,
                        final String httpType,
                        final Integer defaultTimeOut,
                        VariableResolver ufsClientRuntimeProcedure) throws Exception;

}
