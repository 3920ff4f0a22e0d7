/*
 * Table contract that is also an expression item, adding a table type and per-user row permission
 * filters, returned as an SQL part or as an expression and keyed by user id.
 */
package quararix.freequery.metadata;

import quararix.freequery.expression.IExpression;
import quararix.freequery.expression.IExpressionItem;
import quararix.freequery.repository.ITable;
import quararix.freequery.util.TableType;

public interface AbstractTable extends IExpressionItem, ITable {

	/**
	 * 返回metadata表类型
	 */
	public TableType getType();
	
	/**
	 * 返回metadata的ID
	 */
	@Override
	public String getId();
	
	/**
	 * 根据用户的ID得到权限表达式sqlpart
	 * @param userID
	 * @return
	 */
	public SQLPart getRowPermissionSQLPart(String userID);
	
	/**
	 * 根据用户的ID得到权限表达式expression
	 * @param userID
	 * @return
	 */
	public IExpression getRowPermissionExp(String userID);
	
}
