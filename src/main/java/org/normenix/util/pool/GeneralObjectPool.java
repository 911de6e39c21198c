/*
 * Keeps reusable wrapped objects in a busy set (checked out) and a waiting set (returned), grouped
 * by a pool id built from the creation arguments. The PoolType set given to the constructor fixes
 * the mode: thread mode keys busy objects by pool id and thread id, so repeated getObject calls on
 * one thread share one object through its ref count, while non-thread mode keeps lists of any
 * number of objects per pool id. getObject tries the busy set, then the waiting set, then a new
 * object from the ObjectLifeCycleManager, evicting or taking over idle objects once waitingNum
 * plus busyingNum reaches poolSize. returnObject moves an object whose ref count reaches zero back
 * to waiting, or closes it. Both are synchronized and share the maps and counters.
 */
package org.normenix.util.pool;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map.Entry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pool of Poolable objects. An object's pool id is its create args joined together, each after its
 * length. In thread mode the busy map key also adds "#" and the thread id. Busy and waiting objects
 * together are capped at poolSize.
 */
public class GeneralObjectPool<T extends Poolable> {

	/**
	 * Used for the pool-full warning in getObject.
	 */
	static Log log = LogFactory.getLog(GeneralObjectPool.class);
	
	/**
	 * The set passed to the constructor is stored as is; the mode flags below are read from it
	 * once, in the constructor.
	 */
	EnumSet<PoolType> poolTypes; //参数

	/**
	 * Creates objects in getObject; printAll also calls showDebugStatus on it.
	 */
	protected ObjectLifeCycleManager<T> olfm; //对象生命周期管理

	/**
	 * Milliseconds an object may go without access before a full pool may take it over or close
	 * it; compared with System.currentTimeMillis() minus getLastAccessTime().
	 */
	long timeOut = 300000; // 超时时间

	/**
	 * Milliseconds since last access after which getObject calls checkValid before handing an
	 * object out.
	 */
	long checkPeriod = 300000;
	
	/**
	 * Limit on waitingNum + busyingNum, used to choose between evicting, creating and taking over.
	 */
	int poolSize = 10; // 池的大小

	/**
	 * Default arguments, used when getObject is called with none.
	 */
	Object[] createArgs; // 创建 对象的参数

	/**
	 * Number of stack frames getObject stores in each object's trace in debug mode.
	 */
	int debugTraceLevel = 4;

	/**
	 * Thread mode only: one checked-out object per key of pool id, "#" and thread id.
	 */
	HashMap<String, T> threadBusying; // 按线程的检出列表
	
	/**
	 * Thread mode only: at most one returned object per pool id, open to any thread.
	 */
	HashMap<String, T> threadWaiting; // 按线程的归还列表
	
	/**
	 * Non-thread mode: checked-out objects listed per pool id; filled only in timeout or debug
	 * mode.
	 */
	HashMap<String, LinkedList<T>> nthreadBusying; // 多个检出列表
	/**
	 * Non-thread mode: returned objects per pool id, taken from the front and added at the back,
	 * so the oldest return is reused first.
	 */
	HashMap<String, LinkedList<T>> nthreadWaiting; // 多个归还列表

	/**
	 * Optional; called only by returnObject.
	 */
	PoolActionListener<T> poolActionListener;

	boolean isNoPoolMode;

	boolean isThreadMode;

	boolean isTimeoutMode;

	boolean isDebugMode;

	boolean isSameCreateArgsMode;

	/**
	 * Changed only inside the synchronized getObject, returnObject and cloaseAll; printAll reads
	 * them without the lock.
	 */
	volatile int busyingNum = 0;

	volatile int waitingNum = 0;

	/**
	 * olfm stays null here; the field is protected and getObject calls it.
	 */
	protected GeneralObjectPool(int poolSize, long timeOut, long checkPeriod) {
		this(EnumSet.of(PoolType.REUSE_IF_TIMEOUT, PoolType.REUSE_ONLY_SAME_CREATE_ARGS, PoolType.REUSE_IF_SAME_THREAD),
				null, poolSize, timeOut, checkPeriod);
	}

	/**
	 * Reuses on timeout, only with the same args and per thread, with no default create args.
	 */
	public GeneralObjectPool(ObjectLifeCycleManager<T> olfm, int poolSize, long timeOut, long checkPeriod) {
		this(EnumSet.of(PoolType.REUSE_IF_TIMEOUT, PoolType.REUSE_ONLY_SAME_CREATE_ARGS, PoolType.REUSE_IF_SAME_THREAD),
				olfm, poolSize, timeOut, checkPeriod);
	}
	
	/**
	 * Only adds the type to poolTypes, which printAll lists; isDebugMode and the shutdown hook are
	 * set in the constructor alone.
	 */
	public void setDebug(){
		poolTypes.add(PoolType.SHOW_DEBUG_STATUS_WHEN_EXIT);
	}

	public GeneralObjectPool(EnumSet<PoolType> poolTypes, ObjectLifeCycleManager<T> olfm, int poolSize, long timeOut,
			long checkPeriod, Object... createArgs) {
		this.poolTypes = poolTypes;
		this.olfm = olfm;
		this.poolSize = poolSize;
		this.createArgs = createArgs;
		this.timeOut = timeOut;
		this.checkPeriod = checkPeriod;

		if (poolTypes.contains(PoolType.REUSE_IF_SAME_THREAD)) { //同线程池
			isThreadMode = true;
			threadBusying = new HashMap<String, T>();
			threadWaiting = new HashMap<String, T>();
		} else {
			isThreadMode = false; //非 同线时 支持连接池重用
			nthreadBusying = new HashMap<String, LinkedList<T>>();
			nthreadWaiting = new HashMap<String, LinkedList<T>>();
		}

		isTimeoutMode = poolTypes.contains(PoolType.REUSE_IF_TIMEOUT);
		isDebugMode = poolTypes.contains(PoolType.SHOW_DEBUG_STATUS_WHEN_EXIT);
		isSameCreateArgsMode = poolTypes.contains(PoolType.REUSE_ONLY_SAME_CREATE_ARGS);
		// Without thread mode and without timeout mode nothing could ever be reused, so that case
		// counts as no-pool; for example a set holding only REUSE_ONLY_SAME_CREATE_ARGS gives a
		// no-pool pool.
		isNoPoolMode = poolTypes.contains(PoolType.NO_POOL)||(!isThreadMode&&!isTimeoutMode);
		if (isDebugMode) {
			// 关闭程序时,要调用的方法
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					printAll(System.out);
				}
			});
		}

	}

	public int getDebugTraceLevel() {
		return debugTraceLevel;
	}

	public void setDebugTraceLevel(int debugTraceLevel) {
		this.debugTraceLevel = debugTraceLevel;
	}

	public long getTimeOut() {
		return timeOut;
	}

	public PoolActionListener getPoolActionListener() {
		return poolActionListener;
	}

	public void setPoolActionListener(PoolActionListener<T> poolActionListener) {
		this.poolActionListener = poolActionListener;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	public EnumSet<PoolType> getPoolTypes() {
		return poolTypes;
	}



	/**
	 * 获取一个（告用）封装对象
	 * 
	 */
	public synchronized T getObject(Object... createArgs) throws ObjectLifeCycleException {

		T wt = null;
		boolean isFromBusyingList = false;
		// 用默认参数创建的对象 
		if (createArgs.length == 0) {
			createArgs = this.createArgs;
		}
		
		String poolId = "";
		StringBuffer keybuf = new StringBuffer();
		// Without this mode no arg enters the pool id, so every object falls in one group whatever
		// its args.
		if (isSameCreateArgsMode) { //只使用创建时参数相同的对象
			for (Object arg : createArgs) {
				// Each arg's toString() is appended after its length and ":", so that no two argument
				// lists meet in one id. For example, 1 and "x" give "1:11:x". A null arg throws
				// NullPointerException.
				String text = arg.toString();
				keybuf.append(text.length()).append(':').append(text);
			}
		}
		poolId = keybuf.toString();

		String key = "";
		// In no-pool mode all lookup is skipped and a new object is always created below.
		if (!isNoPoolMode) {
			if (isThreadMode) {
				// For example, pool id "1:11:x" on thread 7 gives the busy key "1:11:x#7".
				keybuf.append("#").append(Thread.currentThread().getId());
			}
			key = keybuf.toString();

			if (isThreadMode) { // 从同一线程下的busying列表取一个 出来
				// A second getObject on the same thread with the same pool id gets the object it
				// already holds; isFromBusyingList keeps it from being stored or counted again, so
				// only its ref count rises.
				isFromBusyingList = (wt = threadBusying.get(key)) != null;
			}

			if (wt == null) { // 从 waittingList (归还列表)里获取一个对象
				if (isThreadMode && threadWaiting.size() > 0) {

					// Only a waiting object with exactly this pool id is reused.
					wt = threadWaiting.remove(poolId); 
					if (wt != null) {
						waitingNum--;
					}

					// 池满时释放一个归还列表中的对象
					if(wt == null && waitingNum+busyingNum >= poolSize){
						T bs = threadWaiting.remove(threadWaiting.keySet().iterator().next());
						bs.realRelease();
						waitingNum--;
					}

				} else if (!isThreadMode && nthreadWaiting.size() > 0) {
					LinkedList<T> list = nthreadWaiting.get(poolId);
					if (list != null && list.size() > 0) {
						wt = list.removeFirst();
						// Emptied lists are removed so every list left in nthreadWaiting holds at
						// least one object, which the eviction below relies on.
						if(list.size() == 0){
							nthreadWaiting.remove(poolId);
						}
						waitingNum--;
					}
					// 池满时释放一个归还列表中的对象
					if(wt == null && waitingNum+busyingNum >= poolSize){
						String listkey = nthreadWaiting.keySet().iterator().next();
						list = nthreadWaiting.get(listkey);
						T bs = list.removeFirst();
						if(list.size() == 0){
							nthreadWaiting.remove(listkey);
						}
						bs.realRelease();
						waitingNum--;
					}
				} else { // 没有 的话 再 重新 建一个
					
					// Reached only when the mode's waiting map is empty; under the cap the new
					// object is made here.
					if (waitingNum + busyingNum < poolSize) {
						wt = olfm.createObject(createArgs);
					} else if (waitingNum + busyingNum >= poolSize) {
						log.warn(new StringBuilder(" pool  full : totalsize: ").append(waitingNum + busyingNum).toString());
						// Full pool: the first busy object idle longer than timeOut is taken over
						// if it has this pool id, or else closed to make room; at most one is
						// handled per call.
						if (isTimeoutMode) { // 在检出列表里找 超时没有再用的过来用
							if (isThreadMode) {
								Iterator<Entry<String, T>> it = threadBusying.entrySet().iterator();
								String delKey = null;
								while (it.hasNext()) {
									Entry<String, T> et = it.next();
									T elem = et.getValue();
									if (System.currentTimeMillis() - elem.getLastAccessTime() > timeOut) {
										if (elem.getPoolId().equals(poolId)) {
											// Taken over: it leaves the other thread's key and is
											// checked out anew under this thread's.
											wt = elem;
											wt.setRefCount(0);
											delKey = et.getKey();
											busyingNum--;
										} else {
											delKey = et.getKey();											
											elem.realRelease();
											busyingNum--;
										}
										break;
									}
								}
								if(delKey!=null){
									threadBusying.remove(delKey);
								}
							} else {

								Iterator<?> it = nthreadBusying.entrySet().iterator();
								String delKey = null;
								outer:
								while (it.hasNext()) {
									@SuppressWarnings("unchecked")
									Entry<String, LinkedList<T>> etl = (Entry<String, LinkedList<T>>) it.next();
                                    LinkedList<T> list = etl.getValue();									
									Iterator<T> listIt = list.iterator();
									while(listIt.hasNext()){
										T elem=  listIt.next();
										if (System.currentTimeMillis() - elem.getLastAccessTime() > timeOut) {
											if (elem.getPoolId().equals(poolId)) {
												// The object stays in its list, so isFromBusyingList
												// keeps it from being added or counted twice.
												wt = elem;
												wt.setRefCount(0);
												isFromBusyingList = true;
											} else {
												// Breaking out right after this removal keeps the
												// list iterator from being used after the list
												// changed.
												list.remove(elem);
												if(list.size()==0){
													delKey = etl.getKey();
												}												
												elem.realRelease();
												busyingNum--;
											}
											break outer;
										}
									}
									
								}
								if(delKey!=null){
									nthreadBusying.remove(delKey);
								}
							}
						}

					}

				}
			}

		} // end if isNoPoolMode

		// 在 同一线程 command<ret> 切换 中有有可能已经关闭的 在这里校验一下
		if (wt != null && System.currentTimeMillis() - wt.getLastAccessTime() >= checkPeriod) {
			if (!wt.checkValid()) {
				wt.realRelease(); // 校验返回 false 就释放
				if (isFromBusyingList) { // the new object below takes its place in the busy list
					busyingNum--;
					// In thread mode the put below overwrites the entry under the same key, so
					// only the list form needs removing.
					if (!isThreadMode)
						nthreadBusying.get(key).remove(wt);
				}
				wt = null;
			}
		}

		// Also reached when the pool is full and nothing could be reused or taken over, so a new
		// object is created then as well.
		if (wt == null) { // 没有可用的对象了,增量创建一个
			wt = olfm.createObject(createArgs);
			isFromBusyingList = false;
		}

		if (!isFromBusyingList) { // 把 找的的对象标为检出
			if (isThreadMode) {
				threadBusying.put(key, wt);
			} else if(isTimeoutMode || isDebugMode){
				if (nthreadBusying.get(key) == null) {
					nthreadBusying.put(key, new LinkedList<T>());
				}
				nthreadBusying.get(key).add(wt);
			}
			busyingNum++;
		}

		if (isTimeoutMode) {
			// Marks the checkout, so a reused or taken-over object starts a fresh timeOut period.
			wt.tagLastAccessTime();
		}

		if (isThreadMode) { //同线程模式 检出时标记池ID和当前线程
			// returnObject rebuilds the busy key from this pool id and the tagged thread's id, so
			// both must be set at each checkout.
			wt.setPoolId(poolId); 
			wt.tagContextThread();
		} else { // returnObject finds the busy list by the pool id
			wt.setPoolId(key);
		}

		if (isDebugMode) {
			StringBuffer tracestr = new StringBuffer("last created by \n");
			StackTraceElement trace[] = new Exception().getStackTrace();
			// Frame 0 is getObject and frame 1 its caller; with level 4, frames 2 to 5 are kept
			// and shown as levels 1 to 4.
			for (int i = 2; i < debugTraceLevel + 2&&i < trace.length; i++) { // 跳过本方法的深度
				tracestr.append("\t\ttrace level: ").append((i - 1)).append(" at ").append(trace[i]).append("\n");
			}

			wt.setTrace(tracestr.toString());
		}

		wt.setInUse(true);
		// Each checkout adds one reference; returnObject moves the object back only when the count
		// falls to zero.
		wt.increaseRef();
		return wt;

	}

	/**
	 * 返回(告用完)一个 对象包装
	 * 
	 */
	public synchronized boolean returnObject(T wt) throws ObjectLifeCycleException {

		if (poolActionListener != null) {
			poolActionListener.onReturn(wt);
		}

		// Example: an object checked out twice on one thread has ref count 2; the first return
		// leaves 1, so it stays busy and false is returned; the second leaves 0 and it moves to
		// waiting.
		wt.decreaseRef();

		// Each return in no-pool mode closes the object; the list upkeep below then runs only in
		// debug mode.
		if (isNoPoolMode) {
			wt.realRelease();
		}

		// 无池模式下只有调试时才继续维护列表
		if ((!isNoPoolMode || isDebugMode) && wt.isInUse() && wt.getRefCount() <= 0) {
			// The busy key is rebuilt as getObject made it, using the thread tagged at checkout,
			// so a return from another thread still finds the entry.
			String key = wt.getPoolId();
			if (isThreadMode) {
				key += "#" + wt.getContextThread().getId();
				threadBusying.remove(key);
				busyingNum--;
			} else {

				LinkedList<T> list = nthreadBusying.get(key);
				list.remove(wt);
				if(list.size()==0){
					nthreadBusying.remove(key);
				}				
				busyingNum--;

			}

			// The counters already exclude this object. Example: poolSize 10 with 9 waiting and 2
			// busy gives 11, so it is closed instead of kept.
			if (waitingNum + busyingNum > poolSize) {
				wt.realRelease();
			} else {

				if (isThreadMode) {
					// 不验证, 重用时也要验证. 不排除在线程切换过程中被另NIO关闭了，再此得确认在已过期
					T displaced = threadWaiting.put(wt.getPoolId(), wt);
					if (displaced != null) { // one waiting object a pool id: the older one is released
						displaced.realRelease();
					} else {
						// Counted only when the map grew; a replacement leaves the count
						// unchanged.
						waitingNum++;
					}
				} else if (isTimeoutMode) {

					if (nthreadWaiting.get(key) == null) {
						nthreadWaiting.put(key, new LinkedList<T>()); 
					}
					nthreadWaiting.get(key).add(wt);
					waitingNum++;

				}
			}

			wt.setInUse(false);
		}

		if (poolActionListener != null) {
			poolActionListener.afterReturn(wt);
		}

		// True only when this call took the object out of use; false while other checkouts still
		// hold it.
		return !wt.isInUse();

	}

	/**
	 * 关闭所有 对象, 并清空队列
	 * 
	 * 
	 */
	public synchronized void cloaseAll() throws ObjectLifeCycleException {

		// Closes every object in the active mode's maps, including ones callers still hold, then
		// zeroes both counters.
		if (isThreadMode) {
			for (Entry<String, T> t : threadBusying.entrySet()) {
				t.getValue().realRelease();
			}
			threadBusying.clear();
			for (Entry<String, T> t : threadWaiting.entrySet()) {
				t.getValue().realRelease();
			}
			threadWaiting.clear();
		} else {
			for (Entry<String, LinkedList<T>> en : nthreadBusying.entrySet()) {
				for (T t : en.getValue()) {
					t.realRelease();
				}
			}
			nthreadBusying.clear();
			for (Entry<String, LinkedList<T>> en : nthreadWaiting.entrySet()) {
				for (T t : en.getValue()) {
					t.realRelease();
				}
			}
			nthreadWaiting.clear();
		}

		busyingNum = 0;
		waitingNum = 0;

	}

	/**
	 * Writes the pool types, counters and each busy and waiting entry with its last method name,
	 * last access time and checkout trace, then the manager's status; the debug shutdown hook
	 * calls it.
	 */
	public void printAll(PrintStream out) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		for (PoolType p : poolTypes) {
			out.print(p + "\t");
		}
		out.println("waiting num\t" + waitingNum + " busying num\t" + busyingNum);

		if (isThreadMode) {
			out.println("list busying list");
			for (Entry<String, T> t : threadBusying.entrySet()) {
				out.println("\tname:\t" + t.getKey());
				out.println("\tlast action:\t" + t.getValue().getLastAction() + "\t"
						+ df.format(new Date(t.getValue().getLastAccessTime())));
				out.println("\t" + t.getValue().getTrace());
			}
			out.println("\t end of busying list");
			out.println("list waiting list");
			for (Entry<String, T> t : threadWaiting.entrySet()) {
				out.println("\tname\t" + t.getKey() + t.getValue() + "#" + t.getValue().getContextThread().getId());
				out.println("\tlast action:\t" + t.getValue().getLastAction() + "\t"
						+ df.format(new Date(t.getValue().getLastAccessTime())));
				out.println("\t" + t.getValue().getTrace());
			}
			out.println("\t end of waiting list");
		} else {
			out.println("list busying list");
			for (Entry<String, LinkedList<T>> en : nthreadBusying.entrySet()) {
				for (T t : en.getValue()) {
					out.println("\tname\t" + en.getKey() + en.getValue());
					out.println("\tlast action:\t" + t.getLastAction() + "\t"
							+ df.format(new Date(t.getLastAccessTime())));
					out.println("\t" + t.getTrace());
				}
			}
			out.println("\t end of busying list");
			out.println("list waiting list");
			for (Entry<String, LinkedList<T>> en : nthreadWaiting.entrySet()) {
				for (T t : en.getValue()) {
					out.println("\tname\t" + en.getKey() + en.getValue());
					out.println("\tlast action:\t" + t.getLastAction() + "\t"
							+ df.format(new Date(t.getLastAccessTime())));
					out.println("\t" + t.getTrace());
				}
			}
			out.println("\t end of waiting list");
		}

		olfm.showDebugStatus(out);
		out.flush();

	}

}
