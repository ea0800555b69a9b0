/*
 * Runs one background thread that takes results from the output queue and hands each to use()
 * until it takes DataProducer.POISON. kill queues that poison, then close polls once a second
 * until the thread has set isTerminate.
 */
package com.syrovia.tms.util.bulk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DataConsumer {
	private final static Logger logger = LoggerFactory.getLogger(DataConsumer.class);

	private BlockingQueue<Object> outQueue;
	/**
	 * Set true only at the very end of run, so close returns only after the loop has exited; start
	 * resets it to false.
	 */
	private final AtomicBoolean isTerminate = new AtomicBoolean(false);
	private Runner runner;

	protected void setQueue(BlockingQueue<Object> outQueue) {
		this.outQueue = outQueue;
	}

	public void start() {
		this.isTerminate.set(false);
		this.runner = new Runner();

		Thread t = new Thread(runner);
		t.start();
	}

	public abstract void use(Object analysis);

	public class Runner extends Thread {
		@Override
		public void run() {
			// An exception from take ends the loop; an exception from use() is logged and that item
			// is skipped.
			while (!isTerminate.get()) {
				try {
					Object result = outQueue.take();
					// Any String equal to POISON stops the loop, whether or not a producer sent
					// it.
					if (result instanceof String) {
						String signal = (String) result;
						if (signal.equals(DataProducer.POISON)) {
							logger.info("find poison data");
							break;
						}
					}
					try {
						use(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			logger.info("DataConsumer Closed");
			isTerminate.set(true);
		}
	}

	public void kill() {
		try {
			logger.info("Add poison to DataConsumer");
			outQueue.put(DataProducer.POISON);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.close();
	}

	public void close() {
		// An interrupt while sleeping silently ends the wait early.
		try {
			while (!isTerminate.get()) {
				logger.info("Checking DataConsumer terminated");
				Thread.sleep(1000);
			}
		} catch (Exception e) {

		}
	}
}
