package com.syrovia.tms.test.cases.cluster;

import com.syrovia.tms3.cluster.ClusterSource;

/**
 * 
 * 사용자가 정의한 데이터 클래스를 나타내는 샘플
 * 
 *
 */
public class MyDocument extends ClusterSource {

  /**
   * constructor with uid
   * 
   * @param uid string uid
   */
  public MyDocument(String uid) {
    // The uid goes to ClusterSource. The sample passes doc_0 to doc_49.
    super(uid);
  }
 
}
