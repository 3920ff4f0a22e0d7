package quararix.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.QuararixException;
import quararix.catalogtree.CatalogElement;
import quararix.catalogtree.CatalogTreeErrorCode;
import quararix.catalogtree.CatalogTreeModule;
import quararix.catalogtree.ICatalogElement;
import quararix.fake.FakeHttpRequest;
import quararix.module.export.offline.ReportOfflineTask;
import quararix.module.export.pojo.OfflineExport;
import quararix.module.export.util.ExportErrorCode;
import quararix.repository.IDAOModule;
import quararix.state.IStateModule;
import quararix.util.CatalogElementType;
import quararix.util.StringUtil;
import quararix.util.UUIDGenerator;
import quararix.util.XmlUtility;

/**
 * Runs tasks and schedules (catalog elements TASK and SCHEDULE) when called; there is no timer. A
 * task, <task report="report id" export-type="CSV"/>, is the offline export of a report
 * (ReportOfflineTask) to the storage location of the settings (AbstractOfflineTask), run on a
 * worker thread in its own request and transaction while the call waits for it. A schedule,
 * <schedule><task id="task id"/>...</schedule>, runs its tasks in their order.
 */
public final class ScheduleSDK implements IScheduleSDK {
	private static final ScheduleSDK INSTANCE = new ScheduleSDK();

	private final ExecutorService worker = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "ScheduleSDK");
		thread.setDaemon(true);
		return thread;
	});
	private CatalogTreeModule catalogTree;
	private IDAOModule daoModule;
	private IStateModule stateModule;

	private ScheduleSDK() {
	}

	public static ScheduleSDK getInstance() {
		return INSTANCE;
	}

	public void setCatalogTree(CatalogTreeModule catalogTree) {
		this.catalogTree = catalogTree;
	}

	public void setDaoModule(IDAOModule daoModule) {
		this.daoModule = daoModule;
	}

	public void setStateModule(IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	/**
	 * @return the record of each task's export, in the schedule's order
	 * @throws QuararixException TASK_NOT_FOUND when the id is not a schedule's, or a task's is unknown
	 */
	public List<OfflineExport> run(String scheduleId) {
		List<OfflineExport> records = new ArrayList<OfflineExport>();
		NodeList tasks = definition(scheduleId, CatalogElementType.SCHEDULE).getElementsByTagName("task");
		for (int i = 0; i < tasks.getLength(); i++) {
			records.add(runTaskById(((Element) tasks.item(i)).getAttribute("id")));
		}
		return records;
	}

	/**
	 * @return the export's record: EXPORT_FINISHED once stored, EXPORT_FAILED with its error
	 * @throws QuararixException TASK_NOT_FOUND when the id is not a task's; before any record, the
	 *             errors of the task's report, export type and storage location settings
	 */
	public OfflineExport runTaskById(String taskId) {
		Element task = definition(taskId, CatalogElementType.TASK);
		ICatalogElement report = catalogTree.getCatalogElementById(task.getAttribute("report"));
		String id = UUIDGenerator.generate();
		String alias = StringUtil.isNullOrEmpty(report.getAlias()) ? report.getName() : report.getAlias();
		ReportOfflineTask export = new ReportOfflineTask(id, report.getId(), report.getName(), alias, report.getType(),
				task.getAttribute("export-type"), new FakeHttpRequest(stateModule.getRequest()));
		Future<String> done = worker.submit(() -> {
			try {
				String status = export.call();
				daoModule.doCommit();
				return status;
			} finally {
				daoModule.closeSession();
			}
		});
		try {
			done.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new QuararixException(ExportErrorCode.EXPORT_ERROR, e);
		} catch (ExecutionException e) {
			throw e.getCause() instanceof QuararixException ? (QuararixException) e.getCause()
					: new QuararixException(ExportErrorCode.EXPORT_ERROR, e.getCause());
		}
		return (OfflineExport) daoModule.currentSession().get(OfflineExport.class, id);
	}

	private Element definition(String id, CatalogElementType type) {
		ICatalogElement element;
		try {
			element = catalogTree.getCatalogElementById(id);
		} catch (QuararixException e) {
			if (e.getErrorCode() != CatalogTreeErrorCode.CATALOG_ELEMENT_NOT_FOUND) {
				throw e;
			}
			element = null;
		}
		if (element == null || !type.name().equals(element.getType())) {
			throw new QuararixException(ExportErrorCode.TASK_NOT_FOUND).setDetail(id);
		}
		return XmlUtility.parse(((CatalogElement) element).getContent()).getDocumentElement();
	}
}
