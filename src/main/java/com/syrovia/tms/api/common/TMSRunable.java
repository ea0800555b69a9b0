package com.syrovia.tms.api.common;

/**
 * 분석 결과의 형태를 지정하는 비트필드 상수 class
 */
public class TMSRunable
{
    /**
     * Shift counts start at 1, so bit 0 (value 1) is never used: INDEX=2, CHUNK=4, TRINDEX=8.
     */
    public static final int ANALYSIS_TYPE_INDEX	= (1 << 0x0001);    //색인 후보어 (명사, 외국어, 복합어)
    public static final int ANALYSIS_TYPE_CHUNK	= (1 << 0x0002);    //청크
    public static final int ANALYSIS_TYPE_TRINDEX	= (1 << 0x0003);    //TextRank에 사용되는 색인 후보어
    /**
     * LONG (64) sits above CPLX (32).
     */
    public static final int ANALYSIS_TYPE_LONG		= (1 << 0x0006);    //장문처리 사용
    public static final int ANALYSIS_TYPE_CPLX		= (1 << 0x0005);    //복합명사 사용
    
    public static final int ANALYSIS_TYPE_INDEX_STOP	= (1 << 0x0008);    //불용어 제거된 INDEX
    public static final int ANALYSIS_TYPE_TRINDEX_STOP	= (1 << 0x0009);	
	/**
	 * Shift counts are hex: 0x000c gives 4096 and 0x000d gives 8192.
	 */
	public static final int ANALYSIS_TYPE_HYBRID_IDX = (1 << 0x000c); //hybrid index에서 사용할... 태그가 없는 형태소 분석 
	public static final int ANALYSIS_TYPE_HYBRID_SCH = (1 << 0x000d); //Hybrid 검색에서 사용할 태그가 있는 형태소 분석
	
}
