package quararix.module.export.service;

import java.io.IOException;
import java.io.OutputStream;

import quararix.net.sf.json.JSONObject;

/**
 * Renders the page at the given URL as PDF or PNG into out. Write failures surface as
 * IOException.
 */
public interface IScreenshotService {

    /**
     * 导出资源pdf，输出到指定的流中
     * @param url 页面地址
     * @param options 请求参数
     * @param out OutputStream对象，写pdf数据
     * @throws IOException 异常
     */
    void generatePdf(String url, JSONObject options, OutputStream out) throws IOException;

    /**
     * 导出资源图片，输出到指定的流中
     * @param url 页面地址
     * @param options 请求参数
     * @param out OutputStream对象，写图片数据
     * @throws IOException 异常
     */
    void generatePng(String url, JSONObject options, OutputStream out) throws IOException;

}
