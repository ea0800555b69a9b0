package com.syrovia.tms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.knu.lea.api.util.Tag.Analysis;
import com.knu.lea.util.JsonUtil;
import com.syrovia.dor.etc.SocketLogger;
import com.syrovia.nrpc.AbstractResponser;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerWorkDataInput;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzerWorkDataOutput;
import com.syrovia.tms3.util.TYPE;

import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TMSAnalyzeHandler's functions as the nrpc host reaches them through the handlers TMSActionFactory registered,
 * in the started server (ServerMain.run with the LEA settings, conf/lea), whose start hands the handler its analyzer.
 */
public class TMSActionFactoryTest {
	private static final long KOR = TYPE.getLangNum("KOR");
	private static TMSActionFactory host;

	/** The responser of the calling host: keeps the reply and the failure. */
	static class Reply extends AbstractResponser<TMSAnalyzerWorkDataOutput> {
		TMSAnalyzerWorkDataOutput out;
		String failure;

		Reply() {
			super(7L);
		}

		public void onResponse(TMSAnalyzerWorkDataOutput response) {
			out = response;
		}

		public void onFailure(int errorCode, String errorMessage) {
			failure = errorCode + " " + errorMessage;
		}
	}

	@BeforeClass
	public static void load() throws Exception {
		// the server's own start hands the handler its analyzer
		TestServer.start("../conf/lea/Tmsanalyzer.ini");
		host = new TMSActionFactory();
	}

	private static Reply call(TMSAnalyzerWorkDataInput in) {
		Reply r = new Reply();
		host.handle(in.getFunctionName(), in, r);
		return r;
	}

	@Test
	public void handlersAnswerTheirFunctions() {
		TMSAnalyzerWorkDataInput in = new TMSAnalyzerWorkDataInput();
		in.setgetRawStream("홍길동은 서울에 산다.", KOR | 0x800 | 0x20 | 2);
		Map<Long, String> rs = call(in).out.getRawStream();
		assertEquals("홍길동 서울 산다", rs.get(2L).trim());
		Analysis ne = JsonUtil.JsonToTaggedObject(rs.get(0x800 | KOR));
		assertEquals("서울", ne.sentence.get(0).ne.get(1).text);
		assertEquals("LC", ne.sentence.get(0).ne.get(1).tag);
		assertTrue(rs.get(32L).contains("홍길"));

		// JSON input: the given analysis is analyzed again, keeping its sentences
		in.setgetRawStream(rs.get(0x800 | KOR), KOR | 0x800 | 0x2000000000000000L);
		Analysis again = JsonUtil.JsonToTaggedObject(call(in).out.getRawStream().get(0x800 | KOR));
		assertEquals(ne.sentence.get(0).ne.get(0).text, again.sentence.get(0).ne.get(0).text);

		in.setSocketLogSwitch(true);
		assertTrue(call(in).out.isOK());
		assertTrue(SocketLogger.isStartLog());
		in.setSocketLogSwitch(false);
		call(in);
		assertFalse(SocketLogger.isStartLog());

		in.setFunctionName("ReloadResource");
		assertTrue(call(in).out.isOK());

		in.setFunctionName("getFeature");
		assertTrue(call(in).failure.startsWith("-1"));
	}

	@Test
	public void ngramTypesGiveOnlyTheirKeys() {
		TMSAnalyzerWorkDataInput in = new TMSAnalyzerWorkDataInput();
		in.setgetRawStream("정부는 연구 투자를 늘린다.", KOR | 8);
		Map<Long, String> rs = call(in).out.getRawStream();
		assertEquals(Collections.singleton(8L), rs.keySet());
		assertTrue(rs.get(8L), rs.get(8L).startsWith("정 부 는"));
		in.setgetRawStream("정부는 연구 투자를 늘린다.", KOR | 0x10);
		assertEquals(Collections.singleton(16L), call(in).out.getRawStream().keySet());
	}
}
