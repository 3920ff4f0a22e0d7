/*
 * A server function called by its action name over HTTP. process gets the raw request and response
 * plus the parsed action parameters, and may throw any exception.
 */
package quararix.module.export;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * IAction由服务器提供统一的访问接口，使客户端方便访问服务器的各项功能，例如addElement、getSourceList等 action的唯一标识为ActionName，用户通过/webresources/actionservice/<ActionName> +
 * ActionParams来访问这些功能
 *
 */
public interface IAction {
    public void process(HttpServletRequest request, HttpServletResponse response, Map<String, String> actionParams)
            throws Exception;
}
