/*
 * Declares an HTTP POST handler and a method that builds a string from an instance name, a method
 * name and an exception.
 */
package quararix.framework.rmi;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IRMIServlet {
	void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException;
	
	String  getExceptionString(String instanceName,String methodName,Exception ex);
}
