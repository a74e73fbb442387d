package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.Allowable;

import java.sql.SQLException;
import java.util.Date;

/**
 * This class describes a process.
 *
 */

public class ProcessDescriptor implements Allowable {

    /**
     * All values are fixed at construction except the description. The descriptor keeps no proxy
     * or connection.
     */
    private String _name;
    private int _version;
    private String _state;
    private Date _creationTime;
    private Date _modifiedTime;
    private String _creator;
    private String _processOwner;
    private String _description;
    /**
     * Quiescent and deleted are stored as given. Nothing here changes them or checks them.
     */
    private boolean _quiescent;
    private boolean _deleted;
    private String _securityExpression;

    public ProcessDescriptor(
            String name, int version, String state, Date creationTime,
            Date modifiedTime, String creator, String processOwner,
            String description, boolean quiescent, boolean deleted,
            String securityExpression) {
        _name = name;
        _version = version;
        _state = state;
        _creationTime = creationTime;
        _modifiedTime = modifiedTime;
        _creator = creator;
        _processOwner = processOwner;
        _description = description;
        _quiescent = quiescent;
        _deleted = deleted;
        _securityExpression = securityExpression;
    }

    /**
     * Getter for the name.
     */
    public String getName() {
        return _name;
    }

    /**
     * Getter for the version.
     */
    public int getVersion() {
        return _version;
    }

    /**
     * Getter for the state.
     */
    public String getState() {
        return _state;
    }

    /**
     * Getter for the creation date/time.
     */
    public Date getCreationTime() {
        return _creationTime;
    }

    /**
     * Getter for the last modified date/time.
     */
    public Date getModifiedTime() {
        return _modifiedTime;
    }

    /**
     * Getter for the creator id.
     */
    public String getCreator() {
        return _creator;
    }

    /**
     * Does nothing for a process descriptor.
     */
    public void setDynamicProxy(IUFSServletContextProxy proxy) {
    }

    /**
     * Returns the security expression to which any user
     * must evaluate true in order to become an opener of - that is, an
     * authorized user for - a job resulting from an instance of the
     * process described by this definition.
     */
    public String getSecurityExpression() throws SQLException, PersistenceException {
        // Returns the expression captured at construction without any database access, despite the
        // declared exceptions.
        return _securityExpression;
    }

    /**
     * Method is not supported
     */
    public String getJobOpener() {
        // A descriptor describes a process rather than a job, so it never has a job opener.
        return null;
    }

    /**
     * Method is not supported
     */
    public String getJobOwner() {
        // A descriptor has no job, so it never has a job owner.
        return null;
    }

    public String getProcessOwner() {
        return _processOwner;
    }

    public String getDescription() {
        return _description;
    }

    public boolean isQuiescent() {
        return _quiescent;
    }

    public boolean isDeleted() {
        return _deleted;
    }

    public void setDescription(String description) {
        // This is the only state that can change after construction.
        _description = description;
    }
}
