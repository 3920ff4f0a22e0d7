/*
 * Contract for running upgrades. It reports whether this is a first upgrade, upgrades the
 * repository for a list of added modules, runs plugin upgrades and resets upgrade history. It also
 * records upgrade log entries, collects IUpgradeHandler callbacks and reports missing modules as a
 * set of strings.
 */
package quararix.repository;

import java.util.List;
import java.util.Set;

import quararix.framework.IModule;

public interface IRepositoryUpgradeHelper {
    /**
     * 升级的情况
     *  1.用户升级（同版本不升级、版本升级）
     *  2.仓库升级
     *  3.首次启动升级=将安装的表全部删除，调用私有升级方法一次性升级
     */
    boolean isFirstUpgrade();
    /**
     * 执行仓库升级
     * @param adds
     */
    boolean upgradeRepository(List<IModule> adds, boolean allModuleInstalled);
    /**
     * 执行插件升级
     * 1.检查插件升级并执行
     */
    void doUpgrade();
    /** 用户升级前需要重置升级的历史记录 */
    void resetList();

    public void addOperationLog(String installed , String type, String detail,
            boolean unInstall);

    void addHandler(IUpgradeHandler handler);

    List<IUpgradeHandler> getOrderedHandlers();
    
    Set<String> checkMissingModules();
}
