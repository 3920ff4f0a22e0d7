/*
 * Lists the logged operation kinds, each carrying a message key that getMsg resolves to localized
 * text. getDetail joins the constant name with that text, for example IMPORT gives "IMPORT:"
 * followed by the text for "Importresources".
 */
package quararix.catalogtree;

import quararix.util.StringUtil;

public enum OperationType
{
	ADDRESOURCENODE("Addresourcenode"), // 添加
	UPDATERESOURCENODE("Modifyresourcenode"), // 编辑
	SETRESOURCERIGHT("Modifyresourcepermissions"), // 权限设置
	RESOURCE_PERMISSION("Resourceauthorization"), // 资源授权
	IMPORT("Importresources"),	
	EXPORT("Exportresources"), 
	EXPORTLOG("Exportlog"), 
	DELETELOG("Deletelog"),
	BACKUP("Backuptheknowledgebase"), // 备份
	RESTORE("Recoveryknowledgebase"), // 恢复
	DUPLICATERESOURCE("Copyresources"), // 复制资源
	OLAP_WARNING_STYLE_CREATE("Newalarmformat"), // 新增告警格式
	OLAP_WARNING_STYLE_UPDATE("Modifyalertformat"), // 修改告警格式
	IMPORT_DATABASE_FUNCTIONS("Importdatabasefunctions"), // 导入数据库函数
	ADVANCED_SECURITY_ORDERRULE_UPDATE("Modifysortrule"), // 修改排序规则
	IMPORTUSERS("Importusers"), // 导入用户
	CREATEFOLDER("CreateFolder"),
	RESOURCEMOVETO("ResourceMoveTo"),
	DELETEFOLDER("RemoveFolder"),
	EXECUTE_UPGRADE_TASK("Executeupgradetask"), // 执行升级任务
	;	
	   
		public String getMsg()
    	{
    		return msgKey==null?null:StringUtil.getConfigLanguageValue(msgKey);
    	}
    	
	
	
	
	private final String msgKey;
	
	/**
	 * A constant declared without a key gets a null msgKey, so getMsg returns null and getDetail
	 * returns only the name.
	 */
	OperationType()
	{
		this.msgKey=null;
	}
	
	OperationType(String msgKey)
	{
		this.msgKey=msgKey;
	}
	
	public String getDetail()
	{
		String msg = getMsg();
		return name()+ (msg==null? "":":"+msg);
	}
	
	
}
