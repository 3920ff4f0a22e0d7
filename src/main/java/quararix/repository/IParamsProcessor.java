package quararix.repository;

import java.util.List;

/**
 * 参数处理器
 * @see quararix.repository.IOperationLog
 */
public interface IParamsProcessor {
    /**
     * 处理参数
     * @param oper 操作日志类型
     * @param params 参数
     */
    String process(String oper, List params, String targetLanguage);
    /**
     * @param type 操作日志类型
     * @return boolean 是否能处理
     */
    boolean canProcess(String type);
}
