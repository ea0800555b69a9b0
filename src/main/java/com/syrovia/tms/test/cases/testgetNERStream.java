/*
 * Requests a named-entity stream for one text from a local analyzer service by three routes and
 * prints each result: a socket client on port 10100, an RMI call that sends the text and language,
 * and an RMI call that stores the text on the server and asks by its key. main runs all three in
 * turn on one sample text, printing a separator after each. The RMI routes catch and print their
 * own exceptions, and the socket route prints the client's error message when the result is null.
 */
package com.syrovia.tms.test.cases;

import com.syrovia.tms.analysis.DORAnalyzerable;
import com.syrovia.tms.analysis.RMIConnector;
import com.syrovia.tms.api.IN2TMSAnalyzer;

public class testgetNERStream {
	public static void  RMIAddDocumentTest(String source, String Lang)
	{
		try
		{
			DORAnalyzerable analyzer = RMIConnector.connect("rmi://127.0.0.1:19801/dorm_rmi_mns_analyzer",100,100);
			String key = analyzer.addDocument(source, Lang, -1);
			// Text and language are null since the key names the stored text; the document is
			// removed right after the stream is fetched and before printing.
			String NERString = analyzer.getNERStream(null, null, key);
			analyzer.removeDocument(key);
			System.out.println(NERString);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void RMITest(String source, String Lang)
	{
		try
		{
			DORAnalyzerable analyzer = RMIConnector.connect("rmi://127.0.0.1:19801/dorm_rmi_mns_analyzer",100,100);
			String NERString = analyzer.getNERStream(source, Lang, null);
			System.out.println(NERString);

		}catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	public static void SocketTest(String source, String Lang)
	{
		IN2TMSAnalyzer command = new IN2TMSAnalyzer();
		command.setServer("127.0.0.1", 10100);
		String resultString = command.getNERStream(source, Lang);
		if ( resultString == null )
			System.out.println(command.getLastErrorMessage());
		else
			System.out.println(resultString);
	}	
	
	

	public static void main(String[] args) {
		String szSource = "가나테크(대표 홍길동, www.ganatech.example)는 지난 24일 일본 동경에서 열렸던 “TC 심포지엄 2010’에 한국 대표로 참석했다고 30일 밝혔다.‘사람과 제품을 연결하는 테크니컬 커뮤니케이션의 미래’를 주제로 개최된 이번 행사에서는 웹 및 자바 기반의 전자매뉴얼 제작 현황, 이미지 일러스트의 다양화, 각종 차세대 매뉴얼 제작 사례 등이 발표됐다.또한 ▲인간 중심 설계의 테크니컬 라이팅과 공유와 오픈을 통한 번역의 진화, ▲번역품질 기준의 표준화, ▲스마트폰 및 전자서적 등 디지털 기기의 발달로 인한 매뉴얼의 변화와 관련된 이슈 등이 논의됐다.가나테크 김철수 전무는 “현재 TC산업에서의 테크니컬 라이팅은 사용자 중심을 넘어 사용자와의 연결을 위한 매뉴얼로 발전해 나가고 있다”며, “공급자와 사용자가 다양한 경험을 함께 커뮤니케이션 하면서 국제표준을 정립하고 지켜나가는 것이 중요하다”고 말했다.";
		String Lang = "KOR";
		SocketTest(szSource, Lang);
		System.out.println("Test Socket----------------------");
		RMITest(szSource, Lang);
		System.out.println("Test RMI----------------------");
		RMIAddDocumentTest(szSource, Lang);
		System.out.println("Test RMI AddDocument--------------------");

	}

}
