/*
 * Runs EntityManagerPool on PostgreSQL tables built from EjbBox and EjbItem. The pool is static
 * and built on the first setUp only, so every test shares it and its rows; each test therefore
 * uses its own names. Tests take an entity manager, persist through one transaction and close it,
 * which hands it back to the pool.
 */
package org.normenix.ejb.util;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

import junit.framework.TestCase;

import org.hibernate.cfg.Configuration;

public class EntityManagerPoolTest extends TestCase {
	static EntityManagerPool pool;

	protected void setUp() {
		if (pool == null) {
			Configuration cfg = new Configuration().addProperties(ConfigUtil.convert2Hibernate2Prop(EjbUtilTest.pg()));
			// "create" drops and rebuilds the schema once, when the session factory is built.
			cfg.setProperty("hibernate.hbm2ddl.auto", "create");
			pool = new EntityManagerPool(cfg.addAnnotatedClass(EjbBox.class).addAnnotatedClass(EjbItem.class).buildSessionFactory(), 4, 60000, 60000);
			pool.setValidQuerySql("select o from EjbItem o");
		}
	}

	/**
	 * Persists all objects in one transaction, committed after the last persist.
	 */
	static void persist(EntityManager em, Object... os) {
		EntityTransaction tx = em.getTransaction();
		tx.begin();
		for (Object o : os)
			em.persist(o);
		tx.commit();
	}

	public void testPersistGivesUuidToEntityAndCascadedChildren() throws Exception {
		EntityManager em = pool.getEntityManager();
		EjbBox b = new EjbBox();
		b.setMain(new EjbItem("pm", 1, null));
		b.getItems().add(new EjbItem("pi", 1, null));
		persist(em, b);
		// The box, its cascaded main item and its list member must all have UUID ids.
		UUID.fromString(b.getId());
		UUID.fromString(b.getMain().getId());
		UUID.fromString(b.getItems().get(0).getId());
		em.close();
	}

	public void testNestedTransactions() throws Exception {
		EntityManager em = pool.getEntityManager();
		EntityTransaction tx = em.getTransaction();
		tx.begin();
		// The second begin nests, so the first commit only closes the inner level and the
		// transaction stays active until the outer commit.
		tx.begin();
		em.persist(new EjbItem("n1", 1, null));
		tx.commit();
		assertTrue(em.getTransaction().isActive());
		em.getTransaction().commit();
		assertFalse(tx.isActive());
		assertNotNull(FindUtil.findBy(em, EjbItem.class, "name", "n1"));

		tx = em.getTransaction();
		tx.begin();
		tx.begin();
		em.persist(new EjbItem("r1", 1, null));
		// An inner rollback leaves the transaction active, yet r1 is absent after the outer
		// commit, so the rollback discards the work.
		tx.rollback();
		assertTrue(tx.isActive());
		tx.commit();
		// Detaches r1 so findBy cannot return the in-memory object.
		em.clear();
		assertNull(FindUtil.findBy(em, EjbItem.class, "name", "r1"));
		em.close();
	}

	public void testCloseReturnsEntityManagerToPool() throws Exception {
		final EntityManager em = pool.getEntityManager();
		em.close();
		final EntityManager[] got = new EntityManager[1];
		// Takes an entity manager on another thread; getting the same object shows close returned
		// it to the pool.
		Thread t = new Thread() {
			public void run() {
				try {
					got[0] = pool.getEntityManager();
					got[0].close();
				} catch (Exception e) {
				}
			}
		};
		t.start();
		t.join();
		assertSame(em, got[0]);
		assertSame(em, pool.getEntityManager());
		// Still open after close, because close hands it back rather than shutting it.
		assertTrue(em.isOpen());
		em.close();
	}

	public void testFinders() throws Exception {
		EntityManager em = pool.getEntityManager();
		EjbItem a = new EjbItem("f", 1, null), b = new EjbItem("f", 2, "c"), c = new EjbItem("g", 1, null);
		EjbBox box = new EjbBox();
		box.setName("fb");
		persist(em, a, b, c, box);
		assertTrue(FindUtil.findAll(em, EjbItem.class).containsAll(Arrays.asList(a, b, c)));
		// assertSame holds because the lookup runs on the entity manager that holds b.
		assertSame(b, FindUtil.findBy(em, EjbItem.class, "code", "c"));
		assertNull(FindUtil.findBy(em, EjbItem.class, "name", "none"));
		// code is null, so qty binds as p2
		assertSame(a, FindUtil.findBy(em, new EjbItem("f", 1, null), new String[] { "name", "code", "qty" }));
		// AditionalKeys: only name compares
		List<EjbItem> byKeys = FindUtil.findAllBy(em, new EjbItem("f", 9, "z"));
		assertEquals(2, byKeys.size());
		assertTrue(byKeys.containsAll(Arrays.asList(a, b)));
		// no AditionalKeys: name and main (null) compare, items and the id do not
		EjbBox ex = new EjbBox();
		ex.setName("fb");
		assertEquals(Arrays.asList(box), FindUtil.findAllBy(em, ex));
		assertSame(box, FindUtil.findBy(em, ex));
		ex.setMain(a);
		// No stored box refers to a as its main, so nothing matches.
		assertTrue(FindUtil.findAllBy(em, ex).isEmpty());
		em.close();
	}

	public void testBindUsesStoredEntity() throws Exception {
		EntityManager em = pool.getEntityManager();
		EjbItem s = new EjbItem("stored", 5, null);
		persist(em, s);
		// With the pool, main and the first item resolve by name to the stored s. "new" has no
		// stored match, so it stays unsaved with a null id.
		EjbBox b = EjbUtilTest.bind("<box><main name='stored'/><items><item name='stored'/><item name='new'/></items></box>",
				EnumSet.noneOf(XMLBinder.RelationStyle.class), pool);
		assertSame(s, b.getMain());
		assertSame(s, b.getItems().get(0));
		assertNull(b.getItems().get(1).getId());
		em.close();
	}
}
