/*
 * Handles security, sign-on, user, group, role and licence requests sent by a designer client,
 * choosing one action by which command key is present in the inherited parameters map and
 * returning its result object or null. Sign-on decrypts the credentials, authenticates through
 * either the product user manager or a JAAS login configuration, requires designer logon
 * authorisation, then registers the user with the licence manager and the designer user cache,
 * which issues the session id. Later commands use the inherited sessionId and ipAddress to reach
 * that cached session. Expected sign-on failures go back as returned exception objects; other
 * failures are thrown.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.licence.HostIdHelper;
import com.evvalio.ufs.licence.LicenceException;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.SecurityManager;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.UFSEncryption;
import com.evvalio.ufs.security.UFSSecurityData;
import com.evvalio.ufs.security.UserLog;
import com.evvalio.ufs.security.authentication.AuthenticationException;
import com.evvalio.ufs.security.authentication.EbaseCallbackHandler;
import com.evvalio.ufs.security.authentication.Group;
import com.evvalio.ufs.security.authentication.ResetPasswordException;
import com.evvalio.ufs.security.authentication.User;
import com.evvalio.ufs.security.authentication.UserAndGroupMaintainer;
import com.evvalio.ufs.security.authentication.UserManager;
import com.evvalio.ufs.security.authentication.UserPrincipal;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.AuthorisationMaintainer;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.security.authorisation.RoleNotFoundException;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisationRequest;
import com.evvalio.ufs.security.authorisation.SecurityRole;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Class to encompass form security commands coming from the client.
 *
 */
public class SecurityCommand extends ClientCommand {


    /**
     * Each COMMAND_ constant is a key in the parameters map; execute runs the branch for the first
     * key it finds present, and where a branch reads the value under that key, that value is its
     * argument, such as a user id, role id or object to save.
     */
    public static final String COMMAND_GET_RUNTIME_INFO="GET_RUNTIME_INFO";
    public static final String COMMAND_GET_DESIGNER_INFO="GET_DESIGNER_INFO";
    public static final String COMMAND_GET_LICENCE_PROPERTIES="GET_LICENCE_PROPERTIES";
    public static final String COMMAND_GET_HOST_IDS="GET_HOST_IDS";
    public static final String COMMAND_GET_RUNTIME_LICENCE_INFO="GET_RUNTIME_LICENCE_INFO";
    public static final String COMMAND_LIST_ROLE_USERS="LIST_ROLE_USERS";
    public static final String COMMAND_LIST_USER_ROLES="LIST_USER_ROLES";
    public static final String COMMAND_LIST_ROLES="LIST_ROLES";
    public static final String COMMAND_GET_USER_LOG="GET_USER_LOG";
    public static final String COMMAND_CLEAR_USER_LOG="CLEAR_USER_LOG";
    public static final String COMMAND_GET_SECURITY_DATA="GET_SECURITY_DATA";
    public static final String COMMAND_UPDATE_SECURITY_DATA="UPDATE_SECURITY_DATA";
    public static final String COMMAND_CHECK_AUTHORISATION = "CHECK_AUTHORISATION";
    public static final String COMMAND_LIST_USERS = "LIST_USERS";
    public static final String COMMAND_LIST_GROUPS = "LIST_GROUPS";
    public static final String COMMAND_LIST_GROUPS_FOR_USER= "LIST_GROUPS_FOR_USER";
    public static final String COMMAND_OPEN_ROLE = "OPEN_ROLE";
    public static final String COMMAND_UPDATE_ROLE = "UPDATE_ROLE";
    public static final String COMMAND_DELETE_ROLE = "DELETE_ROLE";
    public static final String COMMAND_OPEN_USER = "OPEN_USER";
    public static final String COMMAND_OPEN_GROUP = "OPEN_GROUP";
    public static final String COMMAND_DELETE_GROUP="DELETE_GROUP";
    public static final String COMMAND_UPDATE_GROUP="UPDATE_GROUP";
    public static final String COMMAND_UPDATE_USER="UPDATE_USER";
    public static final String COMMAND_DELETE_USER="DELETE_USER";
    public static final String COMMAND_SIGNON = "SIGNON";
    public static final String COMMAND_RESIGNON="RESIGNON";
    public static final String COMMAND_SIGNOFF = "SIGNOFF";
    /**
     * Same string as NEW_PASSWORD, so a request carrying this key also takes the NEW_PASSWORD
     * paths in execute.
     */
    public static final String COMMAND_NEW_PASSWORD="NEW_PASSWORD";
    public static final String COMMAND_IS_USER_CONNECTED="IS_USER_CONNECTED";
    public static final String COMMAND_GET_USER_SUBJECT = "GET_USER_SUBJECT";
    /**
     * TYPE, NAME and FUNCTION are read only by CHECK_AUTHORISATION to build the authorisation
     * request; FUNCTION may be absent, which switches to the generic Write-then-Read check.
     */
    public static final String TYPE="TYPE";
    public static final String NAME = "NAME";
    public static final String FUNCTION="FUNCTION";
    public static final String AUTHORISATION_OK = "OK";
    /**
     * Same value as AUTHORISATION_OK, so a generic write grant and a granted specific function
     * reach the client as the same string.
     */
    public static final String AUTHORISATION_WRITE = "OK";
    /**
     * Returned when a generic check finds Read allowed but not Write.
     */
    public static final String AUTHORISATION_READ_ONLY = "RO";
    /**
     * Alongside SIGNON this holds the encrypted new password; sent without SIGNON or RESIGNON it
     * instead holds the id of the user whose password is changed.
     */
    public static final String NEW_PASSWORD="NEW_PASSWORD";
    /**
     * Holds the current password for SIGNON and RESIGNON, but the new password in the standalone
     * password change.
     */
    public static final String PASSWORD="PASSWORD";

    public static final String USER="USER";
    /**
     * Key for the earlier session id that RESIGNON attaches the freshly built subject to.
     */
    public static final String SESSION="SESSION";

    /**
     * Passed with 2 to every UFSEncryption built by encrypt and decrypt, so both methods use
     * identical settings.
     */
    private static final String SER="ENCRYPTION_KEY_PLACEHOLDER";


    public SecurityCommand(String user ) {
        super(user);
    }


    /**
     * Method to run the command, as dictated by which command is present in the command array.
     *
     * @return an object arising from the command.
     *
     */
    public Object execute() throws FormException{

        // This first chain covers requests that need no existing session; SIGNON and RESIGNON
        // always return or throw, while the standalone password change falls through to the second
        // chain, which ends in return null.
        if(parameters.containsKey(COMMAND_SIGNON)){
            /* handle logon */
            String userId = (String)parameters.get(COMMAND_SIGNON);
            // The user id, password and any new password arrive encrypted and are turned back into
            // plain text by decrypt before use.
            userId = decrypt(userId);
            String password = (String)parameters.get(PASSWORD);
            password = decrypt(password);
            String newSessionId = null;
            try{
                // Throws ResetPasswordException when the password must change, and
                // FormSecurityException when logon fails or the user lacks designer authorisation.
                Subject subject = performSignon(userId,password);
                // The id is replaced by the one taken from the authenticated subject, so the
                // licence entry and cache use that rather than the value the client sent.
                userId = SecurityUtil.getUserIdFromSubject(subject);

                // Licence registration comes before caching; if it throws LicenceException the
                // session is never cached and the exception object is returned.
                parms.getProxy().getLicenceManager().addDesignerUser(ipAddress,userId);
                // The cache creates the session id, which is the value sign-on returns to the
                // client.
                newSessionId = parms.getDesignerUserCache().addToCache( userId, subject, ipAddress);

            }
            catch(ResetPasswordException rpe){
                /* If NEW_PASSWORD is set then try to change the password and then perform the signon - else return
                 * the reset password exception to the client.
                 */
                if(! parameters.containsKey(NEW_PASSWORD) ){
                    // First attempt without a new password: drop any licence entry for this
                    // address and user, and hand the reset request back so the client can ask for
                    // a new password and send SIGNON again with NEW_PASSWORD.
                    parms.getProxy().getLicenceManager().removeDesignerUser(ipAddress,userId);
                    // Wrapping lets the client receive the exception as an ordinary return value
                    // instead of a thrown error.
                    ExceptionWrapper wrapper = new ExceptionWrapper();
                    wrapper.exception = rpe;
                    return wrapper;
                }
                /* must be a further signon command containing new password - change password and then try logon */
                String newPassword = (String) parameters.get(NEW_PASSWORD);
                newPassword = decrypt(newPassword);

                /* we need to create a subject for the change password request */
                UserManager um = SecurityManager.Instance().getUserManager();
                // Throws FormSecurityException before anything changes if the configured user
                // manager cannot change passwords.
                checkUserManagerSupportsPasswordChange(um);
                // The user is not authenticated yet, so a subject holding only a UserPrincipal is
                // built and the id derived from it through SecurityUtil, as after a normal
                // sign-on.
                Subject subject = new Subject();
                subject.getPrincipals().add( new UserPrincipal(userId));
                userId = SecurityUtil.getUserIdFromSubject(subject);
                try{
                    // changePassword receives only the user id and the new password; its
                    // AuthenticationException is rethrown with the same message.
                    um.changePassword( userId, newPassword);
                }catch(AuthenticationException pe){
                    throw new FormSecurityException( pe.getMessage() );
                }
                try{
                    // Signing on again with the new password repeats the designer-authorisation
                    // check before the session is created.
                    subject = performSignon(userId,newPassword);

                    parms.getProxy().getLicenceManager().addDesignerUser(ipAddress,userId);
                    newSessionId = parms.getDesignerUserCache().addToCache(userId, subject, ipAddress);
                }
                catch(ResetPasswordException e){
                    // A second reset request is only printed; newSessionId stays null, so the
                    // client gets null back.
                    e.printStackTrace();
                } catch(LicenceException le){
                    return le;
                }
                // Returns here, so the post-logon password change further down never runs on this
                // path.
                return newSessionId;

            }
            catch(FormSecurityException e){

                // Failed logon or missing designer authorisation: release any licence entry for
                // this address and user, then return the failure wrapped rather than thrown.
                parms.getProxy().getLicenceManager().removeDesignerUser(ipAddress,userId);
                ExceptionWrapper wrapper = new ExceptionWrapper();
                wrapper.exception = e;
                return wrapper;
            } catch(LicenceException le){
                // Licence failures reach the client as the returned exception object itself, not
                // wrapped.
                return le;
            }
            // Sign-on with the current password succeeded and a new password was also supplied, so
            // it is changed now; the session is already cached, and a failure here throws instead
            // of returning the id.
            if(parameters.containsKey(NEW_PASSWORD) ){
                String newPassword = (String) parameters.get(NEW_PASSWORD);
                newPassword = decrypt(newPassword);
                UserManager um = SecurityManager.Instance().getUserManager();
                checkUserManagerSupportsPasswordChange(um);
                try{
                    um.changePassword( userId, newPassword);
                }catch(AuthenticationException pe){
                    throw new FormSecurityException( pe.getMessage() );
                }
            }
            return newSessionId;

        }else if(parameters.containsKey(COMMAND_RESIGNON)){
            // RESIGNON values are used exactly as sent, with no decrypt step, unlike SIGNON.
            String userId = (String)parameters.get(COMMAND_RESIGNON);
            String password = (String)parameters.get(PASSWORD);
            String oldSessionId = (String)parameters.get(SESSION);
            Subject subject = null;
            try{
                // FormSecurityException is not caught in this branch, so a failed re-sign-on
                // propagates to the caller.
                subject = performSignon(userId,password);
                parms.getProxy().getLicenceManager().addDesignerUser(ipAddress,userId);
                // The old session id is passed in so the existing session keeps its id while
                // receiving the new subject.
                parms.getDesignerUserCache().addToCache(oldSessionId, userId, subject, ipAddress);
                // Re-sign-on reports success with OK rather than a session id.
                return AUTHORISATION_OK;
            }catch(ResetPasswordException rpe){
                ExceptionWrapper wrapper = new ExceptionWrapper();
                wrapper.exception = rpe;
                return wrapper;
            }catch(LicenceException le){
                return le;
            }
        } else if (parameters.containsKey(NEW_PASSWORD)){
            // Here the NEW_PASSWORD value is the target user and PASSWORD the new password, both
            // used unencrypted; afterwards control falls through to the second chain.
            String targetUser = (String) parameters.get(NEW_PASSWORD);
            String newPassword = (String)parameters.get(PASSWORD);
            UserManager um = SecurityManager.Instance().getUserManager();
            checkUserManagerSupportsPasswordChange(um);
            try{
                um.changePassword( targetUser, newPassword);
            }catch(AuthenticationException pe){
                throw new FormSecurityException( pe.getMessage() );
            }
        }
        // Second chain: commands that act on the current session, identified by the inherited
        // sessionId and ipAddress.
        if(parameters.containsKey(COMMAND_SIGNOFF)){
            // The user id is read before the session leaves the cache and is then used to release
            // the licence entry.
            String userId = getUserId();
            parms.getDesignerUserCache().removeSessionFromCache( sessionId);

            //Then remove any locks associated with this session.
            parms.getDesignerLockManager().releaseAllSessionLocks(sessionId,parms.getProxy());
            parms.getProxy().getLicenceManager().removeDesignerUser(ipAddress,userId);
            return null;

        }else if( parameters.containsKey( COMMAND_GET_USER_SUBJECT)){
            // Returns the subject stored at sign-on or last replaced by UPDATE_USER.
            return parms.getDesignerUserCache().getSubjectForSession(sessionId );
        }
        else if( parameters.containsKey( COMMAND_CHECK_AUTHORISATION)){
            Subject subject = parms.getDesignerUserCache().getSubjectForSession(sessionId );
            String type = (String)parameters.get(TYPE);
            String name = (String)parameters.get(NAME);
            String function = (String)parameters.get(FUNCTION);
            Authoriser auth = SecurityManager.Instance().getAuthorisationManager();
            try{
                // With FUNCTION present the answer is OK when that exact function is authorised,
                // otherwise null.
                if( function != null ){
                    SecurityAuthorisationRequest req = new SecurityAuthorisationRequest(type,  name, function );
                    boolean authorised = auth.isAuthorised( req, subject );
                    return authorised ?  AUTHORISATION_OK : null;
                }
                /* must be a request for just generic read or write so try for write first */

                SecurityAuthorisationRequest req = new SecurityAuthorisationRequest(type, name, "Write");
                // Without FUNCTION, Write is tried before Read so the stronger right wins; for
                // example a subject allowed Read but not Write on a type and name gets RO, and one
                // allowed neither gets null.
                boolean  authorised = auth.isAuthorised( req, subject );
                if( authorised ){
                    return AUTHORISATION_WRITE;
                }
                req = new SecurityAuthorisationRequest(type, name, "Read");
                authorised = auth.isAuthorised( req, subject );
                return authorised ? AUTHORISATION_READ_ONLY : null;

            }catch(AuthorisationException ae){
                // Authorisation errors become FormSecurityException carrying the cause's message.
                throw new FormSecurityException("Security access failed: " + ae.getMessage() );
            }

        }
        else if( parameters.containsKey(COMMAND_LIST_USERS)){
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            return um.getAllUserNames();
        }
        else if( parameters.containsKey(COMMAND_LIST_ROLE_USERS)){
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            String roleId = (String) parameters.get(COMMAND_LIST_ROLE_USERS);
            return um.getUsersForRole( roleId );
        }
        else if( parameters.containsKey(COMMAND_LIST_ROLES)){
            AuthorisationMaintainer am = SecurityManager.Instance().getAuthorisationMaintainer();
            return am.getAllRoleNames();
        }
        else if( parameters.containsKey(COMMAND_LIST_GROUPS_FOR_USER) ){
            String userId = (String) parameters.get(COMMAND_LIST_GROUPS_FOR_USER);
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            return um.getGroupsForUser( userId );
        }
        else if( parameters.containsKey(COMMAND_OPEN_USER)){
            String userId = (String) parameters.get(  COMMAND_OPEN_USER);
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            return um.getUser( userId );

        }

        else if( parameters.containsKey(COMMAND_UPDATE_USER) ){
            User user = (User) this.parameters.get(COMMAND_UPDATE_USER);
            // Saving and saved messages bracket the update; if updateUser or the subject rebuild
            // throws, the saved message is not issued.
            issueSavingMessage("user",user.getUserId());
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            um.updateUser( user );

            // If the user has active sessions then these sessions must be re-subjected as the user
            // permissions (and user details) will have changed
            String[] sessionIds = parms.getDesignerUserCache().getSessionIdsForUser( user.getUserId() );
            // Open sessions of this user get one rebuilt subject shared by all of them so their
            // rights match the saved details; with no open sessions nothing is rebuilt.
            if( sessionIds.length > 0 ){
                try{
                    Subject subject = SecurityUtil.buildCompletedSubjectForUserId( user.getUserId() );
                    for( int i=0;i<sessionIds.length;i++){
                        parms.getDesignerUserCache().setSubjectForSession( sessionIds[i], subject );

                    }
                }catch(AuthenticationException e){
                    throw new FormSecurityException( e.getMessage() );
                }

            }
            issueSavedMessage("user",user.getUserId());
            return null;

        }
        else if( parameters.containsKey(COMMAND_LIST_GROUPS) ){
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            return um.getAllGroupNames();
        }
        else if(parameters.containsKey(COMMAND_IS_USER_CONNECTED)){
            String userId = (String)parameters.get( COMMAND_IS_USER_CONNECTED);
            // The cache's answer is returned boxed as a Boolean object.
            return new Boolean( parms.getDesignerUserCache().isUserConnected(userId));
        }
        else if(parameters.containsKey(COMMAND_DELETE_USER) ){
            String userId = (String)  parameters.get(COMMAND_DELETE_USER);
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            um.deleteUser( userId );
            return null;
        }
        else if(parameters.containsKey(COMMAND_GET_USER_LOG) ){
            UserLog userlog = parms.getDesignerUserCache().getUserLog(sessionId);
            // A session with no log yields null rather than an empty log.
            if( userlog == null ){
                return null;
            }
            return userlog.getLog();
        }
        else if( parameters.containsKey(COMMAND_CLEAR_USER_LOG) ){
            UserLog userLog = parms.getDesignerUserCache().getUserLog(sessionId);
            // Clearing does nothing when the session has no log.
            if( userLog != null ) {
                userLog.clearLog();
            }
            return null;
        } else if(parameters.containsKey(COMMAND_GET_HOST_IDS) ){
            return HostIdHelper.getCandidateHostIdList();

        }else if(parameters.containsKey(COMMAND_OPEN_ROLE) ){
            AuthorisationMaintainer am = SecurityManager.Instance().getAuthorisationMaintainer();
            String roleId = (String)parameters.get(  COMMAND_OPEN_ROLE);
            try{
                return am.getRole(roleId );
			}catch(RoleNotFoundException e){
			    // RoleNotFoundException is rethrown as FormException with the same message.
			    throw new FormException(e.getMessage());
			}
        }
        else if( parameters.containsKey(COMMAND_UPDATE_ROLE)){
            SecurityRole role = (SecurityRole) parameters.get( COMMAND_UPDATE_ROLE );
            // As with users, the saved message is issued only after updateRole returns normally.
            issueSavingMessage("role",role.getRoleId());
            AuthorisationMaintainer am = SecurityManager.Instance().getAuthorisationMaintainer();
            am.updateRole(role);
            issueSavedMessage("role",role.getRoleId());
            return null;
        }
        else if( parameters.containsKey(COMMAND_DELETE_ROLE)){

            String roleId = (String) parameters.get(COMMAND_DELETE_ROLE);
            AuthorisationMaintainer am = SecurityManager.Instance().getAuthorisationMaintainer();
            am.deleteRole(roleId);
            return null;

        }
        else if( parameters.containsKey(COMMAND_OPEN_GROUP)){
            String groupId = (String) parameters.get(COMMAND_OPEN_GROUP);
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            return um.getGroup(groupId);
        }
        else if( parameters.containsKey(COMMAND_DELETE_GROUP)){
            String groupId = (String) parameters.get(COMMAND_DELETE_GROUP);
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            um.deleteGroup(groupId);
            return null;
        }
        else  if( parameters.containsKey(COMMAND_UPDATE_GROUP)){
            Group group = (Group) parameters.get(COMMAND_UPDATE_GROUP);
            UserAndGroupMaintainer um = SecurityManager.Instance().getUserAndGroupMaintainer();
            um.updateGroup(group);
            return null;
        }
        else if( parameters.containsKey(COMMAND_GET_SECURITY_DATA)){
            return parms.getProxy().getSecurityData();
        }

        else if(parameters.containsKey(COMMAND_UPDATE_SECURITY_DATA)){
            UFSSecurityData data = (com.evvalio.ufs.security.UFSSecurityData)parameters.get(COMMAND_UPDATE_SECURITY_DATA);
            // The proxy is handed to the data through updateUser before the object is stored with
            // setSecurityData.
            data.updateUser(parms.getProxy());
            parms.getProxy().setSecurityData(data);
            return null;
        }
        else if(parameters.containsKey(COMMAND_GET_RUNTIME_INFO)){
            // The remaining commands read licence data straight from the licence manager and
            // return it unchanged.
            return parms.getProxy().getLicenceManager().getRuntimeUserData();
        }
        else if(parameters.containsKey(COMMAND_GET_DESIGNER_INFO)){
            return parms.getProxy().getLicenceManager().getDesignerUserData();
        }
        else if( parameters.containsKey(COMMAND_GET_LICENCE_PROPERTIES)){
            return parms.getProxy().getLicenceManager().getLicenceProperties();
        }
        else if( parameters.containsKey(COMMAND_GET_RUNTIME_LICENCE_INFO)){
            return parms.getProxy().getLicenceManager().getRuntimeLicenceInfo();
        }


        // Reached when no known key is present, or after a standalone password change sent without
        // any second-chain command.
        return null;


    }

    /**
     * Called before changePassword on every password-change path, so an unsupported user manager
     * fails before any change is attempted.
     */
    private void checkUserManagerSupportsPasswordChange(UserManager um) throws FormSecurityException{
        if( ! um.supportsChangePassword() ){
            throw new FormSecurityException("User manager does not support password change");
        }

    }

	/**
	 * @see com.evvalio.ufs.designer.server.ClientCommand#isLegal()
	 */
	public boolean isLegal() throws ReconnectionRequiredException {

        // These three commands are accepted without the parent's check; every other command defers
        // to ClientCommand.isLegal, which may throw ReconnectionRequiredException.
        if ((parameters.containsKey(COMMAND_SIGNON)) || (parameters.containsKey(COMMAND_SIGNOFF))||(parameters.containsKey(COMMAND_RESIGNON))){
            return true;
        }
		return super.isLegal();
	}
    private Subject performSignon(String userId, String password)
            throws FormSecurityException, ResetPasswordException{

        Subject subject;
        // A server property chooses between the product user manager and the JAAS login
        // configuration; both return a subject or throw.
        if( parms.getProxy().getUfsProps().isUseUserManagerForDesignerAuthentication() ){
            subject = performSignonAgainstEbaseUserManager( userId, password );
        }
        else{
            subject = performSignonAgainstLoginModule( userId, password);
        }
        // Authentication alone is not enough: the subject must also pass
        // hasDesignerUserAuthorisation, otherwise sign-on fails with a message naming the user.
        if (!hasDesignerUserAuthorisation( subject )){
            throw new FormSecurityException ( userId + " does not have designer authorisation");
        }
        return subject;


    }

    private Subject performSignonAgainstLoginModule(String userId, String password)
            throws FormSecurityException, ResetPasswordException{

        Subject subject = null;
        LoginContext lc = null;
        try{
            //try to logon user via LoginModule
            lc = new LoginContext("Ebase", new EbaseCallbackHandler(userId,password) );
            lc.login();
            subject = lc.getSubject();
            return subject;
        }
        catch (LoginException le){
            // Only a message exactly equal to "Password must be changed" becomes
            // ResetPasswordException; the null-or-empty test comes first so equals is never called
            // on a null message.
            if(! StringUtil.isStringNullOrEmpty( le.getMessage() ) &&  le.getMessage().equals("Password must be changed") ){
               throw new ResetPasswordException( le.getMessage() );
            }
            // Every other login failure gives the generic "Logon failed", dropping the module's
            // own message.
            throw new FormSecurityException ("Logon failed");
        }

    }

    private Subject performSignonAgainstEbaseUserManager(String userId, String password)
            throws FormSecurityException, ResetPasswordException{

        UserManager um = SecurityManager.Instance().getUserManager();
        Subject subject = null;
        try{
            // A false result is treated like a failed login and gives the same "Logon failed"
            // message.
            boolean authenticated = um.authenticate(userId,password);
            if( ! authenticated ){
                throw new FormSecurityException ("Logon failed");
            }
            subject = new Subject();
            // completeSubject fills the new subject for the user id; later authorisation checks
            // and the session cache use this subject.
            um.completeSubject( subject, userId );
            return subject;
        }
        catch( ResetPasswordException rpe ){
            // Rethrown unchanged so the SIGNON branch can return it to the client as a reset
            // request.
            throw rpe;
        }
        catch(AuthenticationException aue ){
            // Other authentication errors become FormSecurityException keeping the original
            // message.
            throw new FormSecurityException ( aue.getMessage() );
        }


    }


    /**
     * Check if the user is authorised to do designer work.
     */
    private boolean hasDesignerUserAuthorisation(Subject subject) throws FormSecurityException{
        // Designer access is a fixed request: type DESIGNER, name LOGON, function Read.
        SecurityAuthorisationRequest req = new SecurityAuthorisationRequest("DESIGNER", "LOGON", "Read");
        boolean authorised = false;
        Authoriser auth = SecurityManager.Instance().getAuthorisationManager();
        try{
            authorised = auth.isAuthorised( req, subject );
            return authorised;
        }catch(AuthorisationException ae ){

           throw new FormSecurityException("Security access failed: " + ae.getMessage() );
        }

    }

    public String encrypt(String pass) throws FormException{
        // A new UFSEncryption is built on each call, so no state is kept between calls.
        UFSEncryption encrypt = new UFSEncryption( 2, SER);
        return encrypt.encryptStringToString(pass);


    }

    public String decrypt(String pass) throws FormException{
        // Used by SIGNON on the user id, password and new password before they are checked.
        UFSEncryption encrypt = new UFSEncryption( 2, SER);
        return encrypt.decryptStringToString(pass);

    }


}
