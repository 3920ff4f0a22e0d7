/*
 * Post task that reports a new version and a date.
 */
package quararix.repository;

import java.util.LinkedHashSet;
import java.util.Set;

public interface ISimplePostTask {
	String getNewVersion();//新版本号
	
	String getDate();//读取工程期date日期（格式为：“yyyy-MM-dd HH:mm:ss”或为空（默认为new Date(0)））
	
	/**
	 * As an interface field this is implicitly static: one mutable, insertion-ordered set shared
	 * by all users.
	 */
	public static final Set<String> MODULES = new LinkedHashSet<String>();
	
}
