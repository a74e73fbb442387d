/*
 * Stands in for an HttpServletRequest where no real request exists: attributes live in a
 * per-request Hashtable, getSession lazily builds a private DummySession, and every request-data
 * getter returns a fixed empty value. Invalidating the session clears it and marks it invalid,
 * after which getSession(true) replaces it and getSession(false) returns null. The character
 * encoding is only stored and echoed back.
 */
package com.evvalio.ufs.utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * The request registered for threads that run forms without an HTTP caller (background
 * workflow, batch and scheduled tasks, integration calls, the form cache loader). It has no
 * parameters, headers or cookies; attributes are kept, and getSession gives one in-memory session
 * per request so session state works as for a browser.
 */
public class DummyHttpServletRequest implements HttpServletRequest {

    /**
     * Hashtable rejects null keys and values, so a null attribute name throws
     * NullPointerException.
     */
    private Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    /**
     * Stays null until the first getSession(true), so getSession(false) can report that no session
     * exists yet.
     */
    private DummySession session;
    private String characterEncoding;

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return attributes.keys();
    }

    public void setAttribute(String name, Object value) {
        // A null value removes the attribute, as the servlet contract asks, instead of reaching
        // Hashtable.put, which would throw on null.
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public HttpSession getSession() {
        return getSession(true);
    }

    public HttpSession getSession(boolean create) {
        // A new session is made only when none exists or the old one was invalidated, and only if
        // create is true; e.g. after invalidate(), getSession(false) gives null while
        // getSession(true) gives a fresh session with a new id.
        if ((session == null || session.invalid) && create) {
            session = new DummySession();
        }
        // Re-checks invalid so an invalidated session is never returned when create is false.
        return session == null || session.invalid ? null : session;
    }

    public String getRequestedSessionId() {
        return null;
    }

    public boolean isRequestedSessionIdValid() {
        return false;
    }

    public boolean isRequestedSessionIdFromCookie() {
        return false;
    }

    public boolean isRequestedSessionIdFromURL() {
        return false;
    }

    public boolean isRequestedSessionIdFromUrl() {
        return false;
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    /**
     * The name is stored without checking it, so this never throws, and getReader does not use it.
     */
    public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
        characterEncoding = env;
    }

    public int getContentLength() {
        // -1 is the servlet API's value for an unknown length; with the empty streams below it
        // tells readers there is no body.
        return -1;
    }

    public String getContentType() {
        return null;
    }

    public ServletInputStream getInputStream() throws IOException {
        // A zero-length stream makes read() return -1 at once, so callers see end of input rather
        // than null.
        final ByteArrayInputStream empty = new ByteArrayInputStream(new byte[0]);
        return new ServletInputStream() {
            public int read() {
                return empty.read();
            }
        };
    }

    public BufferedReader getReader() throws IOException {
        return new BufferedReader(new StringReader(""));
    }

    public String getParameter(String name) {
        return null;
    }

    /**
     * Empty enumerations and maps let callers loop without null checks, while single-value getters
     * return null as for a missing parameter.
     */
    public Enumeration getParameterNames() {
        return Collections.enumeration(Collections.emptyList());
    }

    public String[] getParameterValues(String name) {
        return null;
    }

    public Map getParameterMap() {
        return Collections.emptyMap();
    }

    public String getAuthType() {
        return null;
    }

    public Cookie[] getCookies() {
        // Null is what the servlet API returns when a request has no cookies;
        // HttpUtil.getCookieValue checks for it.
        return null;
    }

    public long getDateHeader(String name) {
        // -1 is the API's value for an absent header here, as in getIntHeader.
        return -1;
    }

    public String getHeader(String name) {
        return null;
    }

    public Enumeration getHeaders(String name) {
        return Collections.enumeration(Collections.emptyList());
    }

    public Enumeration getHeaderNames() {
        return Collections.enumeration(Collections.emptyList());
    }

    public int getIntHeader(String name) {
        return -1;
    }

    public String getMethod() {
        return null;
    }

    public String getPathInfo() {
        return null;
    }

    public String getPathTranslated() {
        return null;
    }

    public String getContextPath() {
        // Empty string rather than null, as the servlet API gives for the root context, so callers
        // that concatenate paths still get a valid string.
        return "";
    }

    public String getQueryString() {
        return null;
    }

    public String getRemoteUser() {
        return null;
    }

    public boolean isUserInRole(String role) {
        return false;
    }

    public Principal getUserPrincipal() {
        return null;
    }

    public String getRequestURI() {
        return "";
    }

    public StringBuffer getRequestURL() {
        // A new empty buffer on each call, so appending to it cannot affect later calls;
        // HttpUtil.buildRequestURL gets "" from it.
        return new StringBuffer();
    }

    public String getServletPath() {
        return "";
    }

    public String getProtocol() {
        return null;
    }

    public String getScheme() {
        return null;
    }

    public String getServerName() {
        return null;
    }

    public int getServerPort() {
        return -1;
    }

    public String getRemoteAddr() {
        return null;
    }

    public String getRemoteHost() {
        return null;
    }

    public int getRemotePort() {
        return -1;
    }

    public String getLocalName() {
        return null;
    }

    public String getLocalAddr() {
        return null;
    }

    public int getLocalPort() {
        return -1;
    }

    public Locale getLocale() {
        // Falls back to the JVM default locale, and getLocales gives a one-element enumeration of
        // the same locale.
        return Locale.getDefault();
    }

    public Enumeration getLocales() {
        return Collections.enumeration(Collections.singletonList(Locale.getDefault()));
    }

    public boolean isSecure() {
        return false;
    }

    public RequestDispatcher getRequestDispatcher(String path) {
        return null;
    }

    public String getRealPath(String path) {
        return null;
    }

    /**
     * A session kept in memory for the life of its request.
     */
    private static class DummySession implements HttpSession {

        /**
         * A random UUID gives each session a distinct id that stays fixed for its life.
         */
        private final String id = UUID.randomUUID().toString();
        private final long creationTime = System.currentTimeMillis();
        private Hashtable<String, Object> attributes = new Hashtable<String, Object>();
        /**
         * -1 means no timeout; nothing here expires the session whatever value is set.
         */
        private int maxInactiveInterval = -1;
        /**
         * Read directly by the enclosing request's getSession to decide whether to hand out or
         * replace this session.
         */
        private boolean invalid;

        public long getCreationTime() {
            return creationTime;
        }

        public String getId() {
            return id;
        }

        /**
         * No access is tracked, so the last access time stays the creation time.
         */
        public long getLastAccessedTime() {
            return creationTime;
        }

        public ServletContext getServletContext() {
            return null;
        }

        public void setMaxInactiveInterval(int interval) {
            maxInactiveInterval = interval;
        }

        public int getMaxInactiveInterval() {
            return maxInactiveInterval;
        }

        public HttpSessionContext getSessionContext() {
            return null;
        }

        public Object getAttribute(String name) {
            return attributes.get(name);
        }

        /**
         * The older getValue, getValueNames, putValue and removeValue names each delegate to the
         * attribute methods.
         */
        public Object getValue(String name) {
            return getAttribute(name);
        }

        public Enumeration getAttributeNames() {
            return attributes.keys();
        }

        public String[] getValueNames() {
            // Copies the keys into a new array, so later attribute changes do not alter the
            // returned names.
            return attributes.keySet().toArray(new String[0]);
        }

        public void setAttribute(String name, Object value) {
            // Same null-means-remove rule as the request's setAttribute, keeping nulls out of the
            // Hashtable.
            if (value == null) {
                attributes.remove(name);
            } else {
                attributes.put(name, value);
            }
        }

        public void putValue(String name, Object value) {
            setAttribute(name, value);
        }

        public void removeAttribute(String name) {
            attributes.remove(name);
        }

        public void removeValue(String name) {
            removeAttribute(name);
        }

        public void invalidate() {
            // Clears first so the session drops its values; the enclosing request then replaces it
            // on the next getSession(true).
            attributes.clear();
            invalid = true;
        }

        public boolean isNew() {
            // Always true, since no client ever joins this session.
            return true;
        }
    }
}
