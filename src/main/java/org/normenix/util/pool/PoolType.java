package org.normenix.util.pool;

/**
 * 池 种类(添加到set 中 只对是否存在进行判断).
 * <li> REUSE_IF_TIMEOUT 超时后重用
 * <li> REUSE_ONLY_SAME_CREATE_ARGS 只重用相同参数的连接
 * <li> REUSE_IF_SAME_THREAD 只重用本线程内的连接
 * <li> NO_POOL 没有连接池,连接用完即关闭
 * <li> SHOW_DEBUG_STATUS_WHEN_EXIT 退出时打印当前状态
 *
 */
public enum PoolType {
	
	/**
	 * Pooling is also switched off when neither REUSE_IF_TIMEOUT nor REUSE_IF_SAME_THREAD is set.
	 */
	NO_POOL,
	REUSE_IF_TIMEOUT,	
	REUSE_IF_SAME_THREAD,
	REUSE_ONLY_SAME_CREATE_ARGS,
	SHOW_DEBUG_STATUS_WHEN_EXIT
}
