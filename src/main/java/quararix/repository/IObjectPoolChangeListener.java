/*
 * Declares no methods; DAOModule.registerObjectPoolChangeListener takes one as its argument.
 */
package quararix.repository;

public interface IObjectPoolChangeListener {
}
