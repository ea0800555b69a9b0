package com.syrovia.tms.test.cases.cluster;

import com.syrovia.tms3.cluster.Cluster;

/**
 * 
 * 사용자가 정의할 수 있는 클러스터 샘플 클래스 객체 
 * 
 *
 */
public class MyCluster extends Cluster<MyDocument> {

}
