package quararix.module.export.service;

import java.io.IOException;
import java.io.OutputStream;

import quararix.net.sf.json.JSONObject;

/**
 * Renders the resource with the given id as PDF or PNG into out. Write failures surface as
 * IOException.
 */
public interface IScreenshotService {

    /**
     * 导出资源pdf，输出到指定的流中
     * @param id 资源id
     * @param options 请求参数
     * @param out OutputStream对象，写pdf数据
     * @throws IOException 异常
     */
    void generatePdf(String id, JSONObject options, OutputStream out) throws IOException;

    /**
     * 导出资源图片，输出到指定的流中
     * @param id 资源id
     * @param options 请求参数
     * @param out OutputStream对象，写图片数据
     * @throws IOException 异常
     */
    void generatePng(String id, JSONObject options, OutputStream out) throws IOException;

}
