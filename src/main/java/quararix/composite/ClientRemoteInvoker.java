package quararix.composite;

/**
 * A remote call for the client to make, as returned by the ICompositeModule open methods.
 */
public class ClientRemoteInvoker {
}
