/*
 * Uploads a local file to a URL with an HTTP PUT and pushes the outcome onto the expression stack.
 * run pops the URL, the filename and an optional content type, then checks them and the file's
 * existence. It sends the file through the inner FileRequestEntity, which streams the file and can
 * be resent by the retry handler. The result is pushed as a string: the response body or "OK" on
 * status 200, and otherwise an "ERROR: " message built by extractErrorMessageFromStream or from
 * the I/O exception.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Stack;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.nfunk.jep.ParseException;

/**
 * A special class used to support HTTP file uploads.
 */
public class HttpFileUpload extends UFSCustomFunction {
    /**
     * A count of -1 leaves the number of arguments open; run checks curNumberOfParameters to tell
     * a two-argument call from a three-argument call with a content type.
     */
    private static final int NUMBER_OF_PARAMETERS = -1;
    /**
     * Every failure is reported by pushing a string that starts with this prefix rather than by
     * throwing, so callers must check the result text.
     */
    private static final String ERROR_MSG = "ERROR: ";
    /**
     * Passed to DefaultHttpMethodRetryHandler as the number of retries after a recoverable I/O
     * failure.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Creates new instance of object with formInterface.
     *
     * @param formInterface - formInterface for this object.
     */
    public HttpFileUpload(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = NUMBER_OF_PARAMETERS;
    }

    /*
     * @see com.evvalio.ufs.kernel.UFSCustomFunction#run(java.util.Stack)
     */
    @Override
    public void run(Stack inStack) throws FormException, ParseException {
        String filename, url, contentType;
        checkStack(inStack);

        // do this to allow different content types
        Object contentTypeParam = null;
        // Arguments sit on the stack in call order, so a third argument (the content type) is on
        // top and must be popped before the filename and the URL.
        if (curNumberOfParameters == 3) {
            contentTypeParam = inStack.pop();
        }
        Object filenameParam = inStack.pop();
        Object urlParam = inStack.pop();

        url = null;
        filename = null;
        contentType = null;

        // validate parameters
        if (urlParam == null || !(urlParam instanceof String)) {
            inStack.push(ERROR_MSG + "invalid parameter: URL");
            return;
        }
        url = (String) urlParam;

        if (filenameParam == null || !(filenameParam instanceof String)) {
            inStack.push(ERROR_MSG + "invalid parameter: Filename");
            return;
        }
        filename = (String) filenameParam;

        // A content type that is not a String is ignored and stays null, so the request entity
        // reports no content type.
        if (contentTypeParam != null && contentTypeParam instanceof String) {
            contentType = (String) contentTypeParam;
        }

        // create the file to be uploaded
        File file = new File(filename);

        // Checked before any connection is opened, so a missing file costs no network traffic.
        if (!file.exists()) {
            inStack.push(ERROR_MSG + "file does not exist: " + filename);
            return;
        }

        HttpClient client = new HttpClient();
        PutMethod httpPut = new PutMethod(url);
        httpPut.setRequestEntity(new FileRequestEntity(file, contentType));

        // retry up to RETRY_COUNT times when a recoverable exception is thrown,
        // also when the request has already been sent
        DefaultHttpMethodRetryHandler retryhandler = new DefaultHttpMethodRetryHandler(RETRY_COUNT, true);
        // The true flag also allows a retry after the request was already sent, which works
        // because FileRequestEntity.isRepeatable returns true.
        client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, retryhandler);

        int status;
        String errorMesg = null;
        try {
            status = client.executeMethod(httpPut);
            // Only 200 counts as success; any other code, including other 2xx codes such as 201,
            // takes the error path below.
            if (status == HttpStatus.SC_OK) {
                String response = httpPut.getResponseBodyAsString();
                if (response != null) {
                    inStack.push(response);
                } else {
                    inStack.push("OK");
                }
                return;
            }
            // read the error body while the connection is still held
            errorMesg = extractErrorMessageFromStream(status, httpPut);
        } catch (IOException io) {
            inStack.push(ERROR_MSG + io.getMessage());
            return;
        } finally {
            if (httpPut != null) {
                // This runs on every path, including the return after success, so any response
                // body has to be read inside the try block before the connection is released.
                httpPut.releaseConnection();
            }
        }

        // any status other than 200 is reported as an error
        if (httpPut != null) {
            inStack.push(errorMesg);
        }
    }

    /**
     * Builds the error text from the status code and the response body, for example status 404
     * with body "Not Found" gives "ERROR: HTTP Status Code: 404", a blank line, then "Not Found".
     */
    private String extractErrorMessageFromStream(int status, PutMethod httpPut) {
        StringBuffer sb = new StringBuffer();

        sb.append(ERROR_MSG);
        sb.append("HTTP Status Code: " + status);
        sb.append("\n\n");
        String errorMsg = null;

        try {
            errorMsg = httpPut.getResponseBodyAsString();
        } catch (Exception e) {
            // If the body can't be read, the message keeps only the status line.
            errorMsg = null;
        }
        if (errorMsg != null) {
            sb.append(errorMsg);
        }
        return sb.toString();
    }

    /**
     * Request entity that streams the contents of a file.
     */
    private class FileRequestEntity implements RequestEntity {
        private File file = null;
        private String contentType;

        public FileRequestEntity(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.commons.httpclient.methods.RequestEntity#isRepeatable()
         */
        public boolean isRepeatable() {
            // Returning true lets the retry handler resend the body; writeRequest opens a new
            // FileInputStream on each call, so each attempt streams from the first byte.
            return true;
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.commons.httpclient.methods.RequestEntity#getContentType()
         */
        public String getContentType() {
            // May be null when run received no String content type.
            return this.contentType;
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.commons.httpclient.methods.RequestEntity#writeRequest(java.io.OutputStream)
         */
        public void writeRequest(OutputStream out) throws IOException {
            InputStream in = new FileInputStream(this.file);
            try {
                // Copies the file through a 1024-byte buffer, so the whole file is never held in
                // memory.
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Closes the file even when writing to the connection fails.
                in.close();
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.commons.httpclient.methods.RequestEntity#getContentLength()
         */
        public long getContentLength() {
            // The length is read from the file each time it is asked for, not stored at
            // construction.
            return this.file.length();
        }
    }
}
