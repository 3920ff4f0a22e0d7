/*
 * Runs Callable tasks asynchronously and hands back a Future for each, either on a shared pool or
 * on an ExecutorService the caller supplies.
 */
package quararix.freequery.client.simplereport;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public interface IJobService {
    /**
     * 提交一个Callable任务提交到一个共享的线程池用并返回其表示其未定结果. 相比Runable接口,Callable接口的call()方法可以返回任务执行的结果,并可以抛出异常.
     *
     * @param task 提交的Callable任务
     */
    public <V> Future<V> submit(Callable<V> task);

    /**
     * 提交一个Callable任务提交到指定的一个共享的线程池用并返回其表示其未定结果. 相比Runable接口,Callable接口的call()方法可以返回任务执行的结果,并可以抛出异常.
     *
     * @param task 提交的Callable任务
     */
    public <V> Future<V> submit(Callable<V> task, ExecutorService exucutorService);
}
