/*
 * Test entity for a box: a UUID string id, a name, one main item and a list of items. Both
 * relations cascade all operations, so persisting a box also persists its items.
 */
package org.normenix.ejb.util;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.normenix.ejb.annotation.GenericGenerator;
import org.normenix.ejb.annotation.StrategyType;

@Entity
public class EjbBox {
	String id, name;
	EjbItem main;
	/**
	 * Starts as an empty list so a new box can take items before it is persisted; setItems
	 * replaces the list object itself.
	 */
	List<EjbItem> items = new ArrayList<EjbItem>();

	/**
	 * Generated as a UUID at persist; tests parse it with UUID.fromString.
	 */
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

	@OneToOne(cascade = CascadeType.ALL)
	public EjbItem getMain() {
		return main;
	}

	public void setMain(EjbItem main) {
		this.main = main;
	}

	@OneToMany(cascade = CascadeType.ALL)
	public List<EjbItem> getItems() {
		return items;
	}

	public void setItems(List<EjbItem> items) {
		this.items = items;
	}
}
