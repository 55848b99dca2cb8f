/*
 * Holds one column definition as a name, an SQL type and a constraint string such as "primary key"
 * or "default '0'", with an empty string where none applies.
 */
package com.lanlevan.sphere.application.db.core;

public class Column {

	String name;
	String type;
	String constraints;

	public Column(String name, String type, String constraints) {
		this.name = name;
		this.type = type;
		this.constraints = constraints;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConstraints() {
		return constraints;
	}

	public void setConstraints(String constraints) {
		this.constraints = constraints;
	}

}
