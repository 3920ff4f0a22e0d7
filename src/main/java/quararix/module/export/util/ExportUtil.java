/*
 * Gets the export module by loading one fixed class name through reflection, typed as
 * IExportModule.
 */
package quararix.module.export.util;

import quararix.module.export.IExportModule;

public final class ExportUtil {

	private ExportUtil() {
		
	}

	public static IExportModule getExportModule() {
		// 尝试从class读取
		return quararix.util.ReflectUtil.getInstance("quararix.module.export.ExportModule",
				IExportModule.class);
	}	
}
