/*
 * Starts a local JDK HttpServer that answers every request with a serialized
 * ReconnectionRequiredException. It points ServerCommander at that server with a null last init
 * argument, and expects callServer2 to report the reply as a ServerRequestException. The server is
 * stopped in finally whatever the outcome.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.server.FormCommand;
import com.evvalio.ufs.designer.server.ReconnectionRequiredException;

import com.sun.net.httpserver.HttpServer;

import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

public class ServerCommanderTest
{
    @Test(expected = ServerRequestException.class)
    public void reconnectionRequestWithoutAppletIsReportedAsFailure() throws Exception
    {
        // A server that answers every command with "session no longer connected".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Read the whole request body before replying so the client can finish writing its
            // command.
            while (exchange.getRequestBody().read() != -1) { }
            exchange.sendResponseHeaders(200, 0);
            ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
            out.writeObject(new ReconnectionRequiredException("Session id S1 is no longer connected"));
            out.close();
        });
        server.start();
        try
        {
            ServerCommander.Instance().init("127.0.0.1", server.getAddress().getPort(), "ufs", null);
            ServerCommander.Instance().callServer2(new FormCommand("S1"));
        }
        finally
        {
            server.stop(0);
        }
    }
}
