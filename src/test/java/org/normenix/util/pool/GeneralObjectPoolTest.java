/*
 * Exercises GeneralObjectPool through PoolableObjectWrapper, with the test class as its
 * ObjectLifeCycleManager: it counts objects made and closed, answers validity checks from a flag
 * and names close as the method that returns an object. The pool is built lazily on the first get,
 * so fields set before that call shape it. JUnit 3 runs each test on a fresh instance, so all
 * state starts over.
 */
package org.normenix.util.pool;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Vector;

import junit.framework.TestCase;

public class GeneralObjectPoolTest extends TestCase implements ObjectLifeCycleManager<PoolableObjectWrapper<GeneralObjectPoolTest.Res>> {

	public interface Res {
		String name();
		void close();
	}

	GeneralObjectPool<PoolableObjectWrapper<Res>> pool;
	/**
	 * size is read only when get builds the pool, so a test must set it before its first get.
	 */
	int created, closed, size = 5;
	boolean valid = true;

	/**
	 * An object's name is its first create arg. Its own close fails the test, so the tests rely on
	 * the wrapper stopping close on the proxy.
	 */
	public PoolableObjectWrapper<Res> createObject(final Object... args) {
		created++;
		return new PoolableObjectWrapper<Res>(new Res() {
			public String name() { return (String) args[0]; }
			public void close() { fail("close must not reach the pooled object"); }
		}, pool, this, Res.class);
	}

	public boolean checkValid(PoolableObjectWrapper<Res> obj) { return valid; }
	public void closeObject(PoolableObjectWrapper<Res> obj) { closed++; }
	public String getCloseMethod() { return "close"; }
	public void showDebugStatus(PrintStream out) { }

	/**
	 * Types count only on the call that builds the pool; later calls ignore them, and every call
	 * asks for "x".
	 */
	PoolableObjectWrapper<Res> get(PoolType... types) {
		if (pool == null) {
			EnumSet<PoolType> set = EnumSet.of(PoolType.REUSE_ONLY_SAME_CREATE_ARGS, types);
			pool = new GeneralObjectPool<PoolableObjectWrapper<Res>>(set, this, size, 60000, 60000);
		}
		return pool.getObject("x");
	}

	public void testSameThreadReuse() {
		PoolableObjectWrapper<Res> a = get(PoolType.REUSE_IF_SAME_THREAD);
		assertSame(a, get());
		assertEquals(2, a.getRefCount());
		// With two references out, the first close only drops the count; the object stays in use
		// until the second.
		a.getProxy().close();
		assertTrue(a.isInUse());
		a.getProxy().close();
		assertFalse(a.isInUse());
		assertSame(a, get());
		assertEquals(1, created);
		assertEquals(0, closed);
	}

	public void testTimeoutModeReusesSameArgs() {
		PoolableObjectWrapper<Res> a = get(PoolType.REUSE_IF_TIMEOUT);
		a.getProxy().close();
		// The idle "x" object is not handed out for "y", so a new one is made; the next "x"
		// request gets the idle one back.
		PoolableObjectWrapper<Res> y = pool.getObject("y");
		assertNotSame(a, y);
		assertEquals("y", y.getProxy().name());
		assertSame(a, get());
		assertEquals(0, closed);
	}

	public void testFullPoolReleasesIdleObject() {
		size = 2;
		for (PoolType type : new PoolType[] { PoolType.REUSE_IF_TIMEOUT, PoolType.REUSE_IF_SAME_THREAD }) {
			pool = null;
			closed = 0;
			get(type).getProxy().close();
			pool.getObject("b");
			// the count drops only when an object leaves the waiting list, so "c" finds the pool full
			pool.getObject("c");
			assertEquals(1, closed);
			assertEquals(0, pool.waitingNum);
			assertEquals(2, pool.busyingNum);
		}
	}

	public void testEmptiedWaitingListIsDropped() {
		size = 1;
		PoolableObjectWrapper<Res> a = get(PoolType.REUSE_IF_TIMEOUT);
		a.getProxy().close();
		assertSame(a, get());
		// full, with no waiting list left to release from: created over the size
		assertEquals("b", pool.getObject("b").getProxy().name());
		assertEquals(2, created);
	}

	public void testSameThreadLosesNoReturnedObject() throws InterruptedException {
		PoolableObjectWrapper<Res> a = get(PoolType.REUSE_IF_SAME_THREAD);
		final Vector<PoolableObjectWrapper<Res>> other = new Vector<PoolableObjectWrapper<Res>>();
		Thread t = new Thread() {
			public void run() { other.add(get()); }
		};
		t.start();
		t.join();
		assertNotSame(a, other.get(0));
		a.getProxy().close();
		// a returned object of the same pool id displaces the one waiting
		other.get(0).getProxy().close();
		assertEquals(1, pool.waitingNum);
		pool.cloaseAll();
		assertEquals(2, closed);
	}

	public void testTakenOverObjectMovesToThisThread() throws InterruptedException {
		size = 1;
		final Vector<PoolableObjectWrapper<Res>> other = new Vector<PoolableObjectWrapper<Res>>();
		Thread t = new Thread() {
			public void run() { other.add(get(PoolType.REUSE_IF_SAME_THREAD, PoolType.REUSE_IF_TIMEOUT)); }
		};
		t.start();
		t.join();
		// A zero timeout plus a short sleep lets the object held by the finished thread count as
		// timed out, so this thread takes it over.
		pool.setTimeOut(0);
		Thread.sleep(5);
		PoolableObjectWrapper<Res> a = get();
		assertSame(other.get(0), a);
		a.getProxy().close();
		assertTrue(pool.threadBusying.isEmpty());
		assertEquals(0, pool.busyingNum);
	}

	public void testInvalidBusyObjectIsReplaced() {
		get(PoolType.REUSE_IF_SAME_THREAD);
		// A zero check period makes this get check the busy object; with valid false it is closed
		// and replaced, as the asserts expect.
		pool.checkPeriod = 0;
		valid = false;
		get();
		assertEquals(1, closed);
		assertEquals(1, pool.busyingNum);
	}

	public void testProxyThrowsTheObjectsOwnException() {
		get(PoolType.REUSE_IF_SAME_THREAD);
		try {
			// made with no create args, name() reads past them
			pool.getObject().getProxy().name();
			// Reached only if name() returned without throwing; the object's own exception must
			// come through the proxy unwrapped.
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	public void testNoPoolClosesOnReturn() {
		get(PoolType.NO_POOL).getProxy().close();
		assertEquals(1, closed);
		get();
		assertEquals(2, created);
	}

	public void testHookSkipStopsCall() {
		PoolableObjectWrapper<Res> a = get(PoolType.REUSE_IF_SAME_THREAD);
		assertEquals("x", a.getProxy().name());
		a.addInvokeHook(new PooledObjInvokeHook() {
			public ReturnType beforeInvoke(PoolableObjectWrapper caller, Method method, Object[] args) {
				return ReturnType.SKIP;
			}
			public Object afterInvoke(Object rt, PoolableObjectWrapper caller, Method method, Object[] args) {
				return rt;
			}
		});
		// A SKIP from beforeInvoke stops the call from reaching the object, and the proxy returns
		// null for it.
		assertNull(a.getProxy().name());
	}
}
