package com.syrovia.tms3.languageanalyzer;

import java.util.ArrayList;

/**
 * 기본 청크 클래스로 기본 청크를 판별하기 위해 ChunkedElement를
 * 리스트형태로 보관하고 , Chunk의 정보(원시문자열, 청크 번호)도 보관한다.
 *
 */
public class Chunk {
	/* 원시 문자열 */
	private String originalString;

	/* 문장ID */
	private int tID;

	/* ChunckedElement를 리스트 형태로 담아두는 곳 */
	private ArrayList<ChunkedElement> ceList = new ArrayList<ChunkedElement>();

	/**
	 * Chunk 생성자
	 * 
	 */
	public Chunk() {
	}

	/**
	 * 원시 문자열을 한 청크의 원시 문자열로 설정한다.
	 * 
	 * @param originalString
	 *            청크의 원시 문자열
	 */
	public void setOriginalString(String originalString) {
		this.originalString = originalString;
	}

	/**
	 * ID를 청크의 ID로 설정한다.
	 * 
	 * @param id
	 *            문장ID
	 */
	public void setTID(int id) {
		this.tID = id;
	}

	/**
	 * ChunkedElement를 배열 형태로 돌려준다.
	 * 
	 * @return ChunkedElement의 배열
	 */
	public ChunkedElement[] getChunkedElements() {
		// Returns a fresh array on each call, so reordering or replacing its slots leaves the list
		// unchanged; the elements themselves are shared.
		return ceList.toArray(new ChunkedElement[0]);
	}

	/**
	 * ChunkedElement를 리스트에 추가시킨다.
	 * 
	 * @param ce
	 *            추가시킬 CHunkedElement의 오브젝트 참조자
	 */
	public void addChunkedElement(ChunkedElement ce) {
		ceList.add(ce);
	}

	/**
	 * 청크의 원시 문자열을 돌려준다.
	 * 
	 * @return 청크의 원시 문자열
	 */
	public String getOriginalString() {
		return originalString;
	}

	/**
	 * 청크 ID를 돌려준다.
	 * 
	 * @return 청크 ID
	 */
	public int getTID() {
		return tID;
	}

	/**
	 * 일반적으로 쓰여지는 toString메소드의 오버라이딩
	 * 
	 * @return 클래스의 상태를 표시하는 문자열
	 */
	public String toString() {
		String str = new String();
		str += "[";
		// Elements are joined with "+" inside brackets, so two elements give "[a+b]" and an empty
		// chunk gives "[]".
		for (int i = 0; i < ceList.size(); i++) {
			if (i > 0) {
				str += "+";
			}
			str += ceList.get(i);
		}
		str += "]";

		return str;
	}
}
