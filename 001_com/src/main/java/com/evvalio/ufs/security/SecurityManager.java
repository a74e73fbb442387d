package com.evvalio.ufs.security;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.security.authentication.EbaseUserManager;
import com.evvalio.ufs.security.authentication.UserAndGroupMaintainer;
import com.evvalio.ufs.security.authentication.UserManager;
import com.evvalio.ufs.security.authorisation.AuthorisationMaintainer;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.security.authorisation.EbaseAuthorisationManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Level;

public class SecurityManager {
	private static SecurityManager _Instance= null;
	
	static{
		_Instance= new SecurityManager();
	}
	
	private IUFSServletContextProxy _proxy= null;
	private UserManager _userManager;
	private Authoriser _authorisationManager;
	private boolean _ebaseUserManager;
	private boolean _ebaseAuthorisationManager;
	private UserAndGroupMaintainer _userAndGroupMaintainer;
	private AuthorisationMaintainer _authorisationMaintainer;
	
	private static final String USERMANAGER_INTERFACE = "com.evvalio.ufs.security.authentication.UserManager";
	private static final String AUTHORISATIONMANAGER_INTERFACE = "com.evvalio.ufs.security.authorisation.Authoriser";
	private static final String EBASE_USER_MANAGER ="com.evvalio.ufs.security.authentication.EbaseUserManager";
	private static final String EBASE_AUTHORISATION_MANAGER="com.evvalio.ufs.security.authorisation.EbaseAuthorisationManager";
	
	
	public void initialise(IUFSServletContextProxy proxy){
		_proxy= proxy;
		initialiseUserManager();
		initialiseAuthorisationManager();
	}
	
	private void initialiseAuthorisationManager(){
		String className= _proxy.getUfsProps().getAuthorisationManagerClassName();
		try{
			if(StringUtil.isStringNullOrEmpty(className)){
				throw new Exception();
			}
		}
		catch(Exception e){
			String msg="Property Ufs.authorisationManagermissing from UFSSetup properties file";
			ELogger.log(Level.ERROR, msg,false);
			e.printStackTrace();
			return;
		}
		Object am=instantiateClass(className,AUTHORISATIONMANAGER_INTERFACE);
		if(am==null)return;
		_authorisationManager= (Authoriser)am;
		if(_authorisationManager instanceof EbaseAuthorisationManager){
			_ebaseAuthorisationManager=true;
			_authorisationMaintainer=(AuthorisationMaintainer)am;
		}
		_authorisationManager.initialise(_proxy);
	}
	
	private void initialiseUserManager(){
		String className= _proxy.getUfsProps().getUserManagerClassName();
		try{
			if(StringUtil.isStringNullOrEmpty(className)){
				throw new Exception();
			}
		}
		catch(Exception e){
			String msg="Property Ufs.userManagermissing from UFSSetup properties file";
			ELogger.log(Level.ERROR, msg,false);
			e.printStackTrace();
			return;
		}
		Object um=instantiateClass(className,USERMANAGER_INTERFACE);
		if(um==null)return;
		_userManager=(UserManager)um;
		if(_userManager instanceof EbaseUserManager){
			_ebaseUserManager=true;
			_userAndGroupMaintainer=(UserAndGroupMaintainer)um;
		}
		_userManager.initialise(_proxy);
	}
	
	public static SecurityManager Instance(){
		return _Instance;
	}
	
	public UserManager getUserManager(){
		return _userManager;
	}
	
	public Authoriser getAuthorisationManager(){
		return _authorisationManager;
	}
	
	/**
	 * Create an instance of a class and verify that it is assignable
	 * from a specified class. Therefore a class may be instantiated
	 * safely knowing that it is of the correct type. Will fail if the
	 * class does not implement fully (rather than just abstract) both
	 * the interface and inherited methods, if any. Will fail if the
	 * class is not instantiable.
	 * <p>Assumes that the class has a default (no arg) constructor.
	 * @param className	The name of the class to instantiate
	 * @param assignableFrom	Is the name of the class to assign an
	 *	instance of <code>className</code> to. If NULL then no test
	 *	is made.
	 * @returns null	If the named class is not found, or does
	 *	not pass the <code>assignableFrom</code> test, or is not
	 *	able to be instantiated
	 */
	public Object instantiateClass(String className, String assignableFrom){
		Class[] constructorParms = null;
		constructorParms = new Class[0];
		Object[] initargs = new Object[0];

		try {
			Class implClass = null;

			// Do we have this class?
			try {
				implClass = Class.forName(className);
			} 
			catch (ClassNotFoundException e) {
				String message = "Error instantiating class "+ className+", class not found.";
				ELogger.log(NoLevel.NO_LEVEL, message,false);
				e.printStackTrace();
				return null;
			}

			// Has this class inherited from our interface?
			if (assignableFrom!=null) {
				Class assignable = null;
				try {
					assignable = Class.forName(assignableFrom);
				} 
				catch (ClassNotFoundException e) {
					e.printStackTrace();
					return null;
				}
				if (!assignable.isAssignableFrom(implClass)){
					String message = "Error instantiating class "+ className + ", does not implement interface "+assignableFrom;
					ELogger.log(NoLevel.NO_LEVEL, message,false);
					return null;
				}
			}

			//get the constructor of passed in class
			Constructor cons = implClass.getConstructor(constructorParms);
			//get the new instance of passed in class
			return cons.newInstance(initargs);
		} 
		catch (NoClassDefFoundError e) {
			String message = "Error instantiating class "+className;
			ELogger.log(NoLevel.NO_LEVEL, message,false);
			e.printStackTrace();
			return null;
		} 
		catch (NoSuchMethodException e) {
			String message = "Error instantiating class "+ className;
			ELogger.log(NoLevel.NO_LEVEL, message,false);
			e.printStackTrace();
			return null;
		} 
		catch (InstantiationException e) {
			String message = "Error instantiating class "+ className;
			ELogger.log(NoLevel.NO_LEVEL, message,false);
			e.printStackTrace();
			return null;
		} 
		catch (IllegalAccessException e) {
			String message = "Error instantiating class "+ className;
			ELogger.log(NoLevel.NO_LEVEL, message,false);
			e.printStackTrace();
			return null;
		} 
		catch (InvocationTargetException e) {
			String message = "Error instantiating class "+ className;
			ELogger.log(NoLevel.NO_LEVEL, message,false);
			e.printStackTrace();
			return null;
		}
	}
	
	public boolean isEbaseAuthorisationManager(){
		return _ebaseAuthorisationManager;
	}
	
	public boolean isEbaseUserManager(){
		return _ebaseUserManager;
	}

	public AuthorisationMaintainer getAuthorisationMaintainer() {
		return _authorisationMaintainer;
	}

	public UserAndGroupMaintainer getUserAndGroupMaintainer() {
		return _userAndGroupMaintainer;
	}
	
}
