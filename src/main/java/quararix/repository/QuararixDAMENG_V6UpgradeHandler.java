/*
 * Adds nothing: it inherits all of the DAMENG SQL behaviour, including the shared static type map.
 */
package quararix.repository;

public class QuararixDAMENG_V6UpgradeHandler extends QuararixDAMENGUpgradeHandler {

}
