package com.syrovia.tms.test.cases.cluster;

import com.syrovia.tms3.cluster.Similarity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 클러스터링에 사용되는 거리함수를 검증하기 위한 테스트 케이스
 * 
 *
 */
public class ExamSimilarity {


  /**
   * 메인함수를 실행시키면 서로 다른 두 백터값의 유사도를 측정하여 출력한다.
   * @param args
   */
  public static void main(String[] args) {

    // make a sample feature vector
    final Map<String, Double> f1 = new HashMap<>();
    final Map<String, Double> f2 = new HashMap<>();
    // Only key a is shared, so the dot product is 2*1 = 2. The norms are 3 and sqrt 3, so cosine
    // similarity is 2/5.196, about 0.385.
    f1.put("a", 2.0);
    f1.put("b", 2.0);
    f1.put("c", 1.0);

    f2.put("a", 1.0);
    f2.put("d", 1.0);
    f2.put("e", 1.0);

    // calculate the cosine similarity of the two vectors
    final double s = Similarity.calculate(Similarity.Method.COSINE, f1, f2);

    // print the similarity.
    System.out.println(s);
  }
}
