/*
 * Pins the rules of the trend code: how SimpleTrendScorer and RealTimeTrendScorer turn a frequency
 * series into RISING and STEADY scores, how AnalyzeTask derives period bounds, names and one query
 * per period, and how TrendFeatureAnalyzer drops a column. The scorer tests share scored, which
 * fills a fresh DataTrendWeight and scores it under a fixed term. The query test registers a
 * collection in the static TrendConf.hmapCollection and removes it at the end.
 */
package com.syrovia.tms.trend;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import com.syrovia.tms.trend.AnalyzeTask.PERIOD_TYPE;
import com.syrovia.tms.trend.data.DataCollection;
import com.syrovia.tms.trend.data.DataTrendWeight;
import com.syrovia.tms.trend.scorer.ITrendScorer;
import com.syrovia.tms.trend.scorer.RealTimeTrendScorer;
import com.syrovia.tms.trend.scorer.SimpleTrendScorer;

/** The rules the trend jobs rest on: rising and steady scores, periods, the column window. */
public class TrendRulesTest {

	/**
	 * Frequencies are appended in argument order, so the last argument is the last period of the
	 * series.
	 */
	static DataTrendWeight scored(ITrendScorer scorer, int... freqs) {
		DataTrendWeight w = new DataTrendWeight(0);
		for (int f : freqs)
			w.arrListFrequencies.add(f);
		scorer.score("t", w);
		return w;
	}

	@Test
	public void risingRewardsGrowthAndPenalisesFlatAndZeroPeriods() {
		assertEquals(27.0, scored(new SimpleTrendScorer(), 2, 3, 5).getScore("RISING"), 1e-9);
		// a flat period costs 10 * i
		assertEquals(-4.0, scored(new SimpleTrendScorer(), 3, 3).getScore("RISING"), 1e-9);
		// a fall costs half again, and each zero period after the first divides by 10
		assertEquals(2.1, scored(new SimpleTrendScorer(), 4, 0, 4).getScore("RISING"), 1e-9);
		assertEquals(27.0, scored(new RealTimeTrendScorer(), 2, 3, 5).getScore("RISING"), 1e-9);
	}

	@Test
	public void steadyIsTheLastPeriodOrTheSumOfHours() {
		// For 2, 3, 5, SimpleTrendScorer's STEADY is the last value, 5, while RealTimeTrendScorer
		// sums all hours, 2+3+5 = 10.
		assertEquals(5.0, scored(new SimpleTrendScorer(), 2, 3, 5).getScore("STEADY"), 0);
		assertEquals(10.0, scored(new RealTimeTrendScorer(), 2, 3, 5).getScore("STEADY"), 0);
	}

	@Test
	public void periodsBoundsAndNames() {
		// One mid-month day gives the month, quarter, half-year and year bounds, each as yyyyMMdd.
		Calendar c = new GregorianCalendar(2026, Calendar.AUGUST, 17);
		assertEquals("20260801", AnalyzeTask.getStartDate(c, PERIOD_TYPE.MONTHLY));
		assertEquals("20260831", AnalyzeTask.getEndDate(c, PERIOD_TYPE.MONTHLY));
		assertEquals("20260701", AnalyzeTask.getStartDate(c, PERIOD_TYPE.QUARTERLY));
		assertEquals("20260930", AnalyzeTask.getEndDate(c, PERIOD_TYPE.QUARTERLY));
		assertEquals("20261231", AnalyzeTask.getEndDate(c, PERIOD_TYPE.HALF_YEARLY));
		assertEquals("20260101", AnalyzeTask.getStartDate(c, PERIOD_TYPE.YEARLY));
		assertEquals("2026Q3", AnalyzeTask.getPeriodString(c, PERIOD_TYPE.QUARTERLY));
		assertEquals("2026H2", AnalyzeTask.getPeriodString(c, PERIOD_TYPE.HALF_YEARLY));
		assertEquals("2026Y1", AnalyzeTask.getPeriodString(c, PERIOD_TYPE.YEARLY));
		// Calendar months are zero-based, so 7 is the same month as c; HOURLY names the hour the
		// time falls in, and getStartTime gives the hour before it.
		assertEquals("20260817_0900", AnalyzeTask.getPeriodString(new GregorianCalendar(2026, 7, 17, 9, 40), PERIOD_TYPE.HOURLY));
		assertEquals("0800", AnalyzeTask.getStartTime(new GregorianCalendar(2026, 7, 17, 9, 40), PERIOD_TYPE.HOURLY));
		assertNull(AnalyzeTask.getStartDate(c, PERIOD_TYPE.REALTIME));
		// February of a leap year ends on the 29th
		assertEquals("20280229", AnalyzeTask.getEndDate(new GregorianCalendar(2028, 1, 10), PERIOD_TYPE.MONTHLY));
	}

	@Test
	public void oneQueryPerPeriodFromStartThroughEnd() {
		DataCollection col = new DataCollection();
		col.setCollectionID("C");
		// The collection is put in the static map before the task is built and taken out at the
		// end so later tests do not see it.
		TrendConf.hmapCollection.put("C", col);
		AnalyzeTask task = new AnalyzeTask("C", PERIOD_TYPE.MONTHLY, 3, new GregorianCalendar(2025, 10, 1),
				new GregorianCalendar(2026, 1, 3));
		// Monthly from a start month to an end month a few months later gives one key per month,
		// both ends included, named collection ID, underscore, year and month.
		assertEquals("[C_202511, C_202512, C_202601, C_202602]", task.getExtractDFQueries().keySet().toString());
		// a start after the end gives none
		assertTrue(new AnalyzeTask("C", PERIOD_TYPE.MONTHLY, 3, new GregorianCalendar(2026, 3, 1),
				new GregorianCalendar(2026, 1, 1)).getExtractDFQueries().isEmpty());
		TrendConf.hmapCollection.remove("C");
	}

	@Test
	public void removingAColumnDropsTermsLeftAllZero() throws Exception {
		// Three columns named m1 to m3; addTrendFeature adds a term's frequency under a column
		// name.
		TrendFeatureAnalyzer tfa = new TrendFeatureAnalyzer(new String[] { "m1", "m2", "m3" });
		tfa.addTrendFeature("gone", 4, "m1");
		tfa.addTrendFeature("kept", 4, "m1");
		tfa.addTrendFeature("kept", 1, "m3");
		// Removing column 0 shifts the rest left: gone had only m1 and disappears, kept keeps its
		// m2 and m3 values as [0, 1], and m1 is no longer a known name.
		tfa.removeColumn(0);
		assertEquals("[kept]", tfa.getAllTrendFeatures().keySet().toString());
		assertEquals("[0, 1]", tfa.getAllTrendFeatures().get("kept").arrListFrequencies.toString());
		try {
			tfa.addTrendFeature("x", 1, "m1");
			fail("a removed column is unknown");
		} catch (Exception expected) {
		}
	}
}
