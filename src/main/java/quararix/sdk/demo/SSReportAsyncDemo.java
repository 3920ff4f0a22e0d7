/*
 * Exports a spreadsheet report on a worker thread while the main thread repeatedly fetches and
 * prints the server's progress for it. The two threads share the map mark: the worker puts the
 * entry finish once the export ends, whether it succeeded or failed, and the main loop stops
 * polling when it sees that entry, then closes the connector. Server url, password and output file
 * come from the system properties quararix.url, quararix.password and quararix.output, with
 * defaults when they are unset.
 */
package quararix.sdk.demo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import quararix.sdk.ClientConnector;
import quararix.sdk.service.spreadsheetreport.SSReport;
import quararix.sdk.service.timeconsuming.RunningInfo;
import quararix.sdk.service.timeconsuming.RunningInfoItem;

public final class SSReportAsyncDemo
{
	private static final String URL = System.getProperty("quararix.url", "http://localhost:9080/quararix");
	private static final String USERNAME = "admin";
	private static final String PASSWORD = System.getProperty("quararix.password", "");
	private static final String REPORT_ID = "I8a8a8a8301717b337b33c2b601717c482dac035e";

	private SSReportAsyncDemo()
	{
	}

	/**
	 * 异步执行表格报表，然后在客服端同步获取超时信息，并导出。
	 * 
	 * @param args
	 *            传入参数
	 */
	public static void main(String[] args) throws InterruptedException
	{
		ClientConnector connector = new ClientConnector(URL);
		// 以admin登陆
		connector.open(USERNAME, PASSWORD);
		SSReport report = new SSReport(connector);

		// 打开指定的表格报表
		report.open(REPORT_ID);

		// A ConcurrentHashMap makes the worker's put visible to the main thread's get without
		// extra locking.
		Map<String, Boolean> mark = new ConcurrentHashMap<String, Boolean>();
		// 新开一个线程来导出表格报表，并标记finish为true
		new Thread(new Runnable()
		{
			public void run()
			{
				FileOutputStream os = null;
				try
				{
					// 导出文件输出到E:/tmp/test.xlsx（或 -Dquararix.output 指定的文件）
					os = new FileOutputStream(new File(System.getProperty("quararix.output", "E:/tmp/test.xlsx")));
					report.doExport("EXCEL2007", os);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} finally
				{
					// Set in finally, so a missing output file or any other exception from the
					// export still ends the polling loop in main.
					mark.put("finish", true);
					if (os != null)
					{
						try
						{
							os.close();
						} catch (Exception ex)
						{
							;
						}
					}
				}
			}
		}).start();

		// 构造超时信息
		RunningInfo runningInfo = report.getExecutingState();
		// The state printed in each pass is the one fetched before it, and a new one is fetched
		// every 500 ms; if the export finishes before the first check, nothing is printed at all.
		while (mark.get("finish") == null)
		{
			// 打印超时信息
			printRunningInfo(runningInfo);
			runningInfo = report.getExecutingState();
			// 休眠一段时间，不要太频繁的去刷新超时信息
			Thread.sleep(500);
		}
		System.out.println("处理完成");
		connector.close();
	}

	/**
	 * Prints the current step, the step details and the asynchronous tasks in that order; each
	 * part returns early when the state is null.
	 */
	private static void printRunningInfo(RunningInfo runningInfo)
	{
		printMainInfo(runningInfo);
		printDetail(runningInfo);
		printAsyncInfo(runningInfo);
	}

	private static void printMainInfo(RunningInfo runningInfo)
	{
		if (runningInfo == null)
		{
			return;
		}
		// 打印当前服务器正在进行的步骤的超时信息
		// 正在进行的步骤为null，表示服务器正在进行处理，不知道当前进行到哪一步了
		if (runningInfo.getCurrentItem() == null)
		{
			System.out.println("服务器正在处理");
		}
		// 如果当前步骤完成，则打印"处理完成"
		else if (runningInfo.getCurrentItemFinished())
		{
			System.out.println(runningInfo.getCurrentItem().getName() + "：处理完成");
		}
		else
		{
			System.out.println(runningInfo.getCurrentItem().getName() + "：处理中");
		}
	}

	private static void printDetail(RunningInfo runningInfo)
	{
		if (runningInfo == null)
		{
			return;
		}
		// 打印执行步骤的明细信息
		System.out.println("明细：");
		// 步骤分两级,只打印第一级
		for (RunningInfoItem ele : runningInfo.getAllItems())
		{
			// getCost is printed as milliseconds, and getStartTime is passed to Date as
			// milliseconds since the epoch.
			System.out.println(ele.getName() + "耗时：" + ele.getCost() + "ms，开始时间：" + new Date(ele.getStartTime()));
		}
	}

	private static void printAsyncInfo(RunningInfo runningInfo)
	{
		if (runningInfo == null)
		{
			return;
		}
		// 打印所有异步执行的步骤的超时信息
		int i = 1;
		// Tasks are numbered from 1 in the order getAsyncInfos returns them; the counter is local,
		// so numbering restarts on every poll.
		for (RunningInfo ele : runningInfo.getAsyncInfos())
		{
			System.out.print("异步任务" + i++ + ":");
			// 如果该异步步骤已完成
			if (ele.getIsFinished())
			{
				System.out.println("处理完成");
			}
			else
			{
				// 如果该异步步骤尚未开始执行，该步骤需要排队
				if (ele.getCurrentItem() == null)
				{
					System.out.println("等待处理");
				}
				else
				{
					System.out.println("处理中");
					// 当前步骤是否已完成
					if (ele.getCurrentItemFinished())
					{
						System.out.println(ele.getCurrentItem().getName() + "：处理完成");
					}
					else
					{
						System.out.println(ele.getCurrentItem().getName() + "：处理中");
					}
				}

			}
			// Each task's own first-level steps are listed right after its status line.
			printDetail(ele);
		}
	}

}
