/*
 * Holds a web service security configuration as string-keyed properties in the inherited store.
 * Typed getters and setters cover plain and hashed username tokens, a timestamp, HTTP basic
 * authentication and the ordering index of each token. Getters pass defaults to the inherited
 * typed readers: false for flags, 30 for the timestamp and 0 for indices. The fixed key list
 * drives getWSProperties, which feeds serializeObjectToString, and deserializeObjectFromString
 * reads that pipe-separated form back into the same store. getSortedTokens wraps this object in
 * one token per WSS type and orders the tokens by their configured index.
 */
package com.evvalio.wss;

import com.evvalio.common.TypedProperties;
import com.evvalio.wss.types.TimestampToken;
import com.evvalio.wss.types.WSSecurityToken;
import com.evvalio.wss.types.WSUsernameTokenHashed;
import com.evvalio.wss.types.WSUsernameTokenPlain;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class WSSecurity extends TypedProperties {

    /**
     * Type codes 0 to 2 are the values WSSecurityHelper switches on for each token's getType(),
     * and AVAILABLE_WSS_SELECTIONS sizes the token array built in getSortedTokens.
     */
    public static final int WSS_USERTOKEN_TYPE_PP = 0;
    public static final int WSS_USERTOKEN_TYPE_HP = 1;
    public static final int WSS_TIMEOUT_TYPE = 2;
    public static final int HTTP_BASIC_AUTHENTICATION_TYPE = 3;
    public static final int AVAILABLE_WSS_SELECTIONS = 3;


    private static final String PLAIN_USERTOKEN_ENABLED = "PLAIN_USERTOKEN_ENABLED";
    public static final String WSS_PP_USERNAME = "WSS_PP_USERNAME";
    public static final String WSS_PP_PASSWORD = "WSS_PP_PASSWORD";
    public static final String WSS_PP_INDEX = "WSS_PP_INDEX";

    private static final String HASHED_USERTOKEN_ENABLED = "HASHED_USERTOKEN_ENABLED";
    public static final String WSS_HP_USERNAME = "WSS_HP_USERNAME";
    public static final String WSS_HP_PASSWORD = "WSS_HP_PASSWORD";
    public static final String WSS_HP_INDEX = "WSS_HP_INDEX";

    private static final String TIMESTAMP_ENABLED = "TIMESTAMP_ENABLED";
    public static final String WSS_TIMESTAMP = "WSS_TIMESTAMP";
    public static final String WSS_TIMESTAMP_PRECISION = "WSS_TIMESTAMP_PRECISION";
    public static final String WSS_TIMESTAMP_INDEX = "WSS_TIMESTAMP_INDEX";
    private static final String WSS_TYPE = "WSS_TYPE";

    public static final String HTTP_BASIC_AUTH = "HTTP_BASIC_AUTH";
    public static final String HTTP_AUTH_ENABLED = "HTTP_AUTH_ENABLED";
    public static final String HTTP_USERNAME = "HTTP_USERNAME";
    public static final String HTTP_PASSWORD = "HTTP_PASSWORD";
    public static final String HTTP_TYPE = "HTTP_TYPE";

    /**
     * These 18 keys are the only ones written by getWSProperties and so by
     * serializeObjectToString; a property whose key is not listed here does not survive a
     * serialize and deserialize round trip.
     */
    public static String[] wsKeys = {PLAIN_USERTOKEN_ENABLED,HASHED_USERTOKEN_ENABLED,TIMESTAMP_ENABLED,WSS_TYPE,WSS_PP_USERNAME,WSS_PP_PASSWORD,
            WSS_HP_USERNAME,WSS_HP_PASSWORD, WSS_TIMESTAMP,WSS_TIMESTAMP_PRECISION,HTTP_BASIC_AUTH, HTTP_AUTH_ENABLED, HTTP_USERNAME, HTTP_PASSWORD, HTTP_TYPE,
            WSS_PP_INDEX, WSS_HP_INDEX, WSS_TIMESTAMP_INDEX };


    public WSSecurity() {
    }

    public WSSecurity(HashMap props) {
        super(props);
    }


    public boolean isPlainUserTokenEnabled() {
        return getbooleanProperty(PLAIN_USERTOKEN_ENABLED, false);
    }

    public void setPlainUserTokenEnabled(boolean enabled){
        setBooleanProperty(PLAIN_USERTOKEN_ENABLED, new Boolean(enabled));
    }

    public boolean isHashedUserTokenEnabled() {
        return getbooleanProperty(HASHED_USERTOKEN_ENABLED, false);
    }

    public void setHashedUsertokenEnabled(boolean enabled){
        setBooleanProperty(HASHED_USERTOKEN_ENABLED, new Boolean(enabled));
    }

    public boolean isTimestampUserTokenEnabled() {
        return getbooleanProperty(TIMESTAMP_ENABLED, false);
    }

    public void setTimestampUsertokenEnabled(boolean enabled){
        setBooleanProperty(TIMESTAMP_ENABLED, new Boolean(enabled));
    }

    /**
     * When no type has been stored, this returns the plain user token type, 0.
     */
    public int getWSSType(){
       return getIntegerProperty(WSS_TYPE, new Integer(WSS_USERTOKEN_TYPE_PP)).intValue();
    }
   public void setWSSType(int type){
      setIntegerProperty(WSS_TYPE, new Integer(type));
   }

    public String getWSSPPPassword(){
        return getProperty(WSS_PP_PASSWORD);
    }

    public void setWSSPPPassword(String password){
        setProperty(WSS_PP_PASSWORD, password);
    }

    public String getWSSPPUsername(){
        return getProperty(WSS_PP_USERNAME);
    }

    public void setWSSPPUsername(String username){
        setProperty(WSS_PP_USERNAME, username);
    }

    public String getWSSHPPassword(){
        return getProperty(WSS_HP_PASSWORD);
    }

    public void setWSSHPPassword(String password){
        setProperty(WSS_HP_PASSWORD, password);
    }

    public String getWSSHPUsername(){
        return getProperty(WSS_HP_USERNAME);
    }

    public void setWSSHPUsername(String username){
        setProperty(WSS_HP_USERNAME, username);
    }

    public void setWSSTimestamp(int timestamp){
         setIntegerProperty(WSS_TIMESTAMP, new Integer(timestamp));
    }

    /**
     * When unset this is 30, and WSSecurityHelper passes it to the timestamp token as its time to
     * live.
     */
    public int getWSSTimestamp(){
        return getIntegerProperty(WSS_TIMESTAMP, new Integer(30)).intValue();
    }

    public void setWSSTimestampPrecision(boolean precision){
        setBooleanProperty(WSS_TIMESTAMP_PRECISION, new Boolean(precision));
    }

    public boolean getWSSTimestampPrecision(){
        return getBooleanProperty(WSS_TIMESTAMP_PRECISION,new Boolean(false)).booleanValue();
    }

    public void setHttpSecurityEnabled(boolean enabled){
        setBooleanProperty(HTTP_AUTH_ENABLED, new Boolean(enabled));
    }

    public boolean isHttpSecurityEnabled(){
        return getbooleanProperty(HTTP_AUTH_ENABLED, false);
    }

    public void setHttpUsername(String username){
        setProperty(HTTP_USERNAME, username);
    }

    public String getHttpUsername(){
        return getProperty(HTTP_USERNAME);
    }

    public void setHttpPassword(String password){
        setProperty(HTTP_PASSWORD, password);
    }

    public String getHttpPassword(){
       return getProperty(HTTP_PASSWORD);
    }

    public void setPPTokenIndex(int index){
    setIntegerProperty(WSS_PP_INDEX, new Integer(index));   
    }

    /**
     * All three index getters default to 0, so an unconfigured object gives every token the same
     * index and getSortedTokens keeps its construction order.
     */
    public int getPPTokenIndex(){
    return getIntegerProperty(WSS_PP_INDEX, new Integer(0)).intValue();   
    }


    public void setHPTokenIndex(int index){
    setIntegerProperty(WSS_HP_INDEX, new Integer(index));
    }

    public int getHPTokenIndex(){
    return getIntegerProperty(WSS_HP_INDEX, new Integer(0)).intValue();
    }

    public void setTimestampTokenIndex(int index){
    setIntegerProperty(WSS_TIMESTAMP_INDEX, new Integer(index));
    }

    public int getTimestampTokenIndex(){
    return getIntegerProperty(WSS_TIMESTAMP_INDEX, new Integer(0)).intValue();
    }

    /**
     * Builds a new map with one entry per key in wsKeys, including keys whose value is null, so
     * serializeObjectToString writes every listed key even when it is unset.
     */
    public HashMap getWSProperties(){
         HashMap props = new HashMap();
         for(int i=0;i<wsKeys.length;i++){
              String key = wsKeys[i];
              props.put(key, getProperty(key));
         }
        return props;
    }

       /**
        * Produces "KEY=value" pairs joined by "|", in HashMap order, so key order is not fixed. A
        * null value is written as "KEY=". Values must not contain "|" if they are to read back as
        * written.
        */
       public String serializeObjectToString() {
        StringBuffer sb = new StringBuffer();

        HashMap wsMap = getWSProperties();
        for (Iterator i = wsMap.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next();
            sb.append(key);
            sb.append("=");
            String data = (String)wsMap.get(key);
            if (data != null) {
                sb.append(data);
            }
            if (i.hasNext()) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Puts entries straight into the inherited properties map, bypassing the typed setters; keys
     * that do not appear in the string keep their current values, and a null string changes
     * nothing.
     */
    public void deserializeObjectFromString(String data) {
        if (data == null) {
            return;
        }
        // StringTokenizer skips empty tokens, so "A||B=1" yields only "A" and "B=1"; "A" has no
        // "=" and is stored with a null value.
        StringTokenizer st1 = new StringTokenizer(data, "|");
        while (st1.hasMoreElements()) {
            // Split at the first "=" only, so a value may hold "="; "HTTP_USERNAME=" stores a null
            // value.
            String[] st2 = ((String)st1.nextElement()).split("=", 2);
            if (st2.length == 2 && st2[1].length() > 0) {
                properties.put(st2[0], st2[1]);
            }
            else {
                properties.put(st2[0], null);
            }
        }
    }
    /**
     * Builds one token per type, each wrapping this configuration, and sorts them by ascending
     * getIndex. Arrays.sort on objects is stable, so equal indices keep the order plain, hashed,
     * timestamp. For example, indices 2, 0 and 1 on those three tokens sort them as hashed,
     * timestamp, plain.
     */
    public WSSecurityToken[] getSortedTokens(){
         WSSecurityToken[] selections = new WSSecurityToken[AVAILABLE_WSS_SELECTIONS];
         selections[0] = new WSUsernameTokenPlain(this);
         selections[1] = new WSUsernameTokenHashed(this);
         selections[2] = new TimestampToken(this);
         Arrays.sort(selections, new SortWSSecuritySelections());
        return selections;
     }

    /**
     * Orders tokens by ascending getIndex, and two tokens with the same index compare as equal.
     */
    private class SortWSSecuritySelections implements Comparator{
     public int compare(Object o1, Object o2){
         WSSecurityToken comp1 = (WSSecurityToken)o1;
         WSSecurityToken comp2 = (WSSecurityToken)o2;
         Integer index1 = new Integer(comp1.getIndex());
         Integer index2 = new Integer(comp2.getIndex());
         return index1.compareTo(index2);
    }
   }
}
