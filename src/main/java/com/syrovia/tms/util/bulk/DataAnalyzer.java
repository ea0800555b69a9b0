/*
 * Wires a DataProducer and a DataConsumer together through two bounded queues of 1000 items.
 * setData feeds the input queue, producer workers put results on the output queue, and the
 * consumer drains it. Call start before setData or close.
 */
package com.syrovia.tms.util.bulk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DataAnalyzer {
	protected final DataProducer producer;
	protected final DataConsumer consumer;
	private static final int  MAX_QUEUE_SIZE = 1000;
	public DataAnalyzer(DataConsumer consumer, DataProducer producer,int thread) throws Exception {

		final BlockingQueue<Object> inputQueue = new ArrayBlockingQueue<Object>(MAX_QUEUE_SIZE);
		final BlockingQueue<Object> outputQueue = new ArrayBlockingQueue<Object>(MAX_QUEUE_SIZE);
		
		this.producer = producer;
		this.consumer = consumer;

		consumer.setQueue(outputQueue);
		producer.setQueue(inputQueue, outputQueue);
		producer.setThreadCount(thread);
	}

	public void start() throws Exception {
		producer.start();
		consumer.start();
	}

	/**
	 * Producers are stopped and drained before the consumer's poison is queued, so that poison
	 * lands behind every result.
	 */
	public void close() throws Exception {
		producer.kill();
		producer.close(true);
		consumer.kill();
		consumer.close();
	}
	
	public void setData(Object content) {
		producer.setData(content);;
	}
}
