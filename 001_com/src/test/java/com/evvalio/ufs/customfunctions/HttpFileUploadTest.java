/*
 * Starts an in-process HTTP server that answers every request with 404 and a short body. It then
 * runs HttpFileUpload on a URL and an empty temporary file, and checks that the failure comes back
 * as a string on the stack with the status code and the server's body.
 */
package com.evvalio.ufs.customfunctions;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Stack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * httpfileupload with a URL and a file name, against a server on a free port of 127.0.0.1.
 */
public class HttpFileUploadTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theServersErrorTextIsReported() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				byte[] body = "no such folder".getBytes("UTF-8");
				// The uploaded body is closed without being read, because only the reply matters
				// here.
				exchange.getRequestBody().close();
				exchange.sendResponseHeaders(404, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try
		{
			File file = folder.newFile("a.txt");
			Stack<Object> stack = new Stack<Object>();
			stack.addAll(Arrays.asList("http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.txt", file.getPath()));
			HttpFileUpload upload = new HttpFileUpload(null);
			// The function is called outside a parser, so nothing else sets its argument count; it
			// is set here to match the two values on the stack.
			upload.setCurNumberOfParameters(2);
			upload.run(stack);
			assertEquals("ERROR: HTTP Status Code: 404\n\nno such folder", stack.pop());
		}
		finally
		{
			// The server is stopped with no delay in the finally block, so its port is freed even
			// when the assertion fails.
			server.stop(0);
		}
	}
}
