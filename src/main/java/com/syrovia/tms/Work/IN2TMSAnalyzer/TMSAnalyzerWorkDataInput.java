package com.syrovia.tms.Work.IN2TMSAnalyzer;

import com.syrovia.WorkDefine.WorkDataSet;

/**
 * @brief TMSAnalyzer 명령 Class
 */
public class TMSAnalyzerWorkDataInput extends WorkDataSet {
	private static final long serialVersionUID = 1946316185002168930L;

	/**
	 * @function 기본 Constructor
	 */
	public TMSAnalyzerWorkDataInput() {
	}

	/**
	 * @function activeCommand를 입력하는 Constructor
	 * @param	Command - 입력값
	 */
	public TMSAnalyzerWorkDataInput(String Command) {
		// FunctionName chooses which branch the XML generator takes for this request.
		this.FunctionName = Command;
	}

	/**
	 * @brief analyzeString 명령에 대한 Class
	 */
	public final class iCls_analyzeString {
		private String szSource = null;
		private String Lang = null;
		/**
		 * Stays -1 when the holder is created empty through getanalyzeString.
		 */
		private int Type = -1;

		/**
		 * @function 기본 Constructor
		 */
		public iCls_analyzeString() {
		}

		/**
		 * @function Parameter를 입력하는 Constructor
		 * @param   source - 원문장
		 * @param   lang   - 언어
		 * @param   type   - 형태소분석 type
		 */
		public iCls_analyzeString(String source, String lang, int type) {
			this.szSource = source;
			this.Lang = lang;
			this.Type = type;
		}

		/**
		 * @function 원문장을 return
		 * @return
		 */
		public String getSzSource() {
			return this.szSource;
		}

		/**
		 * @function 언어를 return
		 * @return
		 */
		public String getLang() {
			return this.Lang;
		}

		/**
		 * @function 형태소분석 Type을 return
		 * @return
		 */
		public int getType() {
			return this.Type;
		}
	}

	/**
	 * @brief getFeature 명령에 대한 Class
	 */
	public final class iCls_getFeature {
		/**
		 * The four arrays are parallel: entry i of each one describes the same source. They are
		 * kept as given, so later changes by the caller show through.
		 */
		private String[] szSource = null;
		private double[] weight = null;
		private String Lang = null;
		private String[] FeMethod = null;
		private int returnCount = 0;
		private boolean[] UseChunk = null;

		/**
		 * @function 기본 Constructor
		 */
		public iCls_getFeature() {
		}

		/**
		 * @function Parameter를 입력하는 Constructor
		 * @param   source          - 원문장
		 * @param   weights         - 원문장 가중치
		 * @param   FeMethod        - 자질 추출 방식
		 * @param   lang            - 언어
		 * @param   count           - return 받을 자질의 개수
		 * @param   UseChunkString  - 청크 분석 사용 유무
		 */
		public iCls_getFeature(String[] source, double[] weights, String[] FeMethod, String lang, int count, boolean[] UseChunkString) {
			this.szSource = source;
			this.weight = weights;
			this.FeMethod = FeMethod;
			this.Lang = lang;
			this.returnCount = count;
			this.UseChunk = UseChunkString;
		}

		/**
		 * @function 원문장을 return
		 * @return
		 */
		public String[] getSzSource() {
			return this.szSource;
		}

		/**
		 * @function 각 원문장별 가중치 값을 return
		 * @return
		 */
		public double[] getWeight() {
			return this.weight;
		}

		/**
		 * @function 자질 추출 방식 값을 return
		 * @return
		 */
		public String[] getFeMethod() {
			return this.FeMethod;
		}

		/**
		 * @function 언어를 return
		 * @return
		 */
		public String getLang() {
			return this.Lang;
		}

		/**
		 * @function 자질 추출 개수를 return
		 * @return
		 */
		public int getReturnCount() {
			return this.returnCount;
		}

		/**
		 * @function 청크 분석 사용 유무를 return
		 * @return
		 */
		public boolean[] getUseChunk() {
			return this.UseChunk;
		}
	}

	/**
	 * @brief getRawStream 명령에 대한 Class
	 */
	public final class iCls_getRawStream {
		private String szSource = null;
		private String Lang = null;
		/**
		 * Default used only when the holder is created empty through getgetRawStream.
		 */
		private int Type = 1073755134;

		/**
		 * @function 기본 Constructor
		 */
		public iCls_getRawStream() {
		}

		/**
		 * @function Parameter를 입력하는 Constructor
		 * @param   source - 원문장
		 * @param   lang   - 언어
		 * @param   Type   - Stream 생성 유형
		 */
		public iCls_getRawStream(String source, String lang, int Type) {
			this.szSource = source;
			this.Lang = lang;
			this.Type = Type;
		}

		/**
		 * @function 원문장을 return
		 * @return
		 */
		public String getSzSource() {
			return this.szSource;
		}

		/**
		 * @function 언어를 return
		 * @return
		 */
		public String getLang() {
			return this.Lang;
		}

		/**
		 * @function 스트림 유형을 return
		 * @return
		 */
		public int getType() {
			return this.Type;
		}

		/** The 64-bit mode of the analysis library (TYPE); when none was set, Lang's bit with Type. */
		private long AnalyzeMode = 0L;
		public long getAnalyzeMode() {
			return AnalyzeMode != 0L ? AnalyzeMode : com.syrovia.tms3.util.TYPE.getLangNum(Lang) | (Type & 0xFFFFFFFFL);
		}
	}

	/**
	 * @brief NERStream 명령에 대한 Class
	 */
	public final class iCls_NERStream {
		/**
		 * Unlike the other holders, this one defaults to an empty source and "KOR" rather than
		 * null.
		 */
		private String szSource = "";
		private String Lang = "KOR";

		/**
		 * @function 기본 Constructor
		 */
		public iCls_NERStream() {
		}

		/**
		 * @function Parameter를 입력하는 Constructor
		 * @param   szSource - 원문장
		 * @param   Lang     - 언어
		 */
		public iCls_NERStream(String szSource, String Lang) {
			this.szSource = szSource;
			this.Lang = Lang;
		}

		/**
		 * @function 원문장을 return
		 * @return
		 */
		public String getSzSource() {
			return this.szSource;
		}

		/**
		 * @function 언어를 return
		 * @return
		 */
		public String getLang() {
			return this.Lang;
		}
	}

	/**
	 * @brief SocketLogSwitch 명령에 대한 Class
	 */
	public final class iCls_SocketLogSwitch {
		private boolean Start = false;

		/**
		 * @function 기본 Constructor
		 */
		public iCls_SocketLogSwitch() {
		}

		/**
		 * @param Start - 'true' : 시작   'false' : 중지
		 * @function Parameter를 입력하는 Constructor
		 */
		public iCls_SocketLogSwitch(boolean Start) {
			this.Start = Start;
		}

		/**
		 * @function 시작 여부를 return
		 * @return
		 */
		public boolean getbStart() {
			return this.Start;
		}

		/**
		 * @function 시작 여부 Set
		 */
		public void setbStart(boolean bstart) {
			this.Start = bstart;
		}
	}

	private iCls_analyzeString Obj_analyzeString = null;
	private iCls_getFeature Obj_getFeature = null;
	private iCls_getRawStream Obj_getRawStream = null;
	private iCls_NERStream Obj_NERStream = null;
	private iCls_SocketLogSwitch Obj_SocketLogSwitch = null;

	/**
	 * @function 명령에 대한 정보를 Setting
	 */
	public void setanalyzeString(String szSource, String Lang, int Type) {
		// Each setter also switches FunctionName, so the last setter called decides the command.
		// Earlier holders remain but are no longer read.
		this.FunctionName = "analyzeString";
		this.Obj_analyzeString = new iCls_analyzeString(szSource, Lang, Type);
	}

	/**
	 * @function Setting한 명령에 대한 정보를 return
	 * @return
	 */
	public iCls_analyzeString getanalyzeString() {
		// Never returns null. Before any set call, it returns an empty holder with default values.
		if (this.Obj_analyzeString == null) {
			this.Obj_analyzeString = new iCls_analyzeString();
		}
		return this.Obj_analyzeString;
	}

	public void setgetFeature(String[] source, double[] weights, String[] FeMethod, String Lang, int Count, boolean[] useChunkString) {
		this.FunctionName = "getFeature";
		this.Obj_getFeature = new iCls_getFeature(source, weights, FeMethod, Lang, Count, useChunkString);
	}

	public iCls_getFeature getgetFeature() {
		if (this.Obj_getFeature == null) {
			this.Obj_getFeature = new iCls_getFeature();
		}
		return this.Obj_getFeature;
	}

	public void setgetRawStream(String szSource, String Lang, int type) {
		this.FunctionName = "getRawStream";
		this.Obj_getRawStream = new iCls_getRawStream(szSource, Lang, type);
	}

	public void setgetRawStream(String szSource, long AnalyzeMode) {
		setgetRawStream(szSource, com.syrovia.tms3.util.TYPE.getLangStr(AnalyzeMode), (int) AnalyzeMode);
		this.Obj_getRawStream.AnalyzeMode = AnalyzeMode;
	}

	public iCls_getRawStream getgetRawStream() {
		if (this.Obj_getRawStream == null) {
			this.Obj_getRawStream = new iCls_getRawStream();
		}
		return this.Obj_getRawStream;
	}

	public void setNERStream(String szSource, String Lang) {
		this.FunctionName = "NERStream";
		this.Obj_NERStream = new iCls_NERStream(szSource, Lang);
	}

	public iCls_NERStream getNERStream() {
		if (this.Obj_NERStream == null) {
			this.Obj_NERStream = new iCls_NERStream();
		}
		return this.Obj_NERStream;
	}

	public void setSocketLogSwitch(boolean start) {
		this.FunctionName = "SocketLogSwitch";
		this.Obj_SocketLogSwitch = new iCls_SocketLogSwitch(start);
	}

	public iCls_SocketLogSwitch getSocketLogSwitch() {
		if (this.Obj_SocketLogSwitch == null) {
			this.Obj_SocketLogSwitch = new iCls_SocketLogSwitch();
		}
		return this.Obj_SocketLogSwitch;
	}

	/**
	 * The command data holds no resources, so there is nothing to release.
	 */
	public void close() {
	}
}
