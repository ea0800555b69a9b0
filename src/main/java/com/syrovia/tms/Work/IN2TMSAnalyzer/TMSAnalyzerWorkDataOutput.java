package com.syrovia.tms.Work.IN2TMSAnalyzer;

import com.syrovia.WorkDefine.WorkDataSet;

/**
 * @brief TMSAnalyzer 결과 Class
 */
public class TMSAnalyzerWorkDataOutput extends WorkDataSet {
	private static final long serialVersionUID = 741121141325973948L;

	/**
	 * @function 기본 Constructor
	 */
	public TMSAnalyzerWorkDataOutput() {
	}

	/**
	 * @function Constructor
	 */
	public TMSAnalyzerWorkDataOutput(String Command) {
		// Writes this class's own Command field, declared below, which getActiveCommand reads
		// back.
		this.Command = Command;
	}

	/**
	 * @brief getFeature 결과 Class
	 */
	public class oCls_getFeature {
		/**
		 * Each row is {feature, weight}, both strings. It stays null until set, and server_build
		 * reads its length.
		 */
		private String[][] feature = null;

		/**
		 * @function Constructor
		 */
		public oCls_getFeature() {
		}

		/**
		 * @function 자질을 입력하는 Constructor
		 * @param fe - 자질 배열 &quot;String[][feature 1 , weight 1]
		 *           , [feature 2 , weight 2] , .....&quot;
		 */
		public oCls_getFeature(String[][] fe) {
			this.feature = fe;
		}

		/**
		 * @function 자질 return
		 * @return
		 */
		public String[][] getFeature() {
			return this.feature;
		}

		/**
		 * @function 자질 Set
		 * @param fe
		 */
		public void setFeature(String[][] fe) {
			this.feature = fe;
		}
	}

	/**
	 * @brief getFeatureAndSummary 결과 Class
	 */
	public class oCls_getFeatureAndSummary {
		private String[][] feature = null;
		/**
		 * Both are null until set. server_build reads the length of Extract, so it must be set
		 * before a successful result is built.
		 */
		private String[] Extract = null;
		private String Abstract = null;

		/**
		 * @function 자질 Set
		 * @param feature
		 */
		public void setFeature(String[][] feature) {
			this.feature = feature;
		}

		/**
		 * @function 자질 return
		 * @return
		 */
		public String[][] getFeature() {
			return this.feature;
		}

		/**
		 * @function 추출 문장 Set
		 * @param Extract
		 */
		public void setExtract(String[] Extract) {
			this.Extract = Extract;
		}

		/**
		 * @function 추출 문장 return
		 * @return
		 */
		public String[] getExtract() {
			return this.Extract;
		}

		/**
		 * @function Abstract Set
		 * @param Abstract
		 */
		public void setAbstract(String Abstract) {
			this.Abstract = Abstract;
		}

		/**
		 * @function Abstract return
		 * @return
		 */
		public String getAbstract() {
			return this.Abstract;
		}
	}

	private String Command = null;

	/**
	 * @function 실행 명령 Set
	 * @param Command
	 */
	public void setActiveCommand(String Command) {
		this.Command = Command;
	}

	/**
	 * @function 실행 명령 return
	 * @return
	 */
	public String getActiveCommand() {
		return this.Command;
	}

	private oCls_getFeature Obj_getFeature = null;
	private oCls_getFeatureAndSummary Obj_getFeatureAndSummary = null;

	/**
	 * @function getFeature 결과 Object return
	 * @return
	 */
	public oCls_getFeature getgetFeature() {
		// Created lazily so that parsers can fill it without a null check.
		if (this.Obj_getFeature == null) {
			this.Obj_getFeature = new oCls_getFeature();
		}
		return this.Obj_getFeature;
	}

	/**
	 * @function getFeature 결과 값 return
	 * @return
	 */
	public String[][] getFeatureValue() {
		// Unlike getgetFeature, this never creates the holder. It returns null if no getFeature
		// result was ever requested.
		if (this.Obj_getFeature != null) {
			return this.Obj_getFeature.getFeature();
		}
		return null;
	}

	/**
	 * @function getFeatureAndSummary 결과 Object return
	 * @return
	 */
	public oCls_getFeatureAndSummary getgetFeatureAndSummary() {
		if (this.Obj_getFeatureAndSummary == null) {
			this.Obj_getFeatureAndSummary = new oCls_getFeatureAndSummary();
		}
		return this.Obj_getFeatureAndSummary;
	}

	/** getRawStream of the analysis library: each result under its mode key. */
	private java.util.Map<Long, String> RawStream = null;
	public void setRawStream(java.util.Map<Long, String> rs) {
		this.RawStream = rs;
	}
	public java.util.Map<Long, String> getRawStream() {
		return this.RawStream;
	}

	public void close() {
	}
}
