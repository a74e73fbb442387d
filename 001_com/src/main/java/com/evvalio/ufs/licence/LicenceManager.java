/*
 * Enforces the licence's concurrent-user limits for runtime users and designers. The constructor
 * builds and initialises a Licence and, only when it is not disabled, creates a
 * StandardConcurrentUserManager, a NotificationManager and a one-thread scheduler that
 * recalculates active runtime users every 60 seconds from the start. addRuntimeUser and
 * addDesignerUser check the disabled state and the limits, log a denial through fireOverdraft and
 * throw LicenceException with a reason code, otherwise they register the user with the tracker;
 * most other methods delegate to the tracker or the Licence. Runtime users are counted as distinct
 * IP addresses, designers as distinct IP-plus-userId keys, and stopThread shuts the scheduler
 * down.
 */
package com.evvalio.ufs.licence;

import com.evvalio.common.SingleThreadFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LicenceManager extends Thread {
	private ConcurrentUserManager concurrentUserManager;
	private NotificationManager notificationManager;
	private Licence licence;
	/**
	 * Stays null when the licence is disabled, which is why stopThread checks it.
	 */
	private ScheduledExecutorService recalcThread = null;
	private final static int WAKEUP_INTERVAL = 60; // seconds

	/**
	 * The tracker, notifier and scheduler are created only when initialise() leaves the system
	 * enabled; on a disabled system those fields stay null, so methods that dereference
	 * concurrentUserManager without a null check need an enabled system.
	 */
	public LicenceManager(String firstUse) {
		licence = new Licence(firstUse);
		licence.setProductCode("J7dk");
		licence.setProductId("P");
		licence.initialise();

		if (!licence.isSystemDisabled()) {
			concurrentUserManager = new StandardConcurrentUserManager();
			notificationManager = new NotificationManager();
			recalcThread = Executors.newScheduledThreadPool(1,new SingleThreadFactory("Licence manager"));
			Runnable recalc = new Runnable() {
				@Override
				public void run() {
					concurrentUserManager.reCalculateNumberOfUsers();
				}
			};
			// Initial delay 0 runs the first recalculation at once, then every WAKEUP_INTERVAL
			// seconds on the scheduler's single thread, alongside request threads calling the add
			// and remove methods.
			recalcThread.scheduleAtFixedRate(recalc,0L,WAKEUP_INTERVAL,TimeUnit.SECONDS);
		}
	}
	
	/**
	 * shutdown lets a recalculation that is already running finish, but under the executor's
	 * default policy no further periodic runs start.
	 */
	public void stopThread()
	{
		// The recalculation thread only exists when the system is enabled
		if (recalcThread != null)
			recalcThread.shutdown();
	}

	public String getLicenceErrorMessage() {
		return this.licence.getLicenceErrorMessage();
	}

	/**
	 * Denies only when both hold: one more user would exceed the runtime limit and the caller's IP
	 * is not already counted. Example with limit 5 and five IPs counted: a sixth IP gives 6 > 5
	 * and is new, so the denial is logged, the rejected counter rises and REASON_MAX_USERS is
	 * thrown; another session from one of the five IPs is added and the count stays 5. A disabled
	 * system throws with the licence's own message and reason instead.
	 */
	public void addRuntimeUser(String sessionId, String eSessionId, String ipAddress) throws LicenceException {
		if (licence.isSystemDisabled()) {
			throw new LicenceException(this.licence.getLicenceErrorMessage(), this.licence.getLicenceInvalidReason());
		}

		if ((concurrentUserManager.getNumberOfConcurrentRuntimeUsers() + 1) > licence.getMaxRuntimeUsers()
			&& concurrentUserManager.isNewRuntimeUser(sessionId, eSessionId, ipAddress))
		{
			// Passes false as overdraftAllowed, so NotificationManager logs the runtime-user
			// denial.
			notificationManager.fireOverdraft(OverdraftManager.OVERDRAFT_TYPE_RUNTIME_USER, false);
			concurrentUserManager.incrementRejectedRuntimeUserCount();
			throw new LicenceException(
				"Connection denied - maximum number of concurrent users already connected",
				LicenceConstants.REASON_MAX_USERS);
		}

		// Adding also puts the IP into the counted set at once, so the count rises before the next
		// scheduled recalculation.
		concurrentUserManager.addRuntimeUser(sessionId, eSessionId, ipAddress);
	}
	public void touchRuntimeUser(String sessionId, String eSessionId) {
		concurrentUserManager.touchRuntimeUser(sessionId, eSessionId);
	}
	public void setRuntimeUserProperties(String sessionId, String eSessionId, String formId, String userId) {
		concurrentUserManager.setRuntimeUserProperties(sessionId, eSessionId, formId, userId);
	}
	public void removeRuntimeUser(String sessionId) {
		if (concurrentUserManager != null)
			concurrentUserManager.removeRuntimeUser(sessionId);
	}
	public void removeRuntimeUserSession(String sessionId, String eSessionId) {
		if (concurrentUserManager != null)
			concurrentUserManager.removeRuntimeUserSession(sessionId, eSessionId);
	}

	/**
	 * An IP-plus-userId pair already connected skips the limit check and only gains a session.
	 * Example with limit 2 and two designers connected: the same pair again passes; a third pair
	 * gives 3 > 2, is logged and throws REASON_MAX_DESIGNERS.
	 */
	public void addDesignerUser(String ipAddress, String userId) throws LicenceException {
		if (licence.isSystemDisabled()) {
			throw new LicenceException(this.licence.getLicenceErrorMessage(), this.licence.getLicenceInvalidReason());
		}

		// If we have already checked and incremented for this one, then we don't need to check again.
		if (!concurrentUserManager.isDesignerConnected(ipAddress, userId)) {
			// Check whether we are exceeding max designers
			if ((concurrentUserManager.getNumberOfConcurrentDesignerUsers() + 1) > licence.getMaxDesignerUsers()) {
				notificationManager.fireOverdraft(OverdraftManager.OVERDRAFT_TYPE_DESIGNER_USER, false);
				throw new LicenceException("Connection denied - maximum number of designers already connected",
					LicenceConstants.REASON_MAX_DESIGNERS);
			}
		}
		concurrentUserManager.addDesignerUser(ipAddress, userId);
	}
	/**
	 * Null-checked like the remove methods, so these calls do nothing on a disabled system.
	 */
	public void touchDesignerUser(String ipAddress, String userId) {
		if (concurrentUserManager != null)
			concurrentUserManager.touchDesignerUser(ipAddress, userId);
	}
	public void removeDesignerUser(String ipAddress, String userId) {
		if (concurrentUserManager != null)
			concurrentUserManager.removeDesignerUser(ipAddress, userId);
	}

	public boolean isProductFeatureLicensed(int featureId) {
		return this.licence.isProductFeatureLicensed(featureId);
	}

	public int getReasonSystemDisabled() {
		return this.licence.getLicenceInvalidReason();
	}

	/**
	 * The data, count and info getters dereference the tracker without a check, so they need an
	 * enabled system.
	 */
	public List getDesignerUserData() {
		return this.concurrentUserManager.getDesignerUserData();
	}
	public List getRuntimeUserData() {
		return this.concurrentUserManager.getRuntimeUserData();
	}
	public long getLicenceDaysRemaining() {
		return licence.getLicenceDaysRemaining();
	}
	public char getSystemType() {
		return licence.getSystemType();
	}
	public HashMap getFeatures() {
		return licence.getFeatures();
	}
	public LicenceProperties getLicenceProperties() {
		return licence.getLicenceProperties();
	}

	public boolean isSystemDisabled() {
		return licence.isSystemDisabled();
	}

	public int getNumberOfConcurrentRuntimeUsers() {
		return this.concurrentUserManager.getNumberOfConcurrentRuntimeUsers();
	}
	public int getNumberOfConcurrentDesignerUsers() {
		return this.concurrentUserManager.getNumberOfConcurrentDesignerUsers();
	}
	
	public boolean supportsUpgrades() {
		return this.licence.supportsMaintenanceAndUpgrades();
	}

	public RuntimeLicenceInfo getRuntimeLicenceInfo() {
		return this.concurrentUserManager.getRuntimeLicenceInfo();
	}

	/**
	 * Tracks connected users for LicenceManager; StandardConcurrentUserManager is its only
	 * implementation here.
	 */
	private interface ConcurrentUserManager {
		public void addRuntimeUser(String sessionId, String eSessionId, String ipAddress);
		public RuntimeLicenceInfo getRuntimeLicenceInfo();
		public void incrementRejectedRuntimeUserCount();
		public boolean isNewRuntimeUser(String sessionId, String eSessionId, String ipAddress);
		public void touchRuntimeUser(String sessionId, String eSessionId);
		public void removeRuntimeUser(String sessionId);
		public void removeRuntimeUserSession(String sessionId, String eSessionId);
		public void setRuntimeUserProperties(String sessionId, String eSessionId, String formId, String userId);

		public void addDesignerUser(String ipAddress, String userId);
		public void touchDesignerUser(String ipAddress, String userId);
		public void removeDesignerUser(String ipAddress, String userId);

		public boolean isDesignerConnected(String ipAddress, String userId);

		public void reCalculateNumberOfUsers();

		public int getNumberOfConcurrentRuntimeUsers();
		public int getNumberOfConcurrentDesignerUsers();
 
		public List getRuntimeUserData();
		public List getDesignerUserData();
	}

	/**
	 * Keeps runtime users two ways: by session id, each mapping to a map from eSessionId to
	 * ConnectedUserInfo, and as a map of IP addresses whose size is the runtime count. Designers
	 * are keyed by IP address joined directly to userId, with _concurrentDesignerUsers kept in
	 * step with that map.
	 */
	private final class StandardConcurrentUserManager implements ConcurrentUserManager {
		private HashMap _runtimeUsersBySessionId;
		private HashMap _runtimeUsersByIpAddress;
		/**
		 * Highest runtime count seen; updated only after a recalculation, not when addRuntimeUser
		 * adds an IP.
		 */
		private int hiWaterMarkRuntimeUsers = 0;
		/**
		 * Counts denials made in LicenceManager.addRuntimeUser; reported through
		 * getRuntimeLicenceInfo.
		 */
		private int rejectedRuntimeUserCount = 0;

		private HashMap _designerUsers;
		private int _concurrentDesignerUsers = 0;

		// Timeout period in minutes
		private static final int USER_ACTIVITY_TIMEOUT_PERIOD = 15;
		public StandardConcurrentUserManager() {
			_runtimeUsersBySessionId = new HashMap();
			_designerUsers = new HashMap();
			_runtimeUsersByIpAddress = new HashMap();
		}

		/**
		 * An existing sub-session map for the session is reused, and an eSessionId already present
		 * has its ConnectedUserInfo replaced by a fresh one.
		 */
		public void addRuntimeUser(String sessionId, String eSessionId, String ipAddress) {
			synchronized(_runtimeUsersBySessionId) {
				if (!_runtimeUsersByIpAddress.containsKey(ipAddress)) {
					_runtimeUsersByIpAddress.put(ipAddress, ipAddress);
				}
				ConnectedUserInfo ud = new ConnectedUserInfo(sessionId, eSessionId, ipAddress);
				HashMap subSessions = null;
				if (_runtimeUsersBySessionId.containsKey(sessionId)) {
					subSessions = (HashMap) _runtimeUsersBySessionId.get(sessionId);
				} else {
					subSessions = new HashMap();
				}
				subSessions.put(eSessionId, ud);
				_runtimeUsersBySessionId.put(sessionId, subSessions);
			}
		}

		/**
		 * Decides by IP address alone; the session ids are not consulted, so a new session from an
		 * already counted IP is not new.
		 */
		public boolean isNewRuntimeUser(String sessionId, String eSessionId, String ipAddress) {
			return !_runtimeUsersByIpAddress.containsKey(ipAddress);
		}

		public void touchRuntimeUser(String sessionId, String eSessionId) {
			HashMap subSessions = (HashMap) _runtimeUsersBySessionId.get(sessionId);
			if (subSessions != null) {
				ConnectedUserInfo ud = (ConnectedUserInfo) subSessions.get(eSessionId);
				if (ud != null)
					ud.touch();
			}
		}
		public void setRuntimeUserProperties(String sessionId, String eSessionId, String formId, String userId) {
			HashMap subSessions = (HashMap) _runtimeUsersBySessionId.get(sessionId);
			if (subSessions != null) {
				ConnectedUserInfo ud = (ConnectedUserInfo) subSessions.get(eSessionId);
				if (ud != null) {
					ud.setFormId(formId);
					ud.setUserId(userId);
				}
			}
		}

		/**
		 * Sessions stay in _runtimeUsersBySessionId here; only the IP count is rebuilt. Example:
		 * with the cutoff 15 minutes back, a sub-session last accessed 10 minutes ago keeps its IP
		 * counted, while an IP whose sessions were all last accessed 20 minutes ago drops out of
		 * the count.
		 */
		public void reCalculateNumberOfUsers() {
			// Rebuild the set of active IP addresses from sessions accessed within the timeout period.
			HashMap workUsers = new HashMap(this._runtimeUsersBySessionId.size());
			GregorianCalendar workTime = new GregorianCalendar();
			workTime.add(Calendar.MINUTE, -USER_ACTIVITY_TIMEOUT_PERIOD);
			Iterator iter1 = _runtimeUsersBySessionId.values().iterator();
			while(iter1.hasNext()) {
				HashMap subSessions = (HashMap) iter1.next();
				Iterator iter2 = subSessions.values().iterator();
				while (iter2.hasNext()) {
					ConnectedUserInfo ud = (ConnectedUserInfo) iter2.next();
					if (workTime.before(ud.getLastAccessTime())) {
						workUsers.put(ud.getIpAddress(), ud.getIpAddress());
						// One active sub-session is enough for this session.
						break;
					}
				}
			}
			
			// The rebuilt map replaces the old one as a whole rather than being merged into it.
			synchronized(_runtimeUsersByIpAddress) {
				this._runtimeUsersByIpAddress = workUsers;
			}
			workUsers = null;
			adjustHiWaterMarkValues();
		}
		/**
		 * Raises the high-water mark to the current IP count when that is larger; it never lowers
		 * it.
		 */
		private void adjustHiWaterMarkValues() {
			int numUsers = _runtimeUsersByIpAddress.size();
			if (numUsers > hiWaterMarkRuntimeUsers)
				hiWaterMarkRuntimeUsers = numUsers;
		}
		/**
		 * Removing the last sub-session removes the whole session entry; the nested call takes the
		 * same lock again, which Java monitors allow. The session's IP stays counted until the
		 * next recalculation.
		 */
		public void removeRuntimeUserSession(String sessionId, String eSessionId) {
			synchronized(_runtimeUsersBySessionId) {
				HashMap subSessions = (HashMap) _runtimeUsersBySessionId.get(sessionId);
				if (subSessions != null) {
					subSessions.remove(eSessionId);
					if (subSessions.size() == 0)
						removeRuntimeUser(sessionId);
				}
			}
		}
		/**
		 * Drops every sub-session of the session; the IP set is untouched, so the runtime count
		 * falls only after a recalculation finds no active session from that IP.
		 */
		public void removeRuntimeUser(String sessionId) {
			synchronized(_runtimeUsersBySessionId) {
				_runtimeUsersBySessionId.remove(sessionId);
			}
		}

		public void addDesignerUser(String ipAddress, String userId) {
			String key = ipAddress + userId;
			if (!_designerUsers.containsKey(key)) {
				synchronized(_designerUsers) {
					_concurrentDesignerUsers++;
					ConnectedUserInfo ud = new ConnectedUserInfo(ipAddress);
					ud.setUserId(userId);
					_designerUsers.put(key, ud);
				}
			} else {
				// this designerUser is already connected, so just increment its session count
				ConnectedUserInfo ud = (ConnectedUserInfo) _designerUsers.get(key);
				ud.incrementSessionCount();
			}
		}

		public void touchDesignerUser(String ipAddress, String userId) {
			String key = ipAddress + userId;
			ConnectedUserInfo ud = (ConnectedUserInfo) _designerUsers.get(key);
			if (ud != null)
				ud.touch();
		}

		public boolean isDesignerConnected(String ipAddress, String userId) {
			String key = ipAddress + userId;
			return _designerUsers.containsKey(key);
		}
		/**
		 * An entry with session count 1 is removed and the designer count falls by one; a higher
		 * count is decremented; an unknown key changes nothing.
		 */
		public void removeDesignerUser(String ipAddress, String userId) {
			// Remove the designer on its last session, otherwise only decrement the session count
			String key = ipAddress + userId;
			ConnectedUserInfo ud = (ConnectedUserInfo) _designerUsers.get(key);
			synchronized(_designerUsers) {
				if (ud != null && ud.getSessionCount() == 1) {
					_designerUsers.remove(key);
					_concurrentDesignerUsers--;
				} else if (ud != null) {
					ud.decrementSessionCount();
				}
			}
		}

		/**
		 * Runtime count is the number of distinct IPs in the current set.
		 */
		public int getNumberOfConcurrentRuntimeUsers() {
			return _runtimeUsersByIpAddress.size();
		}
		public int getNumberOfConcurrentDesignerUsers() {
			return _concurrentDesignerUsers;
		}

		/**
		 * Returns a new list of every sub-session's info, including idle ones no longer counted
		 * after a recalculation.
		 */
		public List getRuntimeUserData() {
			ArrayList list = new ArrayList();

			Iterator iter1 = _runtimeUsersBySessionId.values().iterator();
			while (iter1.hasNext()) {
				HashMap subSessions = (HashMap) iter1.next();
				list.addAll(subSessions.values());
			}

			return list;
		}

		/**
		 * Returns a new list holding the current designer entries.
		 */
		public List getDesignerUserData() {
			return new ArrayList(_designerUsers.values());
		}
		public void incrementRejectedRuntimeUserCount() {
			rejectedRuntimeUserCount++;
		}

		/**
		 * Bundles, in this order, the high-water mark, rejected count, current runtime count and
		 * current designer count.
		 */
		public RuntimeLicenceInfo getRuntimeLicenceInfo() {
			return new RuntimeLicenceInfo(
				hiWaterMarkRuntimeUsers,
				rejectedRuntimeUserCount,
				getNumberOfConcurrentRuntimeUsers(),
				getNumberOfConcurrentDesignerUsers());
		}
	}
}
