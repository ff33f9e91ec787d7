package stubs.server;

import app.network.request.HttpClients;

import org.junit.rules.ExternalResource;

/** Starts the server stand-ins on a loopback port for each test and points the host setting at them. */
public class StandIns extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty(HttpClients.PROPERTY, server.address());
    }

    @Override
    protected void after() {
        System.clearProperty(HttpClients.PROPERTY);
        server.stop();
    }
}
