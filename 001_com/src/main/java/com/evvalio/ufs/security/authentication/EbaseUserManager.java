/*
 * Manages users held in a repository database: it checks passwords, builds JAAS Subjects with user
 * and role principals, and runs the user, role and group-membership queries, handing group storage
 * to a GroupManager. initialise must be called first, since it sets the context proxy, the subject
 * cache and the group manager that the repository and cache methods use. completeSubject fills a
 * caller's Subject from a cached master Subject per user, loading that master from the repository
 * on a miss, then adds a role principal for each role of each group the user belongs to.
 * updateUser, deleteUser and logout evict a user's cached subject, and removing a role also strips
 * it from every cached subject. Each query opens its own connection from the proxy's factory and
 * closes it in finally.
 */
package com.evvalio.ufs.security.authentication;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.IdentityManager;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Level;

public class EbaseUserManager
    implements UserManager, UserAndGroupMaintainer, IdentityManager
{

    /**
     * Fetches the stored password, decrypts it and compares it with the supplied one; an unknown
     * user gets the same generic message as a wrong password, and a repository error is rethrown
     * with its own message.
     */
    public boolean authenticate(String authUserId, String authPassword)
        throws AuthenticationException
    {
        String password;
        try
        {
            password = User.getPasswordFromRepository(_proxy, authUserId);
        }
        catch(UserNotFoundException e)
        {
            throw new AuthenticationException("Username or password is incorrect");
        }
        catch(PersistenceException e)
        {
            throw new AuthenticationException(e.getMessage());
        }
        // A null or empty stored password raises ResetPasswordException, signalling that the
        // password must be changed, and no comparison is made.
        if(StringUtil.isStringNullOrEmpty(password))
            throw new ResetPasswordException("Password must be changed");
        // The comparison is exact and case-sensitive; a null authPassword yields false, since
        // equals(null) is false.
        String checkPassword = User.decrypt(password);
        return checkPassword.equals(authPassword);
    }

    /**
     * Returns 1.0 for a match and 0.0 for a mismatch or an unknown user, wrapped in a Double; a
     * repository error, an empty stored password or a non-Ebase security manager are thrown
     * instead.
     */
    public static Double authenticateEbaseUser(String authUserId, String authPassword)
        throws AuthenticationException
    {
        if(!com.evvalio.ufs.security.SecurityManager.Instance().isEbaseAuthorisationManager())
            throw new AuthenticationException("Ebase Security Manager not being used");
        UserManager um = com.evvalio.ufs.security.SecurityManager.Instance().getUserManager();
        if(um == null)
            throw new AuthenticationException("No Security Manager configured");
        try
        {
            // The cast assumes the configured user manager is an EbaseUserManager; any other type
            // throws ClassCastException.
            if(((EbaseUserManager)um).authenticateInternal(authUserId, authPassword))
                return new Double(1.0D);
        }
        catch(UserNotFoundException e)
        {
            return new Double(0.0D);
        }
        return new Double(0.0D);
    }

    /**
     * Does the same check as authenticate, except that UserNotFoundException is passed up, which
     * lets authenticateEbaseUser map an unknown user to 0.0.
     */
    private boolean authenticateInternal(String authUserId, String authPassword)
        throws AuthenticationException, UserNotFoundException
    {
        String password;
        try
        {
            password = User.getPasswordFromRepository(_proxy, authUserId);
        }
        catch(PersistenceException e)
        {
            throw new AuthenticationException(e.getMessage());
        }
        if(StringUtil.isStringNullOrEmpty(password))
            throw new ResetPasswordException("Password must be changed");
        String checkPassword = User.decrypt(password);
        return checkPassword.equals(authPassword);
    }

    /**
     * Example: if user u1 is not cached, it is loaded and cached; if u1 belongs to group G whose
     * roles are R1 and R2, the subject ends with u1's UserPrincipal, its directly assigned roles,
     * and RolePrincipals R1 and R2.
     */
    public void completeSubject(Subject subject, String userId)
        throws AuthenticationException
    {
        Subject master;
        String trueUserId = userId;
        try
        {
            // The lock is held only for the lookup and for the insert, so two threads that miss at
            // once both load the user, and the later put replaces the earlier master.
            synchronized(_users)
            {
                master = (Subject)_users.get(trueUserId);
            }
            if(master == null)
            {
                master = loadSubjectFromRepository(trueUserId);
                // The master is cached under the id that SecurityUtil reads back from the loaded
                // subject, not under the userId argument.
                trueUserId = SecurityUtil.getUserIdFromSubject(master);
                synchronized(_users)
                {
                    _users.put(trueUserId, master);
                }
            }
            // Principals and credentials are added to the caller's sets; the group roles below go
            // only into the caller's subject and never into the cached master, so they are queried
            // again on every call.
            subject.getPrincipals().addAll(master.getPrincipals());
            subject.getPrivateCredentials().addAll(master.getPrivateCredentials());
            subject.getPublicCredentials().addAll(master.getPublicCredentials());
        }
        catch(PersistenceException pe)
        {
            throw new AuthenticationException(pe.getMessage());
        }
        List groupIds;
        try
        {
            // The group lookup uses the userId argument, not the cache key.
            groupIds = getGroupsForUser(userId);
        }
        catch(PersistenceException e)
        {
            throw new AuthenticationException(e.getMessage());
        }
        for(Iterator iter1 = groupIds.iterator(); iter1.hasNext();)
        {
            String groupId = (String)iter1.next();
            List groupRoles = _groupManager.getRolesForGroup(groupId);
            for(Iterator iter2 = groupRoles.iterator(); iter2.hasNext();)
            {
                String roleId = (String)iter2.next();
                subject.getPrincipals().add(new RolePrincipal(roleId));
            }

        }

    }

    /**
     * Builds a Subject from the user's repository record: one UserPrincipal plus a RolePrincipal
     * for each directly assigned role name; a user that does not exist raises
     * AuthenticationException naming the id.
     */
    private Subject loadSubjectFromRepository(String userId)
        throws PersistenceException, AuthenticationException
    {
        Subject subject = new Subject();
        User user = new User(userId);
        user.loadFromRepository(_proxy);
        if(!user.exists())
            throw new AuthenticationException("Userid " + userId + " not found");
        UserPrincipal userPrincipal = new UserPrincipal(user.getUserId());
        subject.getPrincipals().add(userPrincipal);
        List roleNames = user.getRoleNames();
        for(Iterator iter = roleNames.iterator(); iter.hasNext();)
        {
            String role = (String)iter.next();
            subject.getPrincipals().add(new RolePrincipal(role));
        }

        return subject;
    }

    /**
     * A cached subject counts as proof that the user exists, without a query; otherwise the
     * repository is asked.
     */
    public boolean userExists(String userId)
        throws FormException
    {
        synchronized(_users)
        {
            if(_users.containsKey(userId))
                return true;
        }
        return userExistsInRepository(userId);
    }

    private boolean userExistsInRepository(String userId)
        throws PersistenceException
    {
        PreparedStatement stmt;
        Connection con;
        ResultSet rs;
        stmt = null;
        con = null;
        rs = null;
        try
        {
            con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement("select count(*) counter from sec_users where user_id = ?");
            stmt.setString(1, userId);
            rs = stmt.executeQuery();
            int count = 0;
            // count(*) yields one row, so the loop keeps that row's counter; with no row the count
            // stays 0 and the answer is false.
            for(; rs.next(); count = rs.getInt("counter"));
            return count > 0;
        }
        catch(SQLException se)
        {
            String msg = "SQL error on statement select count(*) counter from sec_users where user_id = ? - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally
        {
            // Resources close in reverse order of opening, each in its own try so that a failing
            // close does not skip the others; close errors are ignored.
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(Exception e) { }
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception e) { }
            try
            {
                if(con != null)
                    con.close();
            }
            catch(Exception e) { }
        }
    }

    /**
     * Returns every user id in sec_users in the database's order, or an empty list when the table
     * is empty; a SQL error is logged and rethrown as PersistenceException.
     */
    public List getAllUserNames()
        throws PersistenceException
    {
        PreparedStatement stmt;
        Connection con;
        ResultSet rs;
        stmt = null;
        con = null;
        rs = null;
        ArrayList users = new ArrayList();
        try
        {
            con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement("select user_id from sec_users");
            rs = stmt.executeQuery();
            for(; rs.next(); users.add(rs.getString("user_id")));
            return users;
        }
        catch(SQLException se)
        {
            String msg = "SQL error on statement select user_id from sec_users - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(Exception e) { }
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception e) { }
            try
            {
                if(con != null)
                    con.close();
            }
            catch(Exception e) { }
        }
    }

    /**
     * Deletes the user record, then the group memberships, then evicts the cached subject; if an
     * earlier step throws, the later ones do not run.
     */
    public void deleteUser(String userId)
        throws PersistenceException
    {
        User.deleteUser(_proxy, userId);
        _groupManager.removeUserFromAllGroups(userId);
        logout(userId);
    }

    /**
     * Saves the changes, then evicts the cached subject so that the next completeSubject reloads
     * the updated user.
     */
    public void updateUser(User user)
        throws PersistenceException
    {
        user.saveUser(_proxy);
        logout(user.getUserId());
    }

    /**
     * Calling this again replaces the cache and the group manager, which drops every cached
     * subject.
     */
    public void initialise(IUFSServletContextProxy proxy)
    {
        _proxy = proxy;
        _users = new HashMap();
        _groupManager = new GroupManager();
        _groupManager.initialise(_proxy);
    }

    public boolean supportsChangePassword()
    {
        return true;
    }

    public void changePassword(String userId, String newPassword)
        throws AuthenticationException
    {
        User.changePassword(_proxy, userId, newPassword, false);
    }

    /**
     * Returns users who hold the role directly in sec_user_roles; users who hold it only through a
     * group are not included.
     */
    public List getUsersForRole(String roleId)
        throws PersistenceException
    {
        ArrayList users = new ArrayList();
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;
        try
        {
            con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement("select user_id from sec_user_roles where role_id = ?");
            stmt.setString(1, roleId);
            for(rs = stmt.executeQuery(); rs.next(); users.add(rs.getString("user_id")));
            return users;
        }
        catch(SQLException se)
        {
            String msg = "SQL error on statement select user_id from sec_user_roles where role_id = ? - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(Exception e) { }
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception e) { }
            try
            {
                if(con != null)
                    con.close();
            }
            catch(Exception e) { }
        }
    }

    /**
     * Returns role ids assigned directly to the user in sec_user_roles; roles that come through
     * groups are not included.
     */
    public List getRolesForUser(String userId)
        throws PersistenceException
    {
        ArrayList roles = new ArrayList();
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;
        try
        {
            con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement("select role_id from sec_user_roles where user_id = ?");
            stmt.setString(1, userId);
            for(rs = stmt.executeQuery(); rs.next(); roles.add(rs.getString("role_id")));
            return roles;
        }
        catch(SQLException se)
        {
            String msg = "SQL error on statement select role_id from sec_user_roles where user_id = ? - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(Exception e) { }
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception e) { }
            try
            {
                if(con != null)
                    con.close();
            }
            catch(Exception e) { }
        }
    }

    public User getUser(String userId)
        throws PersistenceException
    {
        User user = new User(userId);
        user.loadFromRepository(_proxy);
        return user;
    }

    /**
     * Evicts only the cached subject; a user who is not in the cache is ignored.
     */
    public void logout(String userId)
    {
        synchronized(_users)
        {
            _users.remove(userId);
        }
    }

    /**
     * This and the group methods below pass straight to the GroupManager created in initialise.
     */
    public Set getGroupMembers(String groupId, String membershipId)
        throws IdentityException, PersistenceException
    {
        return _groupManager.getGroupMembers(groupId, membershipId);
    }

    public GroupManager getGroupManager()
    {
        return _groupManager;
    }

    public List getAllGroupNames()
        throws PersistenceException
    {
        return _groupManager.getAllGroupNames();
    }

    public Group getGroup(String groupId)
        throws PersistenceException
    {
        return _groupManager.getGroup(groupId);
    }

    public void deleteGroup(String groupId)
        throws PersistenceException
    {
        _groupManager.deleteGroup(groupId);
    }

    public void updateGroup(Group group)
        throws PersistenceException
    {
        _groupManager.updateGroup(group);
    }

    /**
     * distinct returns each group once even when a user has several membership rows for it, so
     * completeSubject does not repeat that group's role lookup.
     */
    public List getGroupsForUser(String userId)
        throws PersistenceException
    {
        ArrayList groupNames = new ArrayList();
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;
        try
        {
            con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement("select distinct group_id from sec_user_group_memberships where user_id = ?");
            stmt.setString(1, userId);
            for(rs = stmt.executeQuery(); rs.next(); groupNames.add(rs.getString("group_id")));
            return groupNames;
        }
        catch(SQLException se)
        {
            String msg = "SQL error on statement select distinct group_id from sec_user_group_memberships where user_id = ? - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
            }
            catch(Exception e) { }
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception e) { }
            try
            {
                if(con != null)
                    con.close();
            }
            catch(Exception e) { }
        }
    }

    /**
     * Removes the role from group associations and then from users over one shared connection,
     * which is closed in finally; if the group step throws, the user step does not run.
     */
    public void removeRoleAssociations(String roleId)
        throws PersistenceException
    {
        Connection con = null;
        try
        {
            con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            _groupManager.removeRoleAssociations(con, roleId);
            removeRoleAssociationsFromUsers(con, roleId);
            return;
        }
        finally
        {
            try
            {
                if(con != null)
                    con.close();
            }
            catch(Exception e) { }
        }
    }

    /**
     * Cached subjects are changed before the repository rows are deleted; the statement is closed
     * here, but the connection is left for the caller to close.
     */
    private void removeRoleAssociationsFromUsers(Connection con, String roleId)
        throws PersistenceException
    {
        Subject subject;
        Principal principal;
        // Strip the role from every cached user subject before deleting it from the repository
        synchronized(_users)
        {
        for(Iterator iter = _users.values().iterator(); iter.hasNext();)
        {
            subject = (Subject)iter.next();
            Iterator iter2 = subject.getPrincipals().iterator();
            // Principals are removed through the iterator so the set can change while it is
            // walked; principals with a null name are skipped.
            while(iter2.hasNext()) 
            {
                principal = (Principal)iter2.next();
                if((principal instanceof RolePrincipal) && principal.getName() != null && principal.getName().equals(roleId))
                    iter2.remove();
            }
        }
        }

        PreparedStatement stmt = null;
        try
        {
            // Deletes every direct assignment of the role, for all users, in one statement.
            stmt = con.prepareStatement("delete from sec_user_roles where role_id = ?");
            stmt.setString(1, roleId);
            stmt.executeUpdate();
        }
        catch(SQLException se)
        {
            String msg = "SQL error on statement delete from sec_user_roles where role_id = ? - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            se.printStackTrace();
            throw new PersistenceException(msg);
        }
        finally
        {
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(Exception e)
            { 
            }
        }
        return;        
    }

    private IUFSServletContextProxy _proxy;

    /**
     * Created in initialise; it supplies group roles and memberships and receives group updates.
     */
    private GroupManager _groupManager;

    /**
     * Maps user id to master Subject; every read and write of its entries in this class
     * synchronizes on the map itself.
     */
    private HashMap _users;

    private static final String USER_EXISTS_SQL = "select count(*) counter from sec_users where user_id = ?";

    private static final String CHECK_DESIGNER_USER_SQL = "select designer from sec_users where user_id = ?";

    private static final String FETCH_ALL_USERS_SQL = "select user_id from sec_users";

    private static final String FETCH_USERS_FOR_ROLE_SQL = "select user_id from sec_user_roles where role_id = ?";

    private static final String FETCH_ROLES_FOR_USER_SQL = "select role_id from sec_user_roles where user_id = ?";

    private static final String FETCH_GROUPS_FOR_USER_SQL = "select distinct group_id from sec_user_group_memberships where user_id = ?";

    private static final String DELETE_USER_ROLES_SQL = "delete from sec_user_roles where role_id = ?";

    private static final String ROLE_ID = "role_id";

    private static final String USER_ID = "user_id";

    private static final String DESIGNER = "designer";

    /**
     * Same text as the ResetPasswordException message thrown when a stored password is empty.
     */
    public static final String RESET_PASSWORD_MESSAGE = "Password must be changed";
}
