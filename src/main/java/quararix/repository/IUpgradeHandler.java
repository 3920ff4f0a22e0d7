/*
 * Boolean callbacks around the upgrade and post-upgrade phases, plus an order index.
 */
package quararix.repository;

/**
 * 升级时的处理函数
 */
public interface IUpgradeHandler {

    boolean beforeUpgrade();
    
    boolean afterUpgrade();
    
    boolean beforePostUpgrade();
    
    boolean afterPostUpgrade();
    
    int getOrderIndex();
    
}
