package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.importer.ImportAndDelpoyListener;
import com.evvalio.ufs.importer.ImportAndDeployClient;
import com.evvalio.ufs.importer.InvalidConfigException;
import com.evvalio.ufs.importer.RemoteImportAndDeployConfig;
import com.evvalio.ufs.importer.RemoteImportConfig;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.migration.UFSXMLObject;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisationRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.jdom.Attribute;
import org.jdom.Document;

/**
 * Class that runs on the serverside to import a transport
 * file and deploy it to the selected remote systems
 */
public class ImportAndDeployCommand extends NonDesignerClientCommand implements ImportAndDelpoyListener {

    public final static String IMPORT_AND_DEPLOY = "IMPORT_AND_DEPLOY";

    public final static String IMPORT_CONFIG = "IMPORT_CONFIG";
    public final static String LOAD_DEPLOYMENT_CONFIG = "LOAD_DEPLOYMENT_CONFIG";
    public final static String DEPLOY_COMPONENTS_XML = "deployComponents";
    public final static String DEPLOY_COMPONENTS = "DEPLOY_COMPONENTS";


    /**
     * number of currently active threads
     */
    private Integer activeThreads;

    /**
     * Constructor
     */
    public ImportAndDeployCommand(String user, Subject subject) {
        super(user, subject);
    }

    /**
     * Constructor
     */
    public ImportAndDeployCommand(String user) {
        super(user, null);
    }

    /**
     * Import and deploy configuration of the current request
     */
    private RemoteImportAndDeployConfig config;

    /**
     * Execute the transport request
     */
    public Object execute() throws FormException {

        if (parameters.containsKey(IMPORT_AND_DEPLOY)) {
            //Get the input
            String transportDirName = RWProperties.getTransportDirectoryName();

            config = (RemoteImportAndDeployConfig) parameters.get(IMPORT_CONFIG);
            Boolean deployComponents = (Boolean) parameters.get(DEPLOY_COMPONENTS);

            //Load up the import file
            String filename = config.getFilename();
            //Get the xml document to deploy
            Document requestDocument = null;
            try {
                String absoluteFilename = resolveTransportFile(transportDirName, filename);
                requestDocument = loadImportFile(absoluteFilename);
            } catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper();
                wrapper.exception = fe;
                return wrapper;
            }

            requestDocument.getRootElement().setAttribute(new Attribute(DEPLOY_COMPONENTS_XML, deployComponents.toString()));


            //Start a thread for each tier that needs to be deployed to
            //and wait until all of them have completed
            synchronized (this) {
                int num = 0;
                Iterator iter = config.getRemoteImportConfigs().iterator();
                while (iter.hasNext()) {
                    RemoteImportConfig remoteSystem = (RemoteImportConfig) iter.next();
                    if (remoteSystem.isSelected()) {
                        ImportAndDeployClient client = new ImportAndDeployClient(requestDocument, remoteSystem, this);
                        client.start();
                        num++;
                    }
                }
                activeThreads = new Integer(num);
                while (activeThreads.intValue() != 0) {
                    try {
                        pause();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            return config;
        } else if (parameters.containsKey(LOAD_DEPLOYMENT_CONFIG)) {
            try {
                ArrayList remoteSystems = RemoteImportConfig.loadDeploymentConfig();
                checkDeploySecurity(remoteSystems);
                return remoteSystems;
            } catch (InvalidConfigException fe) {
                return new ExceptionWrapper(fe);
            }
        }

        return null;
    }

    /**
     * Mark each remote system as authorised or not, depending on
     * whether this user may deploy to it
     *
     * @param remoteSystems the configured remote systems
     * @throws AuthorisationException
     */
    private void checkDeploySecurity(ArrayList remoteSystems) throws AuthorisationException {
        Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationManager();

        Iterator iter = remoteSystems.iterator();
        while (iter.hasNext()) {
            RemoteImportConfig remoteSystem = (RemoteImportConfig) iter.next();
            SecurityAuthorisationRequest req = new SecurityAuthorisationRequest("DESIGNER_DEPLOY", remoteSystem.getName(), "Deploy");
            remoteSystem.setAuthorised(auth.isAuthorised(req, getSubject()));
        }
    }

    /**
     * callback from an importer thread
     *
     * @param remoteConfig the remote system that has completed
     */
    public synchronized void importComplete(RemoteImportConfig remoteConfig) {
        synchronized (activeThreads) {

            int newVal = activeThreads.intValue() - 1;
            activeThreads = new Integer(newVal);

            notifyAll();
        }
    }

    /**
     * Wait for a notification that importing is complete
     *
     * @throws java.lang.InterruptedException
     */
    public synchronized void pause() throws java.lang.InterruptedException {
        //wait waits for notify on THIS object
        wait();
    }

    /**
     * Load the import file into memory
     *
     * @param filename the absolute name of the import file
     * @return the loaded document
     * @throws FormException
     */
    private static String resolveTransportFile(String dirName, String fileName) throws FormException {
        String filename = dirName + fileName;
        try {
            String basePath = new File(dirName.length() == 0 ? "." : dirName).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!new File(filename).getCanonicalPath().startsWith(prefix)) {
                throw new FormException("Invalid transport file name: " + fileName);
            }
        } catch (IOException io) {
            throw new FormException(io.getMessage());
        }
        return filename;
    }

    private Document loadImportFile(String filename) throws FormException {
        //Load up the import file
        UFSXMLObject xmlLoader = new UFSXMLObject(filename);
        return xmlLoader.doc;
    }
}
