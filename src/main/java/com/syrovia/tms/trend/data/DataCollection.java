/*
 * Groups weighted DataSource entries under a collection ID with a normalize flag.
 * addCollectionSource wraps each source and its weight in a CollectionSource kept in insertion
 * order. getCollectionSource hands out that list, and getArraySourceIDs copies only the source IDs
 * in the same order.
 */
package com.syrovia.tms.trend.data;

import java.util.ArrayList;

public class DataCollection {

	/**
	 * Pairs one DataSource with the weight given for it; the weight is 0 until it is set.
	 */
	protected class CollectionSource {
		private DataSource dataSource;
		private float sourceWeight = 0.0f;

		public void setDataSource(DataSource dataSource) {
			this.dataSource = dataSource;
		}

		public DataSource getDataSource() {
			return dataSource;
		}

		public void setSourceWeight(float sourceWeight) {
			this.sourceWeight = sourceWeight;
		}

		public float getSourceWeight() {
			return sourceWeight;
		}

		/**
		 * dataSource must be set before this runs, since its toString is called directly.
		 */
		public String toString() {
			String ret = "";
			ret += "source =" + dataSource.toString();
			ret += ", sourceWeight=" + sourceWeight;
			return ret;
		}
	}
	private String collectionID = "";  // 컬렉션 식별번호
	private boolean isNormalize = false;
	private ArrayList<CollectionSource> arrListSource = null;

	/**
	 * Object Constructor
	 */
	public DataCollection() {
		this.arrListSource = new ArrayList<CollectionSource>();
	}

	/**
	 *= collection ID를 설정한다. =
	 * 
	 * @param id
	 */
	public void setCollectionID(String id) {
		this.collectionID = id;
	}

	/**
	 * = collection ID를 조회한다. =
	 * 
	 * @return
	 */
	public String getCollectionID() {
		return collectionID;
	}

	/**
	 * = 단어별 색인기준을 설정 =
	 * @param isNormalize
	 */
	public void setNormalize(boolean isNormalize) {
		this.isNormalize = isNormalize;
	}

	/**
	 * = 단어별 색인기준을 반환 =
	 * @return
	 */
	public boolean getNormalize() {
		return isNormalize;
	}
	
	/**
	 * = 수집대상을 추가한다. =
	 * 
	 * @param dataSource
	 * @param sourceWeight
	 */
	public void addCollectionSource(DataSource dataSource, float sourceWeight) {
		CollectionSource collectionSource = new CollectionSource();
		collectionSource.setDataSource(dataSource);
		collectionSource.setSourceWeight(sourceWeight);

		this.arrListSource.add(collectionSource);
	}
	
	/**
	 * = 수집대상 모두를 반환 =
	 * 
	 * @return
	 */
	public ArrayList<CollectionSource> getCollectionSource() {
		// The list itself is returned, so changes made by callers alter this collection.
		return this.arrListSource;
	}
	
	/**
	 * = 수집대상 ID만 추출하여 반환 =
	 * @return
	 */
	public String[] getArraySourceIDs()
	{
		String[] retArray = new String[this.arrListSource.size()];
		for(int i=0; i< this.arrListSource.size(); i++) {
			// Index i of the result matches index i of the source list; every entry's DataSource
			// must be non-null.
			retArray[i] = new String(arrListSource.get(i).getDataSource().getID());
		}
		return retArray;
	}

	public String toString() {
		String ret = "";
		ret += "collectionID:" + this.collectionID;
		ret += ", isNormalize=" + this.isNormalize;
		for (int i = 0; i < this.arrListSource.size(); i++) {
			// Entries are appended with no separator between them.
			ret += (this.arrListSource.get(i)).toString();
		}
		return ret;
	}
}
