/*
 * Bean-style contract for one operation log record: an id, the acting user's name and alias, a
 * type, detail text, a session id and a time.
 */
package quararix.repository;

import java.util.Date;

public interface IOperationLog {
    public String getId();
    public void setId(String id);
    
    public String getUserName();
    public void setUserName(String userName);
    
    public String getUserAlias();
    public void setUserAlias(String userAlias);
    
    public String getType();
    public void setType(String type);
    
    public String getDetail();
    public void setDetail(String detail);
    
    public String getSessionId();
    public void setSessionId(String sessionId);

    public Date getTime();
    public void setTime(Date time);
    
    /**
     * pid has a getter but no setter in this contract.
     */
    public String getPid();
}
