package com.fenranex.redis;

/** A small value class of the tests' own, stored through the object operations. */
public class Item {
	public String name;
	public int count;

	public Item() {
	}

	public Item(String name, int count) {
		this.name = name;
		this.count = count;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Item && ((Item) other).name.equals(name) && ((Item) other).count == count;
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + count;
	}

	@Override
	public String toString() {
		return "Item(" + name + "," + count + ")";
	}
}
