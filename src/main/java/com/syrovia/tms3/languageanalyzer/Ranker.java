package com.syrovia.tms3.languageanalyzer;

import com.syrovia.tms3.common.Feature;
import com.syrovia.tms3.common.PriorityQueue;

/**
 * Ranker 클래스
 * Priority Queue 타입
 *
 * @see        PriorityQueue
 */
public class Ranker extends PriorityQueue {
	public Ranker(int size) { initialize(size); }
	
	/**
	 * 가중치가 큰 쪽, 같으면 문자열이 사전순으로 뒤인 쪽을 우선한다.
	 * @param first Feature 객체
	 * @param second Feature 객체
	 * @return 우선순위를 나타내는 true/false 값
	 */
	@Override
	protected boolean lessThan(Object first, Object second) {
		Feature pa = (Feature)first;
		Feature pb = (Feature)second;
		// Weights are compared exactly. A NaN weight fails both tests, so it never ranks first.
		if (pa._d > pb._d)
			return true;
		else if (pa._d == pb._d) {
			// Equal weight and equal string returns false, so neither ranks ahead.
			if (pa._string.compareTo(pb._string) > 0)
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
