/*
 * Handles server exceptions, with project and request context or returning a string.
 */
package quararix.framework;

public interface IServerExceptionHandler {
	void processException(Object project, Object serviceRequest, Exception e);
	String processException(Exception e);
}
