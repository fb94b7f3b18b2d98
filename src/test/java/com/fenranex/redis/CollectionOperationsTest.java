/*
 * Checks the list, hash and set operations of the shared FQDN wrapper against the test
 * redis-server, each in a plain-string form and a serialized-object form. Each test uses its own
 * key prefix on the shared server, and the object tests compare read-back copies through
 * Item.equals.
 */
package com.fenranex.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenranex.redis.client.RedisWrapper;
import com.fenranex.redis.operations.HashOperations;
import com.fenranex.redis.operations.ListOperations;
import com.fenranex.redis.operations.SetOperations;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

public class CollectionOperationsTest {

	/**
	 * JUnit makes a fresh test object for each method, so every test gets its own instances, which
	 * it compares to read-back copies by value.
	 */
	private final Item ann = new Item("ann", 30);
	private final Item bob = new Item("bob", 40);
	private RedisWrapper wrapper;

	@Before
	public void setUp() throws Exception {
		// Starts the server on first use and returns the wrapper cached for shard "shared", so all
		// tests here use one wrapper.
		wrapper = RedisTestServer.wrapper();
	}

	@Test
	public void listsOfStrings() throws Exception {
		ListOperations ops = wrapper.getListOperations();
		// Each push returns the new length, and the direction is matched regardless of case.
		// Trace: b gives [b], a left gives [a,b], c right gives [a,b,c], a right gives [a,b,c,a].
		assertEquals(Long.valueOf(1), ops.pushInList("l:s", "b", "LEFT"));
		assertEquals(Long.valueOf(2), ops.pushInList("l:s", "a", "left"));
		assertEquals(Long.valueOf(3), ops.pushInList("l:s", "c", "RIGHT"));
		assertEquals(Long.valueOf(4), ops.pushInList("l:s", "a", "RIGHT"));
		assertEquals(Long.valueOf(4), ops.getLengthOfList("l:s"));
		assertEquals("OK", ops.setAtIndxInList("l:s", 1L, "B"));
		assertEquals(Arrays.asList("a", "B", "c", "a"), ops.getListAll("l:s"));
		// Both ends are inclusive: indexes 1 to 2 of [a,B,c,a] give [B,c].
		assertEquals(Arrays.asList("B", "c"), ops.getList("l:s", 1L, 2L));
		// A count of 0 removes every "a", 2 here, leaving [B,c] for the two pops, which empty the
		// key.
		assertEquals(2L, ops.removeFromList("l:s", 0L, "a"));
		assertEquals("B", ops.popFromList("l:s", "LEFT"));
		assertEquals("c", ops.popFromList("l:s", "RIGHT"));
	}

	@Test
	public void listHarmlessMistakesGiveNull() throws Exception {
		ListOperations ops = wrapper.getListOperations();
		assertNull(ops.pushInList("l:m", "a", "MIDDLE"));
		// The list gets an element first, so the nulls below come from the bad direction and the
		// out-of-range index, not from a missing key.
		ops.pushInList("l:m", "a", "LEFT");
		assertNull(ops.popFromList("l:m", "MIDDLE"));
		assertNull(ops.setAtIndxInList("l:m", 5L, "b"));
		assertNull(ops.setAtIndxInListSerializedData("l:m", 5L, ann));
	}

	@Test
	public void listsOfObjects() throws Exception {
		ListOperations ops = wrapper.getListOperations();
		assertEquals(Long.valueOf(1), ops.pushInListSerializedData("l:o", ann, "LEFT"));
		assertEquals(Long.valueOf(2), ops.pushInListSerializedData("l:o", ann, "RIGHT"));
		// Two pushes of ann gave [ann,ann]; this turns index 1 into bob.
		assertEquals("OK", ops.setAtIndxInListSerializedData("l:o", 1L, bob));
		assertEquals(Arrays.asList(ann, bob), ops.getListAllSerializedData("l:o"));
		assertEquals(Collections.singletonList(bob), ops.getListSerializedData("l:o", 1L, 1L));
		// Only one ann is left, so the count is 1 and the list is [bob] until ann is pushed back
		// in front.
		assertEquals(Long.valueOf(1), ops.removeFromListSerializedData("l:o", 0L, ann));
		ops.pushInListSerializedData("l:o", ann, "LEFT");
		assertEquals(ann, ops.popFromListSerializedData("l:o", "LEFT"));
		assertEquals(bob, ops.popFromListSerializedData("l:o", "RIGHT"));
	}

	@Test
	public void hashesOfStrings() throws Exception {
		HashOperations ops = wrapper.getHashOperations();
		assertTrue(ops.addInHashes("h:s", "f1", "v1"));
		assertTrue(ops.addInHashes("h:s", "f2", "v2"));
		assertEquals("v1", ops.getHashValue("h:s", "f1"));
		assertEquals(Long.valueOf(2), ops.getLengthOfHash("h:s"));
		assertTrue(ops.isFieldExistInHash("h:s", "f2"));
		// Hash values come back in no fixed order, so both sides become sets.
		assertEquals(new HashSet<>(Arrays.asList("v1", "v2")), new HashSet<>(ops.getValFromHash("h:s")));
		assertEquals(Long.valueOf(1), ops.deleteFromHash("h:s", "f1"));
		assertEquals(Collections.singletonMap("f2", "v2"), ops.getAllHashes("h:s"));
		assertFalse(ops.isFieldExistInHash("h:s", "f1"));
	}

	@Test
	public void hashesOfObjects() throws Exception {
		HashOperations ops = wrapper.getHashOperations();
		assertTrue(ops.addInHashesSerializedData("h:o", "p1", ann));
		assertTrue(ops.addInHashesSerializedData("h:o", "p2", bob));
		assertEquals(ann, ops.getHashValueSerializedData("h:o", "p1"));
		assertEquals(Long.valueOf(2), ops.getLengthOfHashSerializedData("h:o"));
		assertTrue(ops.isFieldExistInHashSerializedData("h:o", "p2"));
		assertEquals(new HashSet<>(Arrays.asList(ann, bob)), new HashSet<>(ops.getValFromHashSerializedData("h:o")));
		assertEquals(Long.valueOf(1), ops.deleteFromHashSerializedData("h:o", "p1"));
		assertEquals(Collections.singletonMap("p2", bob), ops.getAllHashesSerializedData("h:o"));
	}

	@Test
	public void setsOfStrings() throws Exception {
		SetOperations ops = wrapper.getSetOperations();
		// The repeated "a" is stored once, so two members are added.
		assertEquals(Long.valueOf(2), ops.addInSet("s:s", "a", "b", "a"));
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), ops.getAllMemberFrmSet("s:s"));
		assertEquals(Long.valueOf(2), ops.getLengthOfSet("s:s"));
		assertTrue(ops.isMemberExist("s:s", "a"));
		// "z" was never a member, so only "a" counts toward the 1.
		assertEquals(Long.valueOf(1), ops.removeFrmSet("s:s", "a", "z"));
		assertFalse(ops.isMemberExist("s:s", "a"));
	}

	@Test
	public void setsOfObjects() throws Exception {
		SetOperations ops = wrapper.getSetOperations();
		assertEquals(Long.valueOf(2), ops.addInSetSerializedData("s:o", ann, bob, ann));
		assertEquals(new HashSet<>(Arrays.asList(ann, bob)), ops.getAllMemberFrmSetSerializedData("s:o"));
		assertEquals(Long.valueOf(2), ops.getLengthOfSetSerializedData("s:o"));
		// A fresh Item equal to ann is found, so membership depends on the value, not the
		// instance.
		assertTrue(ops.isMemberExistSerializedData("s:o", new Item("ann", 30)));
		assertEquals(Long.valueOf(1), ops.removeFrmSetSerializedData("s:o", ann));
		assertFalse(ops.isMemberExistSerializedData("s:o", ann));
	}
}
