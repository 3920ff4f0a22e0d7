package quararix.framework;

/**
 * A module of the server: the framework creates it, wires it and publishes it under a service
 * name.
 */
public interface IModule {
}
