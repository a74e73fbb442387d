/*
 * Keeps an in-memory map from function name to UserFunction, filled either from the repository's
 * functions table when built with a proxy or by addTestFunctions with a fixed set of 56 entries.
 * Lookups, the sorted designer name list and the raw map all read that one map. updateFunction and
 * deleteFunction change the map first and then call the function's own saveFunction or
 * deleteFunction with the stored proxy. Names loaded from the table are lower-cased and trimmed,
 * so lookups must use that form to find them. The synchronized methods share the factory's lock,
 * while lookup, loading and the test loader do not take it.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Stores and returns user defined functions.   User defined
 * functions can be used on forms and transforms to return for
 * example a String or Date to the form.
 */
public class UserFunctionsFactory {
    /**
     * Set only by the loading constructor; the no-argument constructor leaves it null, and
     * deleteFunction, updateFunction and addTestFunctions pass this field on as it is.
     */
    private IUFSServletContextProxy proxy;

    /**
     * Used only as the starting capacity of the map in the loading constructor; HashMap resizes
     * once it fills, so this does not limit how many functions can be held.
     */
    private int initialNoFunctions = 30;
    /**
     * Keyed by function name, and a later put under the same name replaces the earlier entry.
     */
    private HashMap<String,UserFunction> userFunctions;
    /**
     * Reads every column of every row; the loader picks its columns by name, so extra columns are
     * ignored, and when two rows share a name the later row wins.
     */
    private final static String FETCH_FUNCTIONS_SQL = "select * from functions";

    /**
     * Loads at construction time; SQL failures inside the load are only logged, so the factory can
     * come back with an empty or partly filled map.
     */
    public UserFunctionsFactory(IUFSServletContextProxy proxy) throws FormException {
    	this.proxy = proxy;
    	userFunctions = new HashMap<String,UserFunction>(initialNoFunctions);
        loadFunctionsFromRepository(proxy);
    }
    
    /**
     * Leaves proxy null and the map empty; entries come only from addTestFunctions, updateFunction
     * or direct changes to the map returned by getUserFunctions.
     */
    public UserFunctionsFactory() {
    	userFunctions = new HashMap<String,UserFunction>();
    }

    /**
     * Removes the given function and deletes it
     * from the database.
     */
    public synchronized void deleteFunction(UserFunction function)
        throws FormException {
        // The entry is removed before the function's own delete runs, so if that call throws a
        // FormException the map no longer holds the function.
        userFunctions.remove(function.getFunctionName());
        function.deleteFunction(proxy);
    }

    /**
     * Gets the designer names
     *
     * @return the sorted display names of all the functions
     */
    public synchronized Vector getDesignerFunctionNames() {
        // Pre-sized to the map's size, since exactly one display name is added per entry,
        // including entries that getUserFunction would hide because their return type is null.
        Vector v = new Vector(userFunctions.size());

        Iterator e = userFunctions.values().iterator();
        while (e.hasNext()) {
            UserFunction func = (UserFunction) e.next();
            v.add(func.buildDisplayName());
        }

        // Sorts by the names' natural order, so every value from buildDisplayName must be
        // comparable with the others, for example all Strings.
        Collections.sort(v);
        return v;
    }

    /**
     * Exact-key lookup with no case folding or trimming, so "AddMonth" misses an entry loaded as
     * "addmonth". Returns null both when the name is absent and when the stored function has no
     * return type, so callers cannot tell these two cases apart.
     */
    public UserFunction getUserFunction(String functionName)
        throws FormException {
        UserFunction userFunction = null;
        if (userFunctions.containsKey(functionName)) {
            userFunction = userFunctions.get(functionName);
            if (userFunction.getReturnType() == null)
                userFunction = null;
        }

        return userFunction;
    }

    /**
     * Returns the map itself rather than a copy, so puts and removes made through it are seen by
     * every other method here.
     */
    public HashMap<String,UserFunction> getUserFunctions() {
        return userFunctions;
    }

    /**
     * Loads the user defined functions from the repository.
     */
    public void loadFunctionsFromRepository(IUFSServletContextProxy proxy)
        throws FormException {
        // Uses the proxy argument, not the field, for both the connection and each new
        // UserFunction; the three resources start as null so the finally block can close whichever
        // were actually opened.
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            con =
                proxy.getRepositoryDatabaseConnectionFactory()
                    .getConnection();
            stmt = con.prepareStatement(FETCH_FUNCTIONS_SQL);
            rs = stmt.executeQuery();

            // Each row becomes one UserFunction added on top of what the map already holds, so
            // calling this again replaces same-named entries but never drops entries that are
            // missing from the table.
            while (rs.next()) {
                String functionName =
                    rs.getString("function_name");

                // Normalises the key, for example " AddMonth " becomes "addmonth"; a null name
                // stays null and is still stored, under HashMap's null key.
                if (functionName != null)
                    functionName = functionName.toLowerCase().trim();

                String returnType = rs.getString("return_type");
                String functionDescription =
                    rs.getString("function_Description");

                String classname = rs.getString("classname");

                // Only the class name is trimmed; the return type and description pass through
                // exactly as read, nulls included.
                if (classname != null)
                    classname = classname.trim();

                // Built with true as the last argument, whereas addTestFunctions passes false.
                UserFunction userFunction =
                    new UserFunction(functionName, returnType,
                        functionDescription, classname, proxy, true);

                // The audit columns are read with getString, so dates arrive in whatever text form
                // the JDBC driver produces for them.
                userFunction.setCreatedUser(rs.getString(
                        "created_user"));
                userFunction.setCreatedDate(rs.getString(
                        "created_date"));
                userFunction.setLastUpdatedUser(rs.getString("last_updated_user"));
                userFunction.setLastUpdatedDate(rs.getString(
                        "last_updated_date"));

                userFunctions.put(functionName, userFunction);
            }
        } catch (SQLException se) {
            // The SQLException is logged and not rethrown, so the caller sees a normal return, and
            // rows put before the failure stay in the map.
            ELogger.log(Level.ERROR, "SQL error on statement " +
                FETCH_FUNCTIONS_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
        } finally {
            // Closes in reverse order of opening: result set, then statement, then connection.
            // Each close has its own try, so a failure on one does not stop the others, and close
            // errors are dropped.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
            }

            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }

            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public synchronized void updateFunction(UserFunction function)
        throws FormException {
        // Puts before saving, replacing any entry with the same name; if saveFunction throws, the
        // map already holds the new object.
        userFunctions.put(function.getFunctionName(), function);
        function.saveFunction(proxy);
    }
    
    /**
     * Adds 56 fixed entries, each with return type "String" and false as the last argument,
     * overwriting any loaded entry of the same name. The names getcredential and getusercredential
     * use the same class, and the stored proxy field is passed on, which is null after the
     * no-argument constructor.
     */
    public void addTestFunctions() throws FormException {
    	
    	UserFunction uf1 = new UserFunction("addmonth","String","whatever","com.evvalio.ufs.customfunctions.AddMonth",proxy, false);
		userFunctions.put(uf1.getFunctionName(), uf1);
		
		UserFunction uf2 = new UserFunction("addweek","String","whatever","com.evvalio.ufs.customfunctions.AddWeek",proxy, false);
		userFunctions.put(uf2.getFunctionName(), uf2);
		
		UserFunction uf3 = new UserFunction("addyear","String","whatever","com.evvalio.ufs.customfunctions.AddYear",proxy, false);
		userFunctions.put(uf3.getFunctionName(), uf3);
		
		UserFunction uf4 = new UserFunction("buildlist","String","whatever","com.evvalio.ufs.customfunctions.BuildList",proxy, false);
		userFunctions.put(uf4.getFunctionName(), uf4);
		
		UserFunction uf5 = new UserFunction("buildlistfromtable","String","whatever","com.evvalio.ufs.kernel.FunctionBuildListFromTable",proxy, false);
		userFunctions.put(uf5.getFunctionName(), uf5);
		
		UserFunction uf6 = new UserFunction("condense","String","whatever","com.evvalio.ufs.function.Condense",proxy, false);
		userFunctions.put(uf6.getFunctionName(), uf6);
		
		UserFunction uf7 = new UserFunction("contains","String","whatever","com.evvalio.ufs.function.Contains",proxy, false);
		userFunctions.put(uf7.getFunctionName(), uf7);
		
		UserFunction uf8 = new UserFunction("datepart","String","whatever","com.evvalio.ufs.function.DatePart",proxy, false);
		userFunctions.put(uf8.getFunctionName(), uf8);
		
		UserFunction uf9 = new UserFunction("datetimepart","String","whatever","com.evvalio.ufs.function.DateTimePart",proxy, false);
		userFunctions.put(uf9.getFunctionName(), uf9);
		
		UserFunction uf10 = new UserFunction("datetostring","String","whatever","com.evvalio.ufs.function.DateToString",proxy, false);
		userFunctions.put(uf10.getFunctionName(), uf10);
		
		UserFunction uf11 = new UserFunction("dayofweek","String","whatever","com.evvalio.ufs.function.DayofWeek",proxy, false);
		userFunctions.put(uf11.getFunctionName(), uf11);
		
		UserFunction uf12 = new UserFunction("elementexists","String","whatever","com.evvalio.ufs.customfunctions.EbaseElementExists",proxy, false);
		userFunctions.put(uf12.getFunctionName(), uf12);
		
		UserFunction uf13 = new UserFunction("encrypt","String","whatever","com.evvalio.ufs.function.Encrypt",proxy, false);
		userFunctions.put(uf13.getFunctionName(), uf13);
		
		UserFunction uf14 = new UserFunction("endswith","String","whatever","com.evvalio.ufs.function.Endswith",proxy, false);
		userFunctions.put(uf14.getFunctionName(), uf14);
		
		UserFunction uf15 = new UserFunction("fileexists","String","whatever","com.evvalio.ufs.customfunctions.FileExists",proxy, false);
		userFunctions.put(uf15.getFunctionName(), uf15);
		
		UserFunction uf16 = new UserFunction("formatdate","String","whatever","com.evvalio.ufs.function.FormatDate",proxy, false);
		userFunctions.put(uf16.getFunctionName(), uf16);
		
		UserFunction uf17 = new UserFunction("formatdatetime","String","whatever","com.evvalio.ufs.function.FormatDateTime",proxy, false);
		userFunctions.put(uf17.getFunctionName(), uf17);
		
		UserFunction uf18 = new UserFunction("formattemplate","String","whatever","com.evvalio.ufs.function.VelocityTemplate",proxy, false);
		userFunctions.put(uf18.getFunctionName(), uf18);
		
		UserFunction uf19 = new UserFunction("getactioncontrol","String","whatever","com.evvalio.ufs.customfunctions.GetActionControl",proxy, false);
		userFunctions.put(uf19.getFunctionName(), uf19);
		
		UserFunction uf20 = new UserFunction("getactionfield","String","whatever","com.evvalio.ufs.customfunctions.GetActionField",proxy, false);
		userFunctions.put(uf20.getFunctionName(), uf20);
		
		UserFunction uf21 = new UserFunction("getactiontablerow","String","whatever","com.evvalio.ufs.customfunctions.GetActionTableRow",proxy, false);
		userFunctions.put(uf21.getFunctionName(), uf21);
		
		UserFunction uf22 = new UserFunction("getcallingform","String","whatever","com.evvalio.ufs.customfunctions.GetCallingForm",proxy, false);
		userFunctions.put(uf22.getFunctionName(), uf22);
		
		UserFunction uf23 = new UserFunction("getcookie","String","whatever","com.evvalio.ufs.function.GetCookie",proxy, false);
		userFunctions.put(uf23.getFunctionName(), uf23);
		
		UserFunction uf24 = new UserFunction("getcredential","String","whatever","com.evvalio.ufs.function.GetUserCredential",proxy, false);
		userFunctions.put(uf24.getFunctionName(), uf24);
		
		UserFunction uf25 = new UserFunction("gethtmlfieldid","String","whatever","com.evvalio.ufs.kernel.FunctionGetHtmlIdForField",proxy, false);
		userFunctions.put(uf25.getFunctionName(), uf25);
		
		UserFunction uf26 = new UserFunction("getmessagetext","String","whatever","com.evvalio.ufs.customfunctions.GetMessageText",proxy, false);
		userFunctions.put(uf26.getFunctionName(), uf26);
		
		UserFunction uf27 = new UserFunction("getproperty","String","whatever","com.evvalio.ufs.customfunctions.GetProperty",proxy, false);
		userFunctions.put(uf27.getFunctionName(), uf27);
		
		UserFunction uf28 = new UserFunction("gettext","String","whatever","com.evvalio.ufs.kernel.GetText",proxy, false);
		userFunctions.put(uf28.getFunctionName(), uf28);
		
		UserFunction uf29 = new UserFunction("getusercredential","String","whatever","com.evvalio.ufs.function.GetUserCredential",proxy, false);
		userFunctions.put(uf29.getFunctionName(), uf29);
		
		UserFunction uf30 = new UserFunction("hascredential","String","whatever","com.evvalio.ufs.function.HasUserCredentialValue",proxy, false);
		userFunctions.put(uf30.getFunctionName(), uf30);
		
		UserFunction uf31 = new UserFunction("hasrole","String","whatever","com.evvalio.ufs.function.HasRole",proxy, false);
		userFunctions.put(uf31.getFunctionName(), uf31);
		
		UserFunction uf32 = new UserFunction("instring","String","whatever","com.evvalio.ufs.function.Instring",proxy, false);
		userFunctions.put(uf32.getFunctionName(), uf32);
		
		UserFunction uf33 = new UserFunction("isauthorized","String","whatever","com.evvalio.ufs.function.IsAuthorized",proxy, false);
		userFunctions.put(uf33.getFunctionName(), uf33);
		
		UserFunction uf34 = new UserFunction("iscalledform","String","whatever","com.evvalio.ufs.customfunctions.IsCalledForm",proxy, false);
		userFunctions.put(uf34.getFunctionName(), uf34);
		
		UserFunction uf35 = new UserFunction("javamethod","String","whatever","com.evvalio.ufs.customfunctions.JavaMethod",proxy, false);
		userFunctions.put(uf35.getFunctionName(), uf35);
		
		UserFunction uf36 = new UserFunction("joindatetime","String","whatever","com.evvalio.ufs.function.JoinDateTime",proxy, false);
		userFunctions.put(uf36.getFunctionName(), uf36);
		
		UserFunction uf37 = new UserFunction("length","String","whatever","com.evvalio.ufs.function.Length",proxy, false);
		userFunctions.put(uf37.getFunctionName(), uf37);
		
		UserFunction uf38 = new UserFunction("lowercase","String","whatever","com.evvalio.ufs.function.Lowercase",proxy, false);
		userFunctions.put(uf38.getFunctionName(), uf38);
		
		UserFunction uf39 = new UserFunction("osfiles","String","whatever","com.evvalio.ufs.customfunctions.OSFiles",proxy, false);
		userFunctions.put(uf39.getFunctionName(), uf39);
		
		UserFunction uf40 = new UserFunction("replace","String","whatever","com.evvalio.ufs.customfunctions.Replace",proxy, false);
		userFunctions.put(uf40.getFunctionName(), uf40);
		
		UserFunction uf41 = new UserFunction("replacelinefeeds","String","whatever","com.evvalio.ufs.function.ReplaceLineFeeds",proxy, false);
		userFunctions.put(uf41.getFunctionName(), uf41);
		
		UserFunction uf42 = new UserFunction("round","String","whatever","com.evvalio.ufs.function.Round",proxy, false);
		userFunctions.put(uf42.getFunctionName(), uf42);
		
		UserFunction uf43 = new UserFunction("setcookie","String","whatever","com.evvalio.ufs.function.SetCookie",proxy, false);
		userFunctions.put(uf43.getFunctionName(), uf43);
		
		UserFunction uf44 = new UserFunction("settablerow","String","whatever","com.evvalio.ufs.kernel.FunctionSetTableRow",proxy, false);
		userFunctions.put(uf44.getFunctionName(), uf44);
		
		UserFunction uf45 = new UserFunction("settablerowvisible","String","whatever","com.evvalio.ufs.function.SetTableRowVisible",proxy, false);
		userFunctions.put(uf45.getFunctionName(), uf45);
		
		UserFunction uf46 = new UserFunction("splitdate","String","whatever","com.evvalio.ufs.function.SplitDate",proxy, false);
		userFunctions.put(uf46.getFunctionName(), uf46);
		
		UserFunction uf47 = new UserFunction("splittime","String","whatever","com.evvalio.ufs.function.SplitTime",proxy, false);
		userFunctions.put(uf47.getFunctionName(), uf47);
		
		UserFunction uf48 = new UserFunction("startswith","String","whatever","com.evvalio.ufs.function.Startswith",proxy, false);
		userFunctions.put(uf48.getFunctionName(), uf48);
		
		UserFunction uf49 = new UserFunction("substring","String","whatever","com.evvalio.ufs.function.Substring",proxy, false);
		userFunctions.put(uf49.getFunctionName(), uf49);
		
		UserFunction uf50 = new UserFunction("timetostring","String","whatever","com.evvalio.ufs.function.TimeToString",proxy, false);
		userFunctions.put(uf50.getFunctionName(), uf50);
		
		UserFunction uf51 = new UserFunction("tostring","String","whatever","com.evvalio.ufs.function.Tostring",proxy, false);
		userFunctions.put(uf51.getFunctionName(), uf51);
		
		UserFunction uf52 = new UserFunction("trim","String","whatever","com.evvalio.ufs.function.Trim",proxy, false);
		userFunctions.put(uf52.getFunctionName(), uf52);
		
		UserFunction uf53 = new UserFunction("uppercase","String","whatever","com.evvalio.ufs.function.Uppercase",proxy, false);
		userFunctions.put(uf53.getFunctionName(), uf53);
		
		UserFunction uf54 = new UserFunction("urlencode","String","whatever","com.evvalio.ufs.function.URLEncode",proxy, false);
		userFunctions.put(uf54.getFunctionName(), uf54);
		
		UserFunction uf55 = new UserFunction("writetocsv","String","whatever","com.evvalio.ufs.customfunctions.WriteToCSV",proxy, false);
		userFunctions.put(uf55.getFunctionName(), uf55);
		
		UserFunction uf56 = new UserFunction("writetofile","String","whatever","com.evvalio.ufs.customfunctions.WriteToFile",proxy, false);
		userFunctions.put(uf56.getFunctionName(), uf56);
    }
}
