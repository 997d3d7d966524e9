package com.calvatro.sc.export.dao;

import com.calvatro.sc.export.model.AsyncTaskDTO;
import com.calvatro.sc.export.model.AsyncTaskPO;

import java.util.List;

/**
 * Persistence for async import/export tasks. Pass the same AsyncTaskDTO conditions to
 * asyncTaskCount and asyncTaskPageList so the total matches the pages.
 */
public interface AsyncTaskDao {

	/**
	 * 事件持久化
	 * @param task
	 * @return
	 */
	long eventPersistence(AsyncTaskPO task);

	/**
	 * 反馈生成文件成功
	 * @param dto
	 */
	void genericFileSuccess(AsyncTaskPO dto);

	/**
	 * 反馈生成文件失败
	 * @param dto
	 */
	void genericFileFailure(AsyncTaskPO dto);

	/**
	 * 查询当前事件之前所有未完成的事件
	 * @param task
	 * @return
	 */
	List<AsyncTaskPO> noFinishEvent(AsyncTaskPO task);

	/**
	 * 查询异步任务列表
	 * @param task
	 * @return
	 */
	List<AsyncTaskPO> getAsyncTaskList(AsyncTaskPO task);

	/**
	 * 查询异步事件状态
	 * @param task
	 * @return
	 */
	List<AsyncTaskPO> getAsyncEventStatus(AsyncTaskPO task);

	/**
	 * 获取事件进度
	 * @param task
	 * @return
	 */
	int getAsyncEventCount(AsyncTaskPO task);

	/**
	 * 根据条件统计异步任务条目数
	 * @param p
	 * @return
	 */
	int asyncTaskCount(AsyncTaskDTO p);

	/**
	 * 根据条件分页查询异步任务
	 * @param p
	 * @return
	 */
	List<AsyncTaskPO> asyncTaskPageList(AsyncTaskDTO p);
}
