/*
 * Builds client-side stubs for the report management module: a lazily created single factory
 * returns a dynamic proxy whose ISDKManageReportModule calls pass to a RemoteInvocationHandler
 * bound to the connector and the service name ManageReportService.
 */
package quararix.sdk.managereport;

import java.lang.reflect.Proxy;

import quararix.sdk.ClientConnector;
import quararix.sdk.RemoteInvocationHandler;

public final class ManageReportFactory {

    private static ManageReportFactory instance = null;

    public static ManageReportFactory getInstance() {
        if (null == instance) instance = new ManageReportFactory();
        return instance;
    }

    private ManageReportFactory() {
    }

    public ISDKManageReportModule createServiceStub(ClientConnector conn) {
        return (ISDKManageReportModule) Proxy.newProxyInstance(ISDKManageReportModule.class.getClassLoader(),
                new Class[]{ISDKManageReportModule.class},
                new RemoteInvocationHandler(conn, "ManageReportService")
        );
    }
}
