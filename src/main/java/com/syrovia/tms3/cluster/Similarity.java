/*
 * Scores how alike two sparse feature vectors are, each a map from feature name to value.
 * calculate picks cosine or Pearson by method; both pair values only for names found in both maps,
 * though cosine divides by the lengths of the whole maps.
 */
package com.syrovia.tms3.cluster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Similarity {

	public enum Method {
		COSINE, PEARSON, EUCLIDEAN;
	};

	private static final int minUsedFeatureCount = 0;

	/**
	 * EUCLIDEAN has no branch, so it returns 0.0.
	 */
	public static double calculate(Method method, Map<String, Double> source, Map<String, Double> target) {

		double similarity = 0.0;

		switch (method) {
		case COSINE:
			similarity = cosine(source, target);
			break;

		case PEARSON:
			similarity = pearson(source, target);
			break;

		default:
			break;
		}

		return similarity;

	}

	/**
	 * The dot product over shared keys is divided by the product of each map's full Euclidean
	 * length; for source {a:1, b:1} and target {a:1} that gives 1 / (√2 × 1) ≈ 0.707.
	 */
	public static double cosine(Map<String, Double> source, Map<String, Double> target) {

		Double similarity = 0.0;
		Double sum = 0.0;
		Double sourceNorm = 0.0;
		Double targetNorm = 0.0;

		Set<String> keys = source.keySet();
		Iterator<String> fit = keys.iterator();

		while (fit.hasNext()) {
			String featurename = fit.next();
			boolean containKey = target.containsKey(featurename);
			if (containKey) {
				sum += source.get(featurename) * target.get(featurename);
			}
		}
		sourceNorm = calculateNorm(source);
		targetNorm = calculateNorm(target);

		similarity = sum / (sourceNorm * targetNorm);

		return similarity;
	}

	private static double calculateNorm(Map<String, Double> feature) {

		double norm = 0.0;

		for (double score : feature.values()) {
			norm += Math.pow(score, 2);
		}

		return Math.sqrt(norm);
	}

	/**
	 * Pairs the values of shared keys in source's iteration order, then applies the one-pass
	 * formula (Σxy − ΣxΣy/n) / √((Σx² − (Σx)²/n)(Σy² − (Σy)²/n)).
	 */
	private static double pearson(Map<String, Double> source, Map<String, Double> target) {
		List<Double> p1 = new ArrayList<>();
		List<Double> p2 = new ArrayList<>();

		source.entrySet().stream().forEach(p -> {
			if (target.containsKey(p.getKey())) {
				p1.add(p.getValue());
				p2.add(target.get(p.getKey()));
			}
		});

		// No shared feature gives 0 rather than dividing by a zero count.
		if (p1.size() == 0)
			return 0;
		if (p1.size() < minUsedFeatureCount)
			return 0;
		else {
			int len = p1.size();
			double sum1 = 0;
			double sum2 = 0;
			for (final double each : p1)
				sum1 = sum1 + each;
			for (final double each : p2)
				sum2 = sum2 + each;

			double sumSquare1 = 0;
			double sumSquare2 = 0;
			for (final double each : p1)
				sumSquare1 = sumSquare1 + Math.pow(each, 2);
			for (final double each : p2)
				sumSquare2 = sumSquare2 + Math.pow(each, 2);

			// 각 요소의 곱의 합을 구함

			double sumMultiple = 0;
			for (int i = 0; i < p1.size(); i++)
				sumMultiple += (p1.get(i) * p2.get(i));

			// 분자 계산
			double number = sumMultiple - ((sum1 * sum2) / len);

			// 분모 계산
			final double density = Math
					.sqrt((sumSquare1 - Math.pow(sum1, 2) / len) * (sumSquare2 - (Math.pow(sum2, 2) / len)));

			// A side with no spread, such as a single shared key, makes density 0 and returns 0;
			// otherwise x = [1,2,3] and y = [2,4,6] give 4 / √(2 × 8) = 1.
			if (density == 0)
				return 0;
			return (double) (number / density);
		}
	}
}
