/*
 * Checks the shared wrapper's value operations on plain strings and serialized objects: set,
 * append, replace, rename, existence, removal, type, mixed classes and expiry, each test on its
 * own keys.
 */
package com.fenranex.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenranex.redis.operations.ValueOperations;

import org.junit.Before;
import org.junit.Test;

public class ValueOperationsTest {

	private ValueOperations ops;

	@Before
	public void setUp() throws Exception {
		ops = RedisTestServer.wrapper().getValueOperations();
	}

	@Test
	public void stringValues() throws Exception {
		assertEquals("OK", ops.setValue("v:a", "abc"));
		// Append returns the new length: "abc" plus "de" is 5.
		assertEquals(Long.valueOf(5), ops.appendValue("v:a", "de"));
		assertEquals("abcde", ops.getValue("v:a"));
		// Replacing returns the old value; the length after is 2, for "xy".
		assertEquals("abcde", ops.replaceValue("v:a", "xy"));
		assertEquals(Long.valueOf(2), ops.getLength("v:a"));
		assertEquals("string", ops.getKeyType("v:a"));
		assertEquals("OK", ops.renameKey("v:a", "v:b"));
		// Counts how many given keys exist; after the rename only v:b does.
		assertEquals(Long.valueOf(1), ops.isKeyExist("v:a", "v:b"));
		assertEquals(Long.valueOf(1), ops.removeKey("v:b"));
		assertEquals(Long.valueOf(0), ops.isKeyExist("v:b"));
	}

	@Test
	public void harmlessMistakesGiveNullOrZero() throws Exception {
		// Renaming a missing key gives null, not an exception, and removing no keys gives 0.
		assertNull(ops.renameKey("v:missing", "v:other"));
		assertNull(ops.renameKeySerializedData("v:missing", "v:other"));
		assertEquals(Long.valueOf(0), ops.removeKey());
	}

	@Test
	public void objectValues() throws Exception {
		Item ann = new Item("ann", 30);
		Item bob = new Item("bob", 40);
		assertEquals("OK", ops.setValueSerializedData("o:a", ann));
		assertEquals(ann, ops.getValueSerializedData("o:a"));
		assertEquals(ann, ops.replaceValueSerializedData("o:a", bob));
		// A serialized object is stored as a plain redis string.
		assertEquals("string", ops.getKeyTypeSerializedData("o:a"));
		assertEquals("OK", ops.renameKeySerializedData("o:a", "o:b"));
		assertEquals(Long.valueOf(1), ops.isKeyExistSerializedData("o:a", "o:b"));
		assertEquals(bob, ops.getValueSerializedData("o:b"));
		assertEquals(Long.valueOf(1), ops.removeKeySerializedData("o:b"));
		// o:c doesn't exist yet, so appending writes only ann's serialized form, which reads back
		// whole with a matching length.
		Long length = ops.appendValueSerializedData("o:c", ann);
		assertEquals(ops.getLengthSerializedData("o:c"), length);
		assertEquals(ann, ops.getValueSerializedData("o:c"));
	}

	/** A second class of the tests' own, to mix with Item. */
	public static class Tag {
		public final String label;

		public Tag(String label) {
			this.label = label;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Tag && ((Tag) other).label.equals(label);
		}

		@Override
		public int hashCode() {
			return label.hashCode();
		}
	}

	@Test
	public void objectsOfSeveralClassesReadBack() throws Exception {
		Item ann = new Item("ann", 30);
		Tag tag = new Tag("red");
		ops.setValueSerializedData("m:item", ann);
		ops.setValueSerializedData("m:tag", tag);
		ops.setValueSerializedData("m:text", "plain string");
		assertEquals(ann, ops.getValueSerializedData("m:item"));
		assertEquals(tag, ops.getValueSerializedData("m:tag"));
		// A String stored through the object path comes back as a String.
		assertEquals("plain string", ops.getValueSerializedData("m:text"));
	}

	@Test
	public void expiry() throws Exception {
		ops.setValue("e:a", "x");
		assertTrue(ops.setExpireInSecond("e:a", 100L));
		long seconds = ops.getTTLInSeconds("e:a");
		// The TTL counts down, so the check allows up to 10 seconds to pass.
		assertTrue(seconds > 90 && seconds <= 100);
		// The expiry in milliseconds replaces the 100-second one.
		assertTrue(ops.setExpireInMilliSecond("e:a", 1500L));
		long millis = ops.getTTLInMilliSecond("e:a");
		assertTrue(millis > 1000 && millis <= 1500);
		assertFalse(ops.setExpireInSecond("e:missing", 10L));
		// -2 is redis's TTL answer for a key that doesn't exist.
		assertEquals(Long.valueOf(-2), ops.getTTLInSeconds("e:missing"));
	}
}
