/*
 * Runs DataAnalyzer over Korean texts: each item goes from setData through the Producer's
 * analysis, which calls getRawStream on the given analyzer, to the Consumer's use, which files the
 * result map under its text. The tests keep the order load settings, start, setData for each text,
 * then close, and expect close to return only after every result has reached the consumer. The
 * second test checks that a throwing analysis or a throwing use loses only that item.
 */
package com.syrovia.tms.util.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrovia.tms.analysis.TextAnalyzer;
import com.syrovia.tms.util.IN2TMSProperties;
import com.syrovia.tms3.util.TYPE;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/** A bulk analysis: DataAnalyzer with the caller's DataProducer and DataConsumer, on the shipped settings. */
public class DataAnalyzerTest {
	/**
	 * Korean language bits from TYPE, with type 2 for index terms and 0x20 for bigrams.
	 */
	private static final long MODE = TYPE.getLangNum("KOR") | 2 | 0x20;

	static class Producer extends DataProducer {
		public Object analysis(Object contents, TextAnalyzer analyzer) {
			// The text travels with its result so the consumer can key results by it.
			return new Object[] { contents, analyzer.getRawStream((String) contents, MODE) };
		}
	}

	static class Consumer extends DataConsumer {
		/**
		 * A ConcurrentHashMap, as results may arrive on worker threads.
		 */
		final Map<String, Map<Long, String>> results = new ConcurrentHashMap<String, Map<Long, String>>();

		@SuppressWarnings("unchecked")
		public void use(Object result) {
			// a consumer slower than the analysis: close() must still hand it every result
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			Object[] r = (Object[]) result;
			results.put((String) r[0], (Map<Long, String>) r[1]);
		}
	}

	@Test
	public void everyTextGetsItsResultMap() throws Exception {
		IN2TMSProperties.getInstance().load();
		Consumer consumer = new Consumer();
		DataAnalyzer bulk = new DataAnalyzer(consumer, new Producer(), 2);
		bulk.start();
		String[] texts = { "정부는 반도체 투자를 늘린다.", "서울의 날씨가 좋다.", "삼성전자는 새로운 스마트폰을 발표했다.", "지하철 노조가 파업을 했다.",
				"부산에 비가 온다.", "홍길동은 서울에 산다.", "컴퓨터 수출이 늘었다.", "특허 분쟁이 끝났다." };
		for (String t : texts)
			bulk.setData(t);
		bulk.close();
		assertEquals(texts.length, consumer.results.size());
		Map<Long, String> first = consumer.results.get(texts[0]);
		assertTrue(first.get(2L), first.get(2L).contains("반도체"));
		// key 32: the bigrams of the text
		assertTrue(first.get(32L), first.get(32L).contains("반도"));
	}

	@Test
	public void aFailingItemLosesOnlyItsOwnResult() throws Exception {
		IN2TMSProperties.getInstance().load();
		Consumer consumer = new Consumer() {
			public void use(Object result) {
				if ("부산에 비가 온다.".equals(((Object[]) result)[0]))
					throw new IllegalStateException("consumer fails on this item");
				super.use(result);
			}
		};
		DataAnalyzer bulk = new DataAnalyzer(consumer, new Producer() {
			public Object analysis(Object contents, TextAnalyzer analyzer) {
				if ("서울의 날씨가 좋다.".equals(contents))
					throw new IllegalStateException("analysis fails on this item");
				return super.analysis(contents, analyzer);
			}
		}, 1);
		bulk.start();
		String[] texts = { "서울의 날씨가 좋다.", "부산에 비가 온다.", "정부는 반도체 투자를 늘린다.", "특허 분쟁이 끝났다." };
		for (String t : texts)
			bulk.setData(t);
		bulk.close();
		// Of four texts, the one whose analysis throws and the one whose use throws are lost; the
		// other two arrive.
		assertEquals(consumer.results.keySet().toString(), 2, consumer.results.size());
		assertTrue(consumer.results.containsKey(texts[2]) && consumer.results.containsKey(texts[3]));
	}
}
