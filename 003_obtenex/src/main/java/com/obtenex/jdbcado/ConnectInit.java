/*
 * Holds the key/value pairs of a connection string together with the driver's own JDBC properties,
 * and turns them into a driver connection or a property description. Parsing and added Properties
 * both store through put, which swaps the aliases UID, User and PWD for their full names, and
 * compare ignores case through a shared collator. Entries named in JdbcProps steer the driver
 * itself: connect reads them through getIzmPropValue, sets up the native library if it is not
 * loaded, picks a connection class by provider and then applies the remaining switches.
 * makeConnectString writes the entries back as a string, with or without those driver entries.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Property;
import com.obtenex.adojni.DllInit;
import com.obtenex.util.Map;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

class ConnectInit extends Map {

    // INITIALIZATION

    ConnectInit(String sIn) throws JdbcAdoException {
        parse(sIn);
    }

    /**
     * Copies entries in stored order; passing them through put again leaves already replaced names
     * unchanged.
     */
    ConnectInit(ConnectInit sIn) {
        for (int i = 0; i < sIn.size(); i++) {
            Entry entry = sIn.entryAt(i);
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Either argument may be null; the string is parsed first and the Properties are added
     * afterwards.
     */
    ConnectInit(String sIn, Properties pIn) throws JdbcAdoException {
        if (sIn != null)
            parse(sIn);
        if (pIn != null)
            add(pIn);
    }

    /**
     * Scans the string once, splitting entries on unquoted ';' and key from value on the first
     * unquoted '='; [..] or "..." quotes a key or value so it may hold ';' or '='. readIdx marks
     * where the current key or value starts, quoteEnd holds the index of its closing quote (0 if
     * none) and nameIsReady whether a key is still expected. Example: a=1; b=[x;y] stores a=1 at
     * the ';' and b=x;y at the end of the string.
     */
    void parse(String s) throws JdbcAdoException {
        char quote = '\0';
        int readIdx = 0;
        int nameIsReady = 1;
        int quoteEnd = 0;
        String key = "";
        String val = "";
        for (int pos = 0; pos < s.length(); pos++) {
            switch (s.charAt(pos)) {
            // A second unquoted '=' in one entry is an error: a=b=c fails at position 4, so values
            // holding '=' must be quoted.
            case '=':
                if (quote == '\0') {
                    if (nameIsReady != 0) {
                        // A quoted key ends at its closing quote, which drops blanks between that
                        // quote and the '='.
                        key = s.substring(readIdx, quoteEnd == 0 ? pos : quoteEnd);
                        readIdx = pos + 1;
                        nameIsReady = 0;
                        quoteEnd = 0;
                    } else
                        throw new JdbcAdoException("Unbalanced '=' in Connection string at Position " + (pos + 1) + " in "
                                + s);
                }
                break;
            case '"':
            case '[':
            case ']':
                // A matching closing quote ends quoting and records where the text stops; a quote
                // character of the other kind inside quotes, or a ']' outside them, stays ordinary
                // text.
                if ((quote == '"' && s.charAt(pos) == '"') || (quote == '[' && s.charAt(pos) == ']')) {
                    quote = '\0';
                    quoteEnd = pos;
                } else if (quote == '\0' && quoteEnd == 0) {
                    // An opening quote moves readIdx past itself, so the stored text starts just
                    // after it.
                    if (s.charAt(pos) == '[' || s.charAt(pos) == '"') {
                        quote = s.charAt(pos);
                        readIdx = pos + 1;
                    }
                } else if (quoteEnd != 0)
                    throw new JdbcAdoException("Unallowed sign in Connection string after Quotation end at " + (pos + 1)
                            + " in " + s);
                break;
            case ' ':
            case '\t':
                // Only leading blanks are skipped by moving readIdx; other blanks are kept and
                // trimmed later, and blanks after a closing quote raise no error.
                if (readIdx == pos)
                    readIdx++;
                break;
            case ';':
                if (quote == '\0') {
                    val = s.substring(readIdx, quoteEnd == 0 ? pos : quoteEnd);
                    // An entry without '=' is stored under DSN, so mydsn;UID=x gives DSN=mydsn
                    // and, after put, User ID=x.
                    if (key.length() == 0)
                        key = "DSN";
                    put(key.trim(), val.trim());
                    val = "";
                    key = "";
                    readIdx = pos + 1;
                    nameIsReady = 1;
                    quoteEnd = 0;
                }
                break;
            default:
                // Once a quote has closed, any character other than a blank, ';' or '=' before the
                // entry ends is rejected, as in [a]b.
                if (quoteEnd != 0)
                    throw new JdbcAdoException("Unallowed sign in Connection string after Quotation end at " + (pos + 1)
                            + " in " + s);
            }
        }
        // Text after the last ';' becomes the final entry; an empty key with an empty value, as
        // after a trailing ';', stores nothing.
        if (quote != '\0')
            throw new JdbcAdoException("Unbalanced quote in Connection string at " + readIdx + " in " + s);
        else {
            val = s.substring(readIdx, quoteEnd == 0 ? s.length() : quoteEnd).trim();
            if (key.length() == 0 && val.length() > 0)
                key = "DSN";
            if (key.length() > 0)
                put(key.trim(), val);
        }
    }

    void add(Properties pIn) {
        // Keys and values are cast to String, so the Properties must hold only strings.
        Enumeration lEnum = pIn.keys();
        while (lEnum.hasMoreElements()) {
            String lKey = (String) lEnum.nextElement();
            put(lKey, (String) pIn.get(lKey));
        }
    }

    // ACCESSING WHOLE CONNSTRING

    String makeConnectString(boolean mustBeAdo) {
        // With mustBeAdo true every entry is written, driver properties included; with false the
        // JdbcProps entries are left out. Keys and values are quoted where needed so parse can
        // read the result back, and the Provider entry goes to the front: a=1 followed by
        // Provider=P gives Provider=P;a=1;.
        StringBuffer result = new StringBuffer();
        Entry entry;
        for (int i = 0; i < size(); i++) {
            entry = entryAt(i);
            if (!isJdbcProp(entry) || mustBeAdo) {
                StringBuffer temp = new StringBuffer();
                quote(temp, (String) entry.getKey()).append('=');
                quote(temp, (String) entry.getValue()).append(';');
                if (compare(entry.getKey(), "Provider") == 0) {
                    result.insert(0, temp.toString());
                } else {
                    result.append(temp.toString());
                }
            }
        }
        return result.toString();
    }

    // CONNECTING

    int getIzmPropValue(int key) throws SQLException {
        // Reads a driver property, falling back to its default, and matches it without regard to
        // case against its choice list; the result is the matched index, or the mapped number
        // where JdbcPropMaps has a table. For example OpenMode=exclusive matches index 2 and
        // yields 12, and IzmThreadingModel=Apartment yields 2. Only keys that have a choice list
        // can be passed, and a value not in the list throws.
        String v = (String) get(JdbcProps[key]);
        if (v == null) {
            v = JdbcPropDefaults[key];
        }
        for (int i = 0; i < JdbcPropChoice[key].length; i++) {
            if (compare(v, JdbcPropChoice[key][i]) == 0)
                return JdbcPropMaps[key] == null ? i : JdbcPropMaps[key][i];
        }
        throw new JdbcAdoException("Invalid value for " + JdbcProps[key] + " property: " + v);
    }

    Connection connect() throws SQLException {
        // Open mode and both Jet switches are checked before the native library is touched, so a
        // bad value fails without loading anything.
        int OpenMode = getIzmPropValue(eOpenMode);
        int jetCreate = getIzmPropValue(eIzmJetCreate);
        int jetCompact = getIzmPropValue(eIzmJetCompact);
        // Library setup runs only when it is not loaded yet: a DllPath with a non-zero
        // IzmRoyaltyFree value uses both, a DllPath alone must be accepted by setPath, the value
        // alone is passed on its own, and with neither the default start is tried, any Throwable
        // being wrapped in a JdbcAdoException.
        if (!DllInit.isLoaded()) {
            String dllPath = (String) get(JdbcProps[eIzmDllPath]);
            long uid = parseIzmUid((String) get(JdbcProps[eIzmRoyaltyFree]));
            if (dllPath != null) {
                if (uid != 0) {
                    DllInit.runRoyaltyFree(dllPath, uid);
                } else if (!DllInit.setPath(dllPath)) {
                    throw new JdbcAdoException("Invalid DllPath : " + dllPath);
                }
            } else {
                if (uid != 0) {
                    DllInit.runRoyaltyFree(uid);
                } else {
                    try {
                        DllInit.start();
                    } catch (Throwable t) {
                        throw new JdbcAdoException("could not load izmjniado.dll", t);
                    }
                }
            }
        }
        int TMode = getIzmPropValue(eIzmThreadingModel);
        // Threading model Free maps to 0 and leaves the setting alone; Apartment maps to 2 and is
        // passed to the library.
        if (TMode != 0)
            DllInit.jniSetTM(TMode);
        Connection result;
        int provider = 0;
        String s = (String) get("Provider");
        String dbName = null;
        if (s != null) {
            // The provider name is upper-cased before the is checks.
            s = s.toUpperCase();
            if (MSJetConnection.is(s)) {
                provider = 1; // MsJet
                dbName = (String) get("data source");
                // A Database entry is moved to data source when data source is missing, so the Jet
                // branch either has a database name or throws.
                if (dbName == null) {
                    dbName = (String) get("Database");
                    if (dbName != null) {
                        put("Database", null);
                        put("data source", dbName);
                    }
                }
                if (dbName == null)
                    throw new JdbcAdoException("Must specify data source property in connection string");
            } else if (MSSqlConnection.is(s)) {
                provider = 2; // MsSQL
            }
        }
        // The create and compact switches are allowed only in the MSJetConnection branch; their
        // default No maps to 0 and passes.
        if (provider != 1 && jetCreate != 0)
            throw new JdbcAdoException("Property " + JdbcProps[eIzmJetCreate] + " only valid with Jet.Oledb-Provider");
        if (provider != 1 && jetCompact != 0)
            throw new JdbcAdoException("Property " + JdbcProps[eIzmJetCompact] + " only valid with Jet.Oledb-Provider");
        switch (provider) {
        case 1:
            boolean isNew = false;
            // Always (1) falls through to the create call with isNew true, IfNotExists (2) calls
            // it with isNew false, and No (0) skips creation.
            switch (jetCreate) {
            case 1:
                isNew = true;
            case 2:
                MSJetConnection.create(makeConnectString(false), isNew, dbName);
                break;
            }
            // The first string, with driver properties, becomes the URL and the second, without
            // them, the connect string; this ConnectInit is handed over only when compaction is
            // requested.
            result = new MSJetConnection(makeConnectString(true), makeConnectString(false), OpenMode, jetCompact == 0 ? null
                    : this);
            break;
        case 2:
            result = new MSSqlConnection(makeConnectString(true), makeConnectString(false), OpenMode);
            break;
        default:
            result = new Connection(makeConnectString(true), makeConnectString(false), OpenMode);
            break;
        }
        // These switches are applied after construction, so they are not in effect while the
        // connection opens; IzmUnicode and IzmReleaseOnClose default to Yes and are therefore on
        // unless set to No.
        if (getIzmPropValue(eIzmDateAsTimestamp) == 1)
            result.setDateAsTimestamp(true);
        if (getIzmPropValue(eIzmReleaseOnClose) == 1) {
            result.setReleaseOnClose(true);
        }
        if (getIzmPropValue(eIzmUnicode) == 1) {
            result.setUnicode(true);
        }
        if (getIzmPropValue(eIzmJdbcEsc) == 1) {
            result.mBJdbcEsc = true;
        }
        return result;
    }

    // METADATA

    DriverPropertyInfo[] getPropertyInfo() throws SQLException {
        // Tries the same library setup as connect but treats failure as an answer instead of an
        // error: when the library cannot be used, only the driver's own properties are described,
        // with DllPath marked required.
        boolean adoIsAvail = false;
        String dllPath = (String) get(JdbcProps[eIzmDllPath]);
        long uid = parseIzmUid((String) get(JdbcProps[eIzmRoyaltyFree]));
        if (dllPath != null) {
            if (uid != 0) {
                if (!DllInit.isLoaded())
                    DllInit.runRoyaltyFree(dllPath, uid);
                adoIsAvail = true;
            } else if (DllInit.setPath(dllPath)) {
                adoIsAvail = true;
            }

        } else {
            if (uid != 0) {
                adoIsAvail = true;
                if (!DllInit.isLoaded())
                    DllInit.runRoyaltyFree(uid);
            } else {
                try {
                    DllInit.start();
                    adoIsAvail = true;
                } catch (Throwable t) {
                    // adoIsAvail stays false, so only the driver's own properties are reported.
                }
            }
        }
        if (!adoIsAvail) {
            DriverPropertyInfo[] result = new DriverPropertyInfo[JdbcProps.length];
            for (int i = 0; i < JdbcProps.length; i++) {
                String value = (String) get(JdbcProps[i]);
                if (value == null)
                    value = JdbcPropDefaults[i];
                DriverPropertyInfo prop = new DriverPropertyInfo(JdbcProps[i], value);
                prop.required = i == eIzmDllPath;
                result[i] = prop;
                if (JdbcPropChoice[i] != null) {
                    if (JdbcPropChoice[i].length > 0)
                        prop.choices = JdbcPropChoice[i];
                }
            }
            return result;
        }
        // The provider is given to the ADO connection before its property list is read, and this
        // map's Provider entry is then set to null, so calling this method alters the ConnectInit.
        String pr = (String) get("Provider");
        com.obtenex.ado.Connection ado = new com.obtenex.ado.Connection();
        if (pr != null) {
            ado.setProvider(pr);
            put("Provider", null);
        }
        com.obtenex.ado.Properties props = ado.getProperties();
        for (int i = 0; i < size(); i++) {
            Entry entry = entryAt(i);
            if (!isJdbcProp(entry)) {
                // Each connection-string entry is copied onto the ADO property of the same name;
                // names the list lacks or values it refuses are ignored.
                try {
                    props.getItem((String) entry.getKey()).setString((String) entry.getValue());
                } catch (Throwable t) {
                }
            }
        }
        // Two passes: the first counts properties whose attributes have bit 0x400 set, to size the
        // array, and the second fills those in ahead of the driver's own properties.
        int prCount = 0;
        for (int i = 0; i < props.getCount(); i++) {
            int attribs = props.getItem(i).getAttributes();
            if ((attribs & 0x400) != 0)
                prCount++;
        }
        DriverPropertyInfo[] result = new DriverPropertyInfo[JdbcProps.length + prCount];
        int item = 0;
        for (int i = 0; i < props.getCount(); i++) {
            Property p = props.getItem(i);
            int attribs = p.getAttributes();
            if ((attribs & 0x400) != 0) {
                Object v = p.getValue();
                result[item++] = new DriverPropertyInfo(p.getName(), v == null ? null : v.toString());
            }
        }
        for (int i = 0; i < JdbcProps.length; i++) {
            String value = (String) get(JdbcProps[i]);
            if (value == null)
                value = (i == eIzmDllPath) ? DllInit.getPath() : JdbcPropDefaults[i];
            DriverPropertyInfo prop = new DriverPropertyInfo(JdbcProps[i], value);
            prop.required = false;
            result[item++] = prop;
            if (JdbcPropChoice[i] != null) {
                if (JdbcPropChoice[i].length > 0)
                    prop.choices = JdbcPropChoice[i];
            }
        }
        return result;
    }

    // ACCESSING

    public void put(Object key, Object value) {
        // Every stored key passes through the alias list first, so UID=x is kept as User ID=x.
        super.put(replaceList.replace((String) key), value);
    }

    // COMPARING

    static Collator Compare = Collator.getInstance(Locale.US);
    static {
        // Secondary strength makes comparisons ignore case, so provider matches Provider; static
        // fields initialize in text order, so Compare and this setting are ready before
        // replaceList, declared further down, is built and compared against.
        Compare.setStrength(Collator.SECONDARY);
    }

    public int compare(Object obj1, Object obj2) {
        return Compare.compare((String) obj1, (String) obj2);
    }

    // UTILITIES

    private StringBuffer quote(StringBuffer str, String value) {
        // Values containing '=' or ';' get wrapped so parse can read them back. Brackets are used
        // by default, and double quotes when the value holds a closing bracket, or an opening
        // bracket after its first character.
        // For example, a;b becomes [a;b].
        if (value.indexOf('=') >= 0 || value.indexOf(';') >= 0) {
            int leftChar = '[';
            int rightChar = ']';
            if (value.indexOf('[') > 0 || value.indexOf(']') >= 0) {
                leftChar = '"';
                rightChar = '"';
            }
            str.append((char) leftChar);
            str.append(value);
            str.append((char) rightChar);
        } else
            str.append(value);
        return str;
    }

    private boolean isJdbcProp(Entry entry) {
        // Matching uses the collator, so openmode also counts as a driver property and is dropped
        // from the ADO string.
        for (int i = 0; i < JdbcProps.length; i++) {
            if (compare(entry.getKey(), JdbcProps[i]) == 0)
                return true;
        }
        return false;
    }

    // INNER CLASSES

    private static class ReplaceList extends Map {

        ReplaceList() {
            super.put("UID", "User ID");
            super.put("User", "User ID");
            super.put("PWD", "Password");
        }

        public int compare(Object obj1, Object obj2) {
            return Compare.compare((String) obj1, (String) obj2);
        }

        /**
         * Returns the full name for an alias and any other key unchanged.
         */
        String replace(String str) {
            String to = (String) get(str);
            return to == null ? str : to;
        }
    }

    // UTILITIES

    private static long parseIzmUid(String s) {
        // A missing value gives 0, which connect and getPropertyInfo treat as not set; text that
        // is not a long raises a NumberFormatException naming the property.
        long result = 0;
        if (s != null)
            try {
                result = Long.parseLong(s);
            } catch (NumberFormatException e) {
                throw new NumberFormatException("Can't convert Property value for 'IzmRoyaltyFree' to long");
            }
        return result;
    }

    // CONSTANTS

    private static ReplaceList replaceList = new ReplaceList();

    /**
     * JdbcProps, JdbcPropChoice, JdbcPropMaps and JdbcPropDefaults are parallel arrays indexed by
     * the e constants below, so a new property needs an entry at the same index in all four plus a
     * new constant.
     */
    final static String[] JdbcProps = { "OpenMode", "IzmDllPath", "IzmRoyaltyFree", "IzmJetCreateDB",
            "IzmDateAsTimestamp", "IzmThreadingModel", "IzmUnicode", "IzmReleaseOnClose", "IzmJetCompactDB",
            "IzmJdbcEsc" };
    final static String[] JdbcOpenModeChoice = { "", "Readonly", "Exclusive", "DenyNone" };
    final static int[] JdbcOpenModeIntMap = { 0, 1, 12, 16 };
    final static String[] JdbcJetCreateChoice = { "No", "Always", "IfNotExists" };
    final static String[] JdbcJetCompactChoice = { "No", "Yes", "OnOpen", "OnClose" };
    final static String[] JdbcTimeStampChoice = { "No", "Yes" };
    final static String[] JdbcEscChoice = { "No", "Yes" };
    final static String[] TMChoice = { "Free", "Apartment" };
    final static String[] IzmUnicodeChoice = { "No", "Yes" };
    final static String[] IzmReleaseOnCloseChoice = { "No", "Yes" };
    final static int[] TMChoiceIntMap = { 0, 2 };
    /**
     * Yes and OnClose both map to 2, OnOpen to 1 and No to 0.
     */
    final static int[] JectCompactIntMap = { 0, 2, 1, 2 };
    final static String[][] JdbcPropChoice = { JdbcOpenModeChoice, null, null, JdbcJetCreateChoice, JdbcTimeStampChoice,
            TMChoice, IzmUnicodeChoice, IzmReleaseOnCloseChoice, JdbcJetCompactChoice, JdbcEscChoice };
    final static int[][] JdbcPropMaps = { JdbcOpenModeIntMap, null, null, null, null, TMChoiceIntMap, null, null,
            JectCompactIntMap, null };
    /**
     * DllInit.getPath() is read once, when the class is initialized.
     */
    final static String[] JdbcPropDefaults = { JdbcOpenModeChoice[0], DllInit.getPath(), "", JdbcJetCreateChoice[0],
            JdbcTimeStampChoice[0], TMChoice[0], IzmUnicodeChoice[1], IzmReleaseOnCloseChoice[1],
            JdbcJetCompactChoice[0], JdbcEscChoice[0] };
    final static int eOpenMode = 0;
    final static int eIzmDllPath = 1;
    final static int eIzmRoyaltyFree = 2;
    final static int eIzmJetCreate = 3;
    final static int eIzmDateAsTimestamp = 4;
    final static int eIzmThreadingModel = 5;
    final static int eIzmUnicode = 6;
    final static int eIzmReleaseOnClose = 7;
    final static int eIzmJetCompact = 8;
    final static int eIzmJdbcEsc = 9;
}
