package com.evvalio.ufs.security.authorisation;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransportInterface;
import com.evvalio.ufs.migration.TransportProcessor;

import java.io.Serializable;
import java.util.Objects;

/**
 * A single authorisation from a designer role.
 *
 * @see SecurityRole
 */
public class SecurityAuthorisation
                   implements TransportInterface, Comparable, Serializable
{


    //===========================================================================
    // FIELDS
    //===========================================================================
    private String type;
    /**
     * Type, name and function are patterns: an asterisk marks the point from which any text
     * matches.
     */
    private String name;
    private String function;
    private boolean allow;
    private boolean audit;
    


    //===========================================================================
    // CONSTANTS
    //===========================================================================
    static final String ALLOW = "A";
    /**
     * ALLOW and PREVENT are the repository values of the result column. SecurityRole maps only
     * ALLOW to an allowing authorisation.
     */
    static final String PREVENT = "P";
    static final String ELEMENT_AUTH_ID = "AuthorizationId";
    static final String ELEMENT_AUTH_TYPE = "Type";
    static final String ELEMENT_AUTH_NAME = "Name";
    static final String ELEMENT_AUTH_FUNCTION = "Function";
    static final String ELEMENT_AUTH_AUDIT = "Audit";
    static final String ELEMENT_AUTH_ALLOW = "Allow";
    private static final char ASTERISK = '*';
    
	public static final String WORKFLOW = "WORKFLOW";
     public static final int LENGTH_TYPE = 200;
    public static final int LENGTH_NAME = 200;
    public static final int LENGTH_FUNCTION = 200;

     


    //===========================================================================
    // CONSTRUCTORS AND DESTRUCTOR
    //===========================================================================

    public SecurityAuthorisation() {
    }

	
	public SecurityAuthorisation(String type, String name, String function, boolean allow) {
		this(type,name,function, allow, false);
	}



	public SecurityAuthorisation(String type, String name, String function, boolean allow, boolean audit) {
		this.type = type;
		this.name = name;
		this.function = function;
		this.allow = allow;
		this.audit = audit;
	}


    //===========================================================================
    // PUBLIC INSTANCE METHODS
    //===========================================================================



    /**
     * This is the default comparison method for use in a sorted collection.
     * It sorts by type, then by name, then by function.
     */
    public int compareTo(Object authorisationIn){
        // Orders by type, then name, then function. Null fields compare equal to each other, but
        // when a field differs, this object's value must be non-null.
        SecurityAuthorisation authorisation = (SecurityAuthorisation)authorisationIn;
        if (Objects.equals(authorisation.type, type)){
            if (Objects.equals(authorisation.name, name)){
                return function.compareTo(authorisation.function);
            } else {
                return name.compareTo(authorisation.name);
            }
        } else {
            return type.compareTo(authorisation.type);
        }
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Type and name must both match their patterns. If the function does not match, the request
     * can still be granted through an implied function.
     */
    boolean isApplicable(SecurityAuthorisationRequest req){
        boolean matchResult = patternMatches(type, req.getType());
        if (matchResult == false) return false;
        matchResult = patternMatches(name, req.getName());
        if (matchResult == false) return false;
        matchResult = patternMatches(function, req.getFunction());
        if (matchResult == true) return true;

        //Is request an implied function and we look at 'view'?
        return isImplied(req);
    }

    /**
     * Checks whether the request function is implied. For example,
     * rights on 'read' on a form implies rights on 'view' on that
     * form.
     * @param req The request
     * @return Whether the request is an implied function of the current auth.
     */
    private boolean isImplied(SecurityAuthorisationRequest req) {
        // A "View" request is covered by a "Read" or "Write" authorisation. No other function
        // implies another, and the names are compared exactly, including case.
        if (req.getFunction().equals("View")){
            if (function.equals("Read")){
                return true;
            } else if (function.equals("Write")){
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setName(String newName){
        name = newName;
    }

    public void setType(String newType){
        type = newType;
    }


    
    
    
	public void exportItem(TransportProcessor tp) throws FormException {
    	tp.addNewElement(SecurityAuthorisation.ELEMENT_AUTH_TYPE, type);
    	tp.addNewElement(SecurityAuthorisation.ELEMENT_AUTH_NAME, name);
    	tp.addNewElement(SecurityAuthorisation.ELEMENT_AUTH_FUNCTION, function);
    	// Audit and allow travel as "Y"/"N" here, while the repository stores allow as "A"/"P".
    	// importItem reads back this same "Y"/"N" form.
    	tp.addNewElement(SecurityAuthorisation.ELEMENT_AUTH_AUDIT, audit?"Y":"N");
    	tp.addNewElement(SecurityAuthorisation.ELEMENT_AUTH_ALLOW, allow?"Y":"N");
	}

	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy,
			TransportSelectionItem tsItem) throws FormException {
    	this.setType(tp.getValueOfElement(SecurityAuthorisation.ELEMENT_AUTH_TYPE));
    	this.setName(tp.getValueOfElement(SecurityAuthorisation.ELEMENT_AUTH_NAME));
    	this.setFunction(tp.getValueOfElement(SecurityAuthorisation.ELEMENT_AUTH_FUNCTION));
    	// Any value other than "Y" gives false. The element must be present, because equals is
    	// called on the value read.
    	this.setAudit(tp.getValueOfElement(SecurityAuthorisation.ELEMENT_AUTH_AUDIT).equals("Y")?true:false);
    	this.setAllow(tp.getValueOfElement(SecurityAuthorisation.ELEMENT_AUTH_ALLOW).equals("Y")?true:false);
	}


    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public boolean isAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

	/**
	 * Decides whether this authorisation should take precedence over oldAuth. It compares type,
	 * then name, then function, then prefers a prevent over an allow. For example, new
	 * "FORM"/"ab*" against old "FORM"/"a*" is more explicit, because the asterisk sits further
	 * along (2 > 1).
	 */
	public boolean isMoreExplicitThan(SecurityAuthorisation oldAuth) {
		int comp = isMoreSpecific(this.type, oldAuth.getType());
		switch(comp){
			// A result of 0 falls through to compare the next field. Only a difference decides the
			// outcome.
			case 0 : break; //Types are equal.
			case -1: return false; //New is less applicable
			case  1: return true; //New is more applicable.			
		}
		
		comp = isMoreSpecific(this.name, oldAuth.getName());
		switch(comp){
			case 0 : break; //Elements ids are equal.
			case -1: return false; //New is less applicable
			case  1: return true; //New is more applicable.
		}
		
		//Element ids the same. Let's look at Form functions now.
		if (this.function.equals("View")){
			if (oldAuth.getFunction().equals("Read")) return true;
			if (oldAuth.getFunction().equals("Write")) return true;
		} else if (this.function.equals("Read")){
			if (oldAuth.getFunction().equals("Write")) return true;
			if (oldAuth.getFunction().equals("View")) return false;
		} else if (this.function.equals("Write")){
			if (oldAuth.getFunction().equals("View")) return false;
			if (oldAuth.getFunction().equals("Read")) return false;
		} 
		
		comp = isMoreSpecific(this.function, oldAuth.getFunction());
		switch(comp){
			case 0 : break; //Element functions are equal.
			case -1: return false; //New is less applicable
			case  1: return true; //New is more applicable.
		}
		
		//All else equal so we look to whether this new auth is prohibiting an old auth.
		if ( (this.allow == false) && (oldAuth.isAllow() == true)) return true;
		
		return false;
	}


	/**
	 * Compares two strings for similarity, in relation to the location of a single '*' only.
	 *  
	 * @param newValue
	 * @param oldValue
	 * @return 0 if the same, 1 if new more specific than old and -1 if old more specific than new.  
	 */
	private int isMoreSpecific(String newValue, String oldValue) {
		//Are they equal to each other?
		if (newValue.equals(oldValue)) return 0;
		
		// Two different values with no asterisk return 1, so the new one wins. Equal asterisk
		// positions return -1, so the old one wins.
		if (newValue.indexOf(ASTERISK) == -1) return 1;//new has no asterisk, so new must be more specific.
		if (oldValue.indexOf(ASTERISK) == -1) return -1;//old has no asterisk, so old must be more specific.
		
		//At this point, we know both have asterisks.
		int newPos = newValue.indexOf(ASTERISK);
		// Only the first asterisk counts.
		int oldPos = oldValue.indexOf(ASTERISK);

		
		//If the asterisk is further along the string, then it must be more specific.
		if (newPos > oldPos) return 1;
		
		//So the old must be more specific.
		return -1;
	}


    /**
     * A leading asterisk matches any source, even one that is never inspected. Otherwise only the
     * text before the first asterisk is compared. For example, "FRM*" matches "FRMX" but not "FR".
     */
    private boolean patternMatches(String pattern, String source) {
        int starIndex = pattern.indexOf(ASTERISK);
        if (starIndex == 0) return true;//Wildcard here - match!
        if (starIndex == -1) return pattern.equals(source); //See if they're the same.

        if (starIndex != 0){
            String patternPrefix = pattern.substring(0, starIndex);
            //If the source isn't long enough we know it can't match the pattern.
            if (source.length() < starIndex) return false;
            String sourcePrefix = source.substring(0, starIndex);
            if (patternPrefix.equals(sourcePrefix) == false) return false;//Still no match.
        }
        return true;

    }






}
