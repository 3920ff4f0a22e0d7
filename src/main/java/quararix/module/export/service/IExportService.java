package quararix.module.export.service;

import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Entry point for exporting a resource; accept tells whether this service handles a given
 * resource type. In both export methods, the resource id comes in params (pageId).
 */
public interface IExportService {

    /**
     * 判断是否支持指定的资源类型
     * @param resourceType 资源类型
     * @return 返回true表示支持该类型，false表示不支持
     */
    boolean accept(String resourceType);

    /**
     * 导出资源，以附件方式输出
     * @param request HttpServletRequest对象
     * @param response HttpServletResponse对象
     * @param resourceType 资源类型
     * @param params 请求参数
     */
    void export(HttpServletRequest request, HttpServletResponse response, String resourceType, Map<String, String> params);

    /**
     * 导出资源，输出到指定的流中
     * @param out OutputStream对象，写导出数据
     * @param resourceType 资源类型
     * @param params 请求参数
     */
    void export(OutputStream out, String resourceType, Map<String, String> params);

}
