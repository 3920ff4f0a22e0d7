/*
 * Carries one operation log record as a mutable bean with a plain getter and setter per field and
 * no checks, so each value is exactly what the caller or a binder sets, and any field left unset
 * stays null.
 */
package quararix.sdk.service.operationlog;

import java.util.Date;

/**
 * One operation log record read through OperationLogService.
 */
public class OperationLog {
    private String id;
    private String userName;
    private String userAlias;
    private String type;
    private String detail;
    /**
     * The only non-string field; the setter stores and the getter returns the same Date instance.
     */
    private Date time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
