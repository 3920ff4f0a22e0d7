/*
 * Contract for an index module: it sets the index directory, adds and deletes documents, searches
 * them by id, field value, keywords or references, and runs queued commands.
 */
package quararix.index;

import java.io.IOException;
import java.util.List;

import quararix.framework.IModule;

public interface IIndexService extends IModule{
	//目录设置 <基本菜单> 
	void setIndexDirectory(String directory) throws IOException;
	String getIndexDirectory() throws IOException;
	IndexStatus getIndexStatus();
	void setReindexing(boolean status);
	
	// 清除索引 <基本菜单>
	void cleanIndex() throws IOException;
	/**
	 * Unlike cleanIndex, this reports the outcome of the manual clean as a boolean.
	 */
	boolean cleanManualIndex() throws IOException;
	
	// 重建文档
	void addDocument(IDocument doc) throws IOException;
	void addDocuments(List<IDocument> docs) throws IOException;
	void deleteDocument(String id) throws IOException;
	void deleteDocuments(List<IDocument> docs) throws IOException;
	void commit() throws IOException;

	// 查询文档 <高级|搜索所有|标签检索>
	IDocument searchDocumentById(String id) throws IOException;
	List<IDocument> searchByFieldValue(String fieldName, String fieldValue) throws IOException;
	
	// 搜索文档 <基本菜单|搜索所有>
	List<String> presearch(String content, List<String> types, String label) throws IOException;
	/**
	 * Takes the same content, types and label arguments as presearch, plus pageIndex and pageSize
	 * to pick one page of results.
	 */
	List<IDocument> searchByKeywords(String content, List<String> types, String label, int pageIndex, int pageSize) throws IOException;
	List<IDocument> searchByReferenced(IDocument doc, List<String> types, boolean isSame) throws IOException;
	List<IDocument> searchByReferenced2(IDocument doc, List<String> types, boolean isSameType) throws IOException;
	/**
	 * The three reference searches each take a source document, a list of types and a same-type
	 * flag, and return matching documents.
	 */
	List<IDocument> searchReferringTo(IDocument doc, List<String> types, boolean isSameType) throws IOException;
	
	// 执行命令 <重建索引|清除签名|重建签名|重建缓存>
	void addCommand(IIndexCommand cmd) throws InterruptedException;
	
	// 重建索引的进度
	double getRebuildIndexProgress();
	
	// 会先检查是否正在重建索引
	void addDelayCommand(IIndexCommand cmd) throws InterruptedException;
}
