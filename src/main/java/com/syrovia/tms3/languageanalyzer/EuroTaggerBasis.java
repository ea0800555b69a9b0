package com.syrovia.tms3.languageanalyzer;

import com.basistech.rlp.ContextParameters;
import com.basistech.rlp.EnvironmentParameters;
import com.basistech.rlp.RLPContext;
import com.basistech.rlp.RLPEnvironment;
import com.basistech.rlp.RLPResultAccess;
import com.basistech.util.LanguageCode;
import com.basistech.util.Pathnames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ChoiceFormat;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 3개 언어(독일어, 스페인어, 프랑스어)에 대해 EuroTagger가 참조하여 사용할 기본 정보(RLP 컨텍스트)를
 * 담고 있는 클래스이다.
 *
 */
public class EuroTaggerBasis {

	/**
	 * RLP 연계시 사용하는 컨텍스트 변수이다. 프랑스어, 독일어,스페인어에서만 사용
	 */
	private static RLPContext rlpContext = null;

	private static EuroTaggerBasis euroBasis = null;

	/**
	 * EuroTaggerBasis의 객체를 생성한다. 만약 euroBasis가 이미 객체가 생성되어 있다면 추가적으로 객체를 만드는
	 * 것이 아니라 만들어진 객체를 리턴한다. 그렇지 않으면 새로운 객체를 만들어 리턴한다.
	 * 
	 * @param btRoot
	 *            $BT_ROOT의 위치
	 * @param rlpProps
	 *            rlp를 이용하는 properties파일의 위치
	 * @return EuroTaggerBasis 객체 또는 euroBasis가 있다면 생성된 객체의 참조자
	 */
	public static EuroTaggerBasis getInstance(String btRoot, String rlpProps) {
		// Only the first call's arguments take effect; later calls return the same object and
		// ignore btRoot and rlpProps.
		if (euroBasis == null) {
			euroBasis = new EuroTaggerBasis(btRoot, rlpProps);
		}

		return euroBasis;
	}

	/**
	 * EuroTaggerBasis 생성자
	 * 
	 * @param btRoot
	 *            $BT_ROOT의 위치
	 * @param rlpProps
	 *            rlp를 이용하는 properties파일의 위치
	 */
	public EuroTaggerBasis(String btRoot, String rlpProps) {

		try {
			Properties props = loadProperties(btRoot, rlpProps);
			Pathnames.setBTRootDirectory(btRoot);

			EnvironmentParameters envParams = new EnvironmentParameters();
			envParams.setLogCallback(new LogCallback());
			// The keys "log_level", "env" and "context" are read from the loaded file. A missing
			// "env" or "context" makes new File(null) throw, which ends the program below.
			envParams.setLogLevel(props.getProperty("log_level"));
			String environmentPath = props.getProperty("env");
			envParams.setEnvironmentDefinition(new File(environmentPath));

			System.out.println("Initialize start...");
			RLPEnvironment rlpEnv = new RLPEnvironment(envParams);

			rlpEnv.initialize();
			System.out.println("Initialize finish...");

			ContextParameters contextParam = new ContextParameters();
			String contextPath = props.getProperty("context");
			contextParam.setContextDefinition(new File(contextPath));

			// rlpContext is static, so each constructor call replaces the context used by every
			// instance.
			rlpContext = rlpEnv.getContext(contextParam);

		} catch (Exception exc) {
			// Any failure here ends the JVM, so the constructor never returns a half-initialised
			// object.
			exc.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * RLP 구조체를 돌려준다.
	 * 
	 * @param content
	 *            분석할 대상 콘텐츠
	 * @param lang
	 *            언어코드
	 * @return RLP 구조체의 참조자
	 */
	public RLPResultAccess getRLPResultAccess(String content, String lang) {

		try {
			LanguageCode language = LanguageCode.UNKNOWN;
			// 언어 설정
			if (lang.startsWith("GER")) {
				lang = "de";
			} else if (lang.startsWith("FRE")) {
				lang = "fr";
			} else if (lang.startsWith("SPA")) {
				lang = "es";
			} else {
				System.err.println("EuropeanTaggerRosetta.process: Language code error!!!");
			}

			language = LanguageCode.lookupByISO639(lang);

			rlpContext.process(content, language);

			RLPResultAccess resultAccess = new RLPResultAccess(rlpContext);

			return resultAccess;
		} catch (Exception exc) {
			exc.printStackTrace();
			System.exit(1);
		}
		// Reached only if System.exit returns, which it does not; kept so every path returns a
		// value.
		return null;
	}

	/**
	 * RLP가 사용하는 properties를 읽는다.
	 * 
	 * @param btRoot
	 *            $BT_ROOT의 위치
	 * @param rlpProps
	 *            rlp를 이용하는 properties파일의 위치
	 * @return 읽어들인 Properties의 참조자
	 * @throws FileNotFoundException
	 *             properties의 경로가 잘못된 경우 발생
	 * @throws IOException
	 *             파일을 읽어들일 때 발생
	 */
	Properties loadProperties(String btRoot, String rlpProps) throws FileNotFoundException, IOException {
		Properties props = new Properties();

		InputStream in = new FileInputStream(rlpProps);

		props.load(in);
		in.close();

		char sep = File.separatorChar;

		for (Enumeration propsEnum = props.propertyNames(); propsEnum.hasMoreElements();) {

			String key = (String) propsEnum.nextElement();
			String value = props.getProperty(key);
			String newValue = value;
			// Only a leading $BT_ROOT is expanded. With btRoot "/opt/bt", "$BT_ROOT/rlp/env.xml"
			// becomes "/opt/bt/rlp/env.xml". On a system whose separator is not '/', every '/' is
			// then converted.
			if (value.startsWith("$BT_ROOT")) {
				newValue = btRoot + value.substring("$BT_ROOT".length());
			}
			if (sep != '/' && newValue.indexOf('/') > -1) {
				newValue = newValue.replace('/', sep);
			}

			if (!newValue.equals(value)) {
				props.setProperty(key, newValue);
			}
		}
		return props;
	}

	/**
	 * RLP가 사용할 LogCallback 인터페이스를 구현한다.
	 *
	 */
	class LogCallback implements RLPEnvironment.LogCallback {
		/**
		 * RLP를 위해 사용자가 정의할 callback message 메소드로, WARN,ERROR,INFO 등을 출력한다.
		 * 
		 * @param channel
		 *            출력할 채널 정보
		 * @param message
		 *            출력할 메시지 정보
		 */
		public void message(int channel, String message) {
			MessageFormat form = new MessageFormat("{0} {1}");
			// Channel 0 prints WARN, 1 prints ERROR, and 2 or above prints INFO; ChoiceFormat maps
			// values below 0 to WARN. No line break is added after the message.
			ChoiceFormat format = new ChoiceFormat("0#WARN:|1#ERROR:|2#INFO:");
			form.setFormatByArgumentIndex(0, format);
			System.err.print(form.format(new Object[] { new Integer(channel), message }));
		}
	}

}
