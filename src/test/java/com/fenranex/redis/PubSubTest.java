/*
 * Checks publish and subscribe through the shared wrapper: channel subscriptions on the wrapper,
 * pattern subscriptions with a listener, and subscribeChannel, which prints instead of taking a
 * listener. QueueListener turns callbacks into queued strings that the test thread reads with a
 * timeout.
 */
package com.fenranex.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenranex.redis.client.RedisWrapper;
import com.fenranex.redis.operations.PubSubOperations;

import io.lettuce.core.pubsub.RedisPubSubAdapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class PubSubTest {

	/** Queues each message as "channel:message". */
	public static class QueueListener extends RedisPubSubAdapter<String, String> {
		/**
		 * Filled by the callbacks and drained by next; the blocking queue lets these run on
		 * different threads.
		 */
		public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

		@Override
		public void message(String channel, String message) {
			received.add(channel + ":" + message);
		}

		@Override
		public void message(String pattern, String channel, String message) {
			// The pattern is dropped, so pattern and channel subscriptions queue the same form,
			// such as "own2.x:m".
			received.add(channel + ":" + message);
		}

		public String next() throws InterruptedException {
			// Gives null after 5 seconds, so a lost message fails the assertion instead of
			// hanging.
			return received.poll(5, TimeUnit.SECONDS);
		}
	}

	private RedisWrapper wrapper;
	private PubSubOperations ops;

	@Before
	public void setUp() throws Exception {
		wrapper = RedisTestServer.wrapper();
		ops = wrapper.getPubSubOperations();
	}

	@Test
	public void wrapperSubscribeReceivesAndPublishCountsOne() throws Exception {
		QueueListener listener = new QueueListener();
		wrapper.subscribe(listener, "c17");
		assertEquals(Long.valueOf(1), ops.publishMessge("c17", "hello"));
		assertEquals("c17:hello", listener.next());
	}

	@Test
	public void subscribeChannelPrintsPatternMessages() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// subscribeChannel only prints, so System.out is swapped for a buffer and restored in
		// finally.
		System.setOut(new PrintStream(out, true));
		try {
			ops.subscribeChannel("p15.*");
			// p15b.* doesn't match p15.x, so only the first subscription should print.
			ops.subscribeChannel("p15b.*");
			assertEquals(Long.valueOf(1), ops.publishMessge("p15.x", "hi"));
			String expected = "channel: p15.x message: hi pattern: p15.*";
			// Waits up to 50 × 100 ms = 5 seconds, then 200 ms more so a second print would be
			// caught.
			for (int i = 0; i < 50 && !out.toString().contains(expected); i++)
				Thread.sleep(100);
			Thread.sleep(200);
			// With limit -1 split keeps trailing empty pieces, so pieces minus one counts
			// occurrences: one "message: hi" gives two pieces.
			assertEquals(1, out.toString().split("message: hi", -1).length - 1);
			assertTrue(out.toString().contains(expected));
		} finally {
			System.setOut(original);
		}
	}

	@Test
	public void eachSubscriptionHearsOnlyItsOwnMessages() throws Exception {
		QueueListener a = new QueueListener(), b = new QueueListener(), c = new QueueListener(), d = new QueueListener();
		ops.subscribe(a, "own2.*");
		ops.subscribe(b, "own3.*");
		wrapper.subscribe(c, "own4");
		wrapper.subscribe(d, "own5");
		for (String channel : new String[] { "own2.x", "own3.x", "own4", "own5" })
			assertEquals(Long.valueOf(1), ops.publishMessge(channel, "m"));
		assertEquals("own2.x:m", a.next());
		assertEquals("own3.x:m", b.next());
		assertEquals("own4:m", c.next());
		assertEquals("own5:m", d.next());
	}

	@Test
	public void patternSubscribeWithOwnListener() throws Exception {
		QueueListener listener = new QueueListener();
		ops.subscribe(listener, "p16.*");
		assertEquals(Long.valueOf(1), ops.publishMessge("p16.a", "one"));
		ops.publishMessge("p16.b", "two");
		// Both channels match p16.*, and the messages arrive in publish order.
		assertEquals("p16.a:one", listener.next());
		assertEquals("p16.b:two", listener.next());
	}
}
