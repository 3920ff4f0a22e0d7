package quararix.schedule;

import java.util.List;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;
import quararix.module.export.pojo.OfflineExport;

/**
 * Runs schedules and tasks on demand, as the SDK's ScheduleTaskService calls them.
 */
@RemoteInterface
public interface IScheduleSDK extends IModule {
	List<OfflineExport> run(String scheduleId);

	OfflineExport runTaskById(String taskId);
}
