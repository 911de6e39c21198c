/*
 * Test entity for an item with a UUID id, a name, a code and a quantity. AditionalKeys lists only
 * name, and the finder tests expect that field alone to be compared when an item is used as an
 * example.
 */
package org.normenix.ejb.util;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.normenix.ejb.annotation.AditionalKeys;
import org.normenix.ejb.annotation.GenericGenerator;
import org.normenix.ejb.annotation.StrategyType;

@Entity
@AditionalKeys(keys = { "name" })
public class EjbItem {
	String id, name, code;
	int qty;

	// No-argument constructor for reflective creation, as JPA and the XML binder require.
	public EjbItem() {
	}

	// Leaves id null until persist generates it.
	public EjbItem(String name, int qty, String code) {
		this.name = name;
		this.qty = qty;
		this.code = code;
	}

	@Id
	@GenericGenerator(strategy = StrategyType.UUID)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}
}
