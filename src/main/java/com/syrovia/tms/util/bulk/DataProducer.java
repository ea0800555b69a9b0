/*
 * Runs a set number of worker threads that share one TextAnalyzer. Each worker takes items from
 * the input queue, passes them to analysis() and puts non-null results on the output queue. start
 * loads the analyzer and launches the workers, kill queues one POISON per worker, and close waits
 * for every worker to report completion. start must come before kill or close, because the runner
 * array is created there.
 */
package com.syrovia.tms.util.bulk;

import com.syrovia.tms.analysis.TextAnalyzer;
import com.syrovia.tms.util.IN2TMSProperties;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DataProducer {
	private final static Logger logger = LoggerFactory.getLogger(DataProducer.class);
	/**
	 * End-of-input marker; workers stop on it without forwarding it, and DataConsumer stops on the
	 * same value.
	 */
	public final static String POISON = "XX__POISON__XX";
	private BlockingQueue<Object> inputQueue;
	private BlockingQueue<Object> outputQueue;
	private Runner[] runner;
	/**
	 * Worker count, 4 unless setThreadCount changes it before start.
	 */
	private int thread=4;
	private TextAnalyzer analyzer;

	protected void setQueue(BlockingQueue<Object> inputQueue, BlockingQueue<Object> outputQueue) {
		this.inputQueue = inputQueue;;
		this.outputQueue = outputQueue;
	}
	
	protected void setThreadCount(int thread) {
		this.thread = thread;
	}

	public void start() throws Exception {
		IN2TMSProperties in2Prop = IN2TMSProperties.getInstance();
		// The worker count is stored in the shared properties before the analyzer is loaded from
		// them.
		in2Prop.m_LeaThreadCount = thread;
		analyzer = TextAnalyzer.loadServer(in2Prop);

		runner = new Runner[thread];
		for(int i=0;i<runner.length;i++) {
			runner[i] = new Runner(i,analyzer);
			Thread t = new Thread(runner[i]);
			t.start();
		}
	}

	public void setData(Object content) {
		try {
			inputQueue.put(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each worker exits after taking a single POISON, so one per worker stops them all; put blocks
	 * while the queue is full.
	 */
	public void kill() {
		for (int i=0;i<runner.length;i++) {
			try {
				inputQueue.put(POISON);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void close(boolean isfinal) {
		for(int i=0;i<runner.length;i++) {
			if(runner[i]!=null) {
				try {
					while (!runner[i].isComplete()) {
						logger.info("Checking DataProducer terminated");
						Thread.sleep(1000);
					}
					runner[i].join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Every runner holds the same analyzer, so with isfinal it is closed once per runner.
		if(isfinal) {
			for(int i=0;i<runner.length;i++) {
				if(runner[i]!=null)
					runner[i].close();
			}
		}
	}

	public abstract Object analysis(Object contents, TextAnalyzer analyzer);

	public class Runner extends Thread {
		private final TextAnalyzer analyzer;
		private final AtomicInteger counter = new AtomicInteger();
		private final AtomicBoolean isComplete = new AtomicBoolean(false);
		private final int threadNum;
		public Runner(int num, TextAnalyzer analyzer) throws Exception {
			this.threadNum = num;
			this.analyzer = analyzer;
		}

		@Override
		public void run() {
			long time = System.currentTimeMillis();
			try {
				while (true) {
					Object content = inputQueue.take();

					if (content instanceof String) {
						String signal = (String) content;
						if (signal.equals(POISON))
							break;
					}

					Object result = null;
					try {
						result = analysis(content, analyzer);
					} catch (Exception e) {
						logger.error("Analysis #{} failed for one item", threadNum, e);
					}
					// A null result, including one left by a failed analysis, is not queued but
					// still counts toward the progress counter below.
					if (result != null) {
						outputQueue.put(result);
					}
					
					int dnum = counter.incrementAndGet();
					// Logs every 1000 items with the milliseconds since the previous log; at item
					// 2000 it reports the time since item 1000.
					if (dnum % 1000 == 0) {
						logger.info("Analysis #{} {} {}",threadNum,counter.get(),(System.currentTimeMillis()-time));
						time = System.currentTimeMillis();
					}
				}
			}
			catch (Exception ge) {
				ge.printStackTrace();
			}
			
			logger.info("Analysis #{} complete {}",threadNum,counter.get());
			isComplete.set(true);
		}

		public boolean isComplete() {
			return isComplete.get();
		}

		public void close() {
			analyzer.close();
			logger.info("analzyer closed");
		}

	}
}
