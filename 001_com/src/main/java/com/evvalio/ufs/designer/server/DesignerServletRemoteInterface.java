/*
 * Declares the remote interface a client calls to have a ClientCommand handled on the server,
 * which returns an arbitrary object.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DesignerServletRemoteInterface extends Remote {
    public Object handleClientRequest (ClientCommand command) throws RemoteException, FormException;
}
