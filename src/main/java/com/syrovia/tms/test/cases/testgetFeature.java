/*
 * Fetches feature lists for a batch of texts from a local analyzer service by three routes: a
 * socket client on port 10100, an RMI call that sends the texts themselves, and an RMI route that
 * stores each text on the server, asks for features by the returned keys, then removes those
 * documents. main builds a two-text batch with a weight, a method and a chunk flag per text, runs
 * the keyed RMI route and prints the first two columns of each returned row.
 */
package com.syrovia.tms.test.cases;

import com.syrovia.tms.analysis.DORAnalyzerable;
import com.syrovia.tms.analysis.RMIConnector;
import com.syrovia.tms.api.IN2TMSAnalyzer;
import com.syrovia.tms3.util.Tms3Const;

public class testgetFeature {
	public static String[][] SocketTest(String[] source, double[] weight, String[] FeMethod, String Lang, int MaxCount, boolean[] UseChunk) throws Exception
	{
		IN2TMSAnalyzer command = new IN2TMSAnalyzer();
		command.setServer("127.0.0.1", 10100);
		// The request XML is printed before the null check so it appears even when the call fails;
		// on a null result the client's last error text becomes the thrown exception's message.
		String[][] fe = command.getFeature(source, weight, FeMethod, Lang, MaxCount, UseChunk);
		System.out.println(command.getRequestXML());
		if( fe == null)
			throw new Exception(command.getLastErrorMessage());
		else
			return fe;
	}
	public static String[][] RMITest(String[] source, double[] weight, String[] FeMethod, String Lang, int MaxCount, boolean[] UseChunk) throws Exception 
	{
		DORAnalyzerable analyzer = RMIConnector.connect("rmi://127.0.0.1:19801/dorm_rmi_mns_analyzer",100,100);
		// Texts are passed directly here, so the key argument is null; the keyed variant below
		// does the reverse.
		return analyzer.getFeature(source, weight, FeMethod, Lang, null, MaxCount, UseChunk);
	}
	public static String[][] RMIAddDocumentTest(String[] source, double[] weight, String[] FeMethod, String Lang, int MaxCount, boolean[] UseChunk) throws Exception
	{
		String[] keys = new String[source.length];
		DORAnalyzerable analyzer = RMIConnector.connect("rmi://127.0.0.1:19801/dorm_rmi_mns_analyzer",100,100);
		for (int j = 0; j < source.length; j++) {
			// Each text's document type comes from its own feature method, so FeMethod must be at
			// least as long as source.
			keys[j] = analyzer.addDocument(source[j], "KOR",Tms3Const.getTypeFromFeatureMethod(FeMethod[j]));
		}
		// Source and language are null because the server already holds the texts under these
		// keys.
		String[][] result = analyzer.getFeature(null, weight, FeMethod, null, keys, MaxCount, UseChunk);

		// Documents are removed only after the feature result has been taken, since getFeature
		// reads them by these keys.
		for (int i = 0; i < source.length; i++) {
			analyzer.removeDocument(keys[i]);
		}
		return result;

	}

	public static void main(String args[]) {
		String[] szSource = new String[2];
		double[] weights = new double[2];
		String[] FeMethod = new String[2];
		String Lang = "KOR";
		int MaxFeature = 100;
		boolean[] UseChunk = new boolean[2];		
		szSource[0] = "1.LED발열 저감:LED에 방열판을 부탁하지 않은상태에서 50℃이하가 되도록 개발\n" +
				"2.구동장치 개발:기존의 SMPS점등방식을 AC직구동 점등방식으로 하여 내구성 향상\n"+
				"3.기구물 개발:다양한 형태의 가로등구조에 적합하고 10분이내 탈착이 가능한구조로 개발\n"+
				"4.장치의 적용방법:보안등(가로등)내부의 램프를 제거하고 LED패널 고정장치(브라켓)를 부착한 후 LED 패널을 장착하는 방법으로 개발";
		
		szSource[1] = "김민준 최서연";
		weights[0] = 1.0;
		weights[1] = 1.0;
		FeMethod[0] = "FEATURE";
		FeMethod[1] = "TOKEN";
		UseChunk[0] = true;
		UseChunk[1] = false;
		try {
			String[][] fe;
			fe = RMIAddDocumentTest(szSource, weights, FeMethod, Lang, MaxFeature, UseChunk);
			// Each returned row must hold at least two entries; elements 0 and 1 are printed
			// joined by a colon.
			for ( int i = 0; i < fe.length; i++ )
				System.out.println(fe[i][0] + ":" + fe[i][1]);
			System.out.println("Test RMI AddDocument--------------------");

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
