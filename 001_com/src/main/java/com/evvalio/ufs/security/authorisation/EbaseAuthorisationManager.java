/*
 * Decides authorisation from the role names in a Subject and maintains those roles through a
 * per-instance cache. isAuthorised resolves each role through getRole, which reads the cache or
 * else loads from the repository. It gathers every authorisation that applies to the request,
 * keeps the most explicit one, audits it if flagged and returns its allow flag. initialise must
 * run first, because it stores the proxy used for repository access and creates the cache that the
 * other methods lock on.
 */
package com.evvalio.ufs.security.authorisation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.authentication.UserAndGroupMaintainer;
import com.evvalio.ufs.utility.PersistenceException;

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

public class EbaseAuthorisationManager implements Authoriser,
		AuthorisationMaintainer {

	private IUFSServletContextProxy _proxy;

	private HashMap _roles;

	private static final String FETCH_All_ROLES_SQL = "select role_id from sec_roles";

	public void initialise(IUFSServletContextProxy proxy) {
		_proxy = proxy;
		_roles = new HashMap();
	}

	/**
	 * Returns false for a null subject, a subject with no role names, or when no authorisation
	 * applies. A later applicable authorisation replaces the current choice only when
	 * isMoreExplicitThan returns true, so role and authorisation order decides between entries
	 * that do not outrank each other.
	 */
	public boolean isAuthorised(SecurityAuthorisationRequest req, Subject subject)
			throws AuthorisationException {

		if (subject == null)
			return false;

		List roles = SecurityUtil.getRoleNamesForSubject(subject);
		if (roles.size() == 0)
			return false;

		List applicableAuths = new ArrayList();
		for (Iterator roleIterator = roles.iterator(); roleIterator.hasNext();) {
			String roleName = (String) roleIterator.next();
			SecurityRole role;
			try {
				role = getRole(roleName);
			} catch (RoleNotFoundException rnfe) {				
				// A role name with no stored role is skipped so the subject's other roles still
				// count, while a persistence failure aborts the whole check.
				continue;
			} catch (PersistenceException pe) {				
				throw new AuthorisationException(pe.getMessage());
			}

			List roleAuths = role.getAuthorisations();
			for (Iterator authIterator = roleAuths.iterator(); authIterator
					.hasNext();) {
				SecurityAuthorisation auth = (SecurityAuthorisation) authIterator
						.next();
				if (auth.isApplicable(req)) {
					applicableAuths.add(auth);
				}
			}
		}

		if (applicableAuths.size() == 0) {
			return false;
		} else {
			SecurityAuthorisation selectedAuth = null;
			for (Iterator applicableIterator = applicableAuths.iterator(); applicableIterator
					.hasNext();) {
				SecurityAuthorisation auth = (SecurityAuthorisation) applicableIterator
						.next();
				if (selectedAuth == null)
					selectedAuth = auth;
				else if (auth.isMoreExplicitThan(selectedAuth))
					selectedAuth = auth;
			}

			// Only the winning authorisation is audited, whether it allows or denies.
			if (selectedAuth.isAudit())
				auditLog(req, selectedAuth, subject);

			return selectedAuth.isAllow();
		}
	}

	/**
	 * Checks the Subject's own principals, not the repository. Any principal implementing Role
	 * whose name is non-empty and exactly equals roleName matches.
	 */
	public boolean hasRole(String roleName, Subject subject) {

		if (subject == null)
			return false;

		Set principals = subject.getPrincipals();

		for (Iterator iterator = principals.iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			if (o instanceof Role) {
				Role role = (Role) o;
				if (!StringUtil.isStringNullOrEmpty(role.getName())) {
					if (role.getName().equals(roleName))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * Opens a connection on each call. The result set, statement and connection are closed in that
	 * order, and errors while closing are ignored so they cannot replace the SQL error being
	 * thrown.
	 */
	public List getAllRoleNames() throws PersistenceException {
		ArrayList roles = new ArrayList();

		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;

		try {
			con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();

			stmt = con.prepareStatement(FETCH_All_ROLES_SQL);

			rs = stmt.executeQuery();

			while (rs.next())
				roles.add(rs.getString("role_id"));
		} catch (SQLException se) {
			String msg = "SQL error on statement " + FETCH_All_ROLES_SQL
					+ " - " + se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			se.printStackTrace();
			throw new PersistenceException(msg);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			}
		}

		return roles;
	}

	public void updateRole(SecurityRole role) throws PersistenceException {
		// The role is saved before the cache is touched, so if the save throws, the cached copy
		// stays as it was.
		role.saveRole(_proxy);

		synchronized (_roles) {
			_roles.put(role.getRoleId(), role);
		}
	}

	public void deleteRole(String roleId) throws PersistenceException {
		// The role is removed in three steps: the repository role, then its user and group
		// associations, then the cached entry.
		SecurityRole.deleteRole(_proxy, roleId);

		// Remove this role and any associated memberships.
		UserAndGroupMaintainer um = com.evvalio.ufs.security.SecurityManager.Instance()
				.getUserAndGroupMaintainer();
		um.removeRoleAssociations(roleId);

		synchronized (_roles) {
			_roles.remove(roleId);
		}
	}

	public void resetRolesCache() {
		synchronized (_roles) {
			_roles.clear();
		}
	}

	private void auditLog(SecurityAuthorisationRequest req,
			SecurityAuthorisation auth, Subject subject) {

		String user = SecurityUtil.getUserIdFromSubject(subject);

		String message = "User: " + user + ", request: " + req.getType() + '/'
				+ req.getName() + '/' + req.getFunction() + ", "
				+ "authorisation: " + auth.getType() + '/' + auth.getName()
				+ '/' + auth.getFunction() + " - "
				+ (auth.isAllow() ? "ALLOWED" : "DENIED");

		ELogger.ufsuserAuditLogger.info(message);
	}

	/**
	 * The lock is released while a missing role is loaded, so concurrent misses for one id may
	 * each load it, and the last put stays in the cache. If loading throws, nothing is cached.
	 */
	public SecurityRole getRole(String roleId) throws PersistenceException,
			RoleNotFoundException {
		// Either its in the cache or its not in the cache.
		SecurityRole role = null;
		synchronized (_roles) {
			if (_roles.containsKey(roleId))
				role = (SecurityRole) _roles.get(roleId);
		}
		if (role == null) {
			role = new SecurityRole(roleId);
			role.loadFromRepository(_proxy);
			synchronized (_roles) {
				_roles.put(roleId, role);
			}
		}
		return role;
	}

}
