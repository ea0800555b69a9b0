/*
 * Loads analyzer server settings into public static fields. load reads
 * IN2_HOME/conf/Tmsanalyzer.ini as UTF-8 properties, then takes the socket-server and tagger RMI
 * settings from in2servermap.ini. When that map is missing, unreadable or incomplete, it falls
 * back to the SOCKETSERVER and MORPHSERVER keys of the ini, and finally reads the analyzer
 * resource paths and LEA options. Until load runs, the static fields keep their initial defaults,
 * and getInstance does not call load.
 */
package com.syrovia.tms.util;

import com.syrovia.util.LogUtil;
import com.syrovia.util.ServerInfoMap;
import com.syrovia.util.UTF8Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class IN2TMSProperties extends UTF8Properties {

    private static final long serialVersionUID = -5791116736706813722L;
    /**
     * Created lazily by getInstance, whose synchronization makes concurrent first calls share one
     * instance.
     */
    private static IN2TMSProperties instance = null;
    
    /**
     * Read once when the class initializes; it is null without the IN2_HOME system property, and
     * load then sets it to "..".
     */
    public static String IN2_HOME = System.getProperty("IN2_HOME");
    
    /**
     * Defaults kept until load overwrites them from the server map or the ini.
     */
    public static int m_Analyzer_socketPort=10100;
    public static int m_Analyzer_queueSize=5;
    public static int m_Analyzer_socketSoTimeout=180000;
    public static int m_Analyzer_threadCount=7;
    
    public static String m_Tagger_rmiIp="127.0.0.1";
    public static int m_Tagger_rmiPort=19801;
    public static String m_Tagger_rmiName="dorm_rmi_mns_analyzer";

    /**
     * Recomputed by load: true only when no KLT dictionary path is configured.
     */
    public static boolean m_bTms3Enable = true;    
    public static String m_szTms3ConfPath = null;
    public static String m_szKLTAnalyzerDicPath = null; 
    
    public static String m_NEConfPath = null;
    public static String m_NEDicPath = null;
    public static String leaNEDicPath = null;
    public static int leaNeThreadCount = 3;
    /** LEA analysis of the analysis library (TextAnalyzer): resource folder, threads, layers, modifier "class, params". */
    public static String m_szLeaDicPath = null;
    public static int m_LeaThreadCount = 3;
    public static boolean m_LeaNE = false, m_LeaDP = false, m_LeaSA = false;
    public static String analysisModifierClass = null;
       
    public static synchronized IN2TMSProperties getInstance()
    {
        if(instance == null) {
            instance = new IN2TMSProperties();
        }
        return instance;
    }
    
    
    
    /**
     * Returns true only when the map file loads and both TMSANALYZER and TMSTAGGER entries exist
     * with no -1 or null values. Fields are assigned before they are checked, so on false some may
     * hold map values until load's fallback reassigns all seven.
     */
    private boolean serverMapLoad() {
		String serverMapFile = IN2_HOME + File.separator + "conf"+File.separator + "in2servermap.ini"; 
		ServerInfoMap oServerMap = new ServerInfoMap();
		
		File oServerMapFile = new File(serverMapFile);
		if(oServerMapFile.exists())
		{
			try
			{
				oServerMap.load(oServerMapFile);
			}
			catch (Exception e)
			{
				// Printed only when loading fails; a missing file returns false without a message.
				System.out.println("in2servermap.ini is not found Load TmsAnalyzer.ini");
				return false;
			}
		}
		else return false;
		ServerInfoMap.Server oServer;
		oServer = oServerMap.getServerByName("TMSANALYZER");
		if(oServer != null){
			m_Analyzer_socketPort = oServer.m_port;
			m_Analyzer_queueSize = oServer.m_socketQueue;
			m_Analyzer_socketSoTimeout = oServer.m_socketSoTimeout;
			m_Analyzer_threadCount = oServer.m_socketThread;
			
			if( m_Analyzer_socketPort == -1 || m_Analyzer_queueSize == -1
					|| m_Analyzer_socketSoTimeout == -1 || m_Analyzer_threadCount == -1){
				return false;
			}
		}else{
			return false;
		}
		
		oServer = oServerMap.getServerByName("TMSTAGGER");
		if(oServer != null){
			m_Tagger_rmiIp = oServer.m_ip;
			m_Tagger_rmiPort = oServer.m_port;
			m_Tagger_rmiName = oServer.m_rmiName;
			if(m_Tagger_rmiIp == null || m_Tagger_rmiPort == -1
					|| m_Tagger_rmiName == null){
				return false;
			}
		}else{
			return false;
		}
		
		oServerMapFile = null;
		oServerMap = null;
		return true;
	}
    
	public void load() throws IOException, FileNotFoundException, Exception 
	{
		String in2dor_ini;
		if(IN2_HOME == null)
		    IN2_HOME = "..";
	    
	    in2dor_ini = IN2_HOME + File.separator + "conf" + File.separator + "Tmsanalyzer.ini";

		
		File oConfFile = new File(in2dor_ini);
		
		// Checked up front so the exception names the absolute path that was looked for.
		if (! oConfFile.exists())
			throw new FileNotFoundException(oConfFile.getAbsolutePath() + " file not exists");
		FileInputStream is = new FileInputStream (in2dor_ini);
	    super.load(is, "UTF-8");
	    is.close();

	    if( !serverMapLoad() ){
	    	// in2getProperty turns an empty value into null, so an empty entry raises the matching
	    	// error below instead of a NumberFormatException from parseInt.
	    	String socketPortStr = in2getProperty("SOCKETSERVER.PORT");
			String QueueSize = in2getProperty("SOCKETSERVER.SOCKET.QUEUE");
			String socketSoTimeoutStr = in2getProperty("SOCKETSERVER.SOTIMEOUT");
			String threadCountStr = in2getProperty("SOCKETSERVER.THREAD");
			
			if (socketPortStr == null) throw new Exception("SOCKETSERVER.PORT error. check Tmsanalyzer.ini file.");
			if (QueueSize == null) throw new Exception("SOCKETSERVER.THREAD.QUEUE error. check Tmsanalyzer.ini file.");
			if (socketSoTimeoutStr == null) throw new Exception("SOCKETSERVER.SOTIMEOUT error. check Tmsanalyzer.ini file.");
			if (threadCountStr == null) throw new Exception("SOCKETSERVER.THREAD error. check Tmsanalyzer.ini file.");
	    	
			m_Analyzer_socketPort = Integer.parseInt(socketPortStr);
			 m_Analyzer_queueSize = Integer.parseInt(QueueSize);
			 m_Analyzer_socketSoTimeout = Integer.parseInt(socketSoTimeoutStr);
			 m_Analyzer_threadCount = Integer.parseInt(threadCountStr);
			 
			
			
			// These keys use plain getProperty, so an empty value is not treated as missing; an
			// empty or non-numeric port makes parseInt throw.
			String tempString = getProperty("MORPHSERVER.name");
			if (tempString == null) throw new Exception("MORPHSERVER.name error. check Tmsanalyzer.ini file.");
			else m_Tagger_rmiName = tempString;
			
			tempString = getProperty("MORPHSERVER.port");
			if (tempString == null) throw new Exception("MORPHSERVER.port error. check Tmsanalyzer.ini file.");
			else m_Tagger_rmiPort = Integer.parseInt(tempString);
			
			tempString = getProperty("MORPHSERVER.ip", "127.0.0.1");
			m_Tagger_rmiIp = tempString;
	    }
		// tms3 resource 설정

		m_szTms3ConfPath = getPropertyTrim("MORPHSERVER.tms3.conf_file",null);
		
		m_szKLTAnalyzerDicPath = getPropertyTrim("MORPHSERVER.klt.dic_path",null);
	
		// With a KLT dictionary path, tms3 is disabled; without one, tms3 is enabled and the tms3
		// conf file becomes mandatory, otherwise load throws.
		if(m_szKLTAnalyzerDicPath == null) {
			if(m_szTms3ConfPath == null)
				throw new Exception("Analyzer path is null");
			m_bTms3Enable = true;
		}else
			m_bTms3Enable = false;
		
		//NE conf
		m_NEConfPath = getPropertyTrim("MORPHSERVER.tms3.NE.lib_path",null);
	
		//NE dic
		m_NEDicPath = getPropertyTrim("MORPHSERVER.tms3.NE.dic_path",null);

		leaNEDicPath = getPropertyTrim("MORPHSERVER.lea.NE.dic_path",null);
		
		// A non-numeric value makes parseInt throw out of load.
		String tStr = getPropertyTrim("MORPHSERVER.lea.NE.thread_count","3");		
		leaNeThreadCount = Integer.parseInt(tStr);

		// Falls back to the LEA NE dictionary path, which may itself be null.
		m_szLeaDicPath = getPropertyTrim("MORPHSERVER.lea.dic_path", leaNEDicPath);
		m_LeaThreadCount = Integer.parseInt(getPropertyTrim("MORPHSERVER.lea.thread_count", "3"));
		// Boolean.parseBoolean yields true only for "true" in any letter case, and false for
		// anything else.
		m_LeaNE = Boolean.parseBoolean(getPropertyTrim("MORPHSERVER.lea.NE", "false"));
		m_LeaDP = Boolean.parseBoolean(getPropertyTrim("MORPHSERVER.lea.DP", "false"));
		m_LeaSA = Boolean.parseBoolean(getPropertyTrim("MORPHSERVER.lea.SA", "false"));
		analysisModifierClass = getPropertyTrim("MORPHSERVER.lea.modifier", null);
	}
    
    
	/**
	 * Maps only the exact empty string to null; unlike getPropertyTrim, it does not trim, so a
	 * blank value such as "  " is returned as is.
	 */
	private String in2getProperty(String key){
		String propString = super.getProperty(key);
		if(propString != null){
			if(propString.equals(""))
				propString = null;
		}
		return propString;
	}
	
	/**
	 * Returns "" when IN2_HOME is null or canonicalization fails, and logs a failure as FATAL.
	 */
	public static String getLogsDir() {
		String logPath = "";
	    try {
	        if(IN2TMSProperties.IN2_HOME != null)
	            logPath = new File(IN2TMSProperties.IN2_HOME, "logs").getCanonicalPath();
	    } catch (Exception e) {
	        LogUtil.log(LogUtil.FATAL, LogUtil.getTrace(e));
	    }
		return logPath;
	}

	public String getVersion() {
		// Null until load has read an ini with this key.
		return getProperty("SERVER_VERSION");
	}
	
	/**
	 * Trims the value and returns defaultValue for a missing or blank entry, so "  3 " gives "3"
	 * and "   " gives the default.
	 */
	private final String getPropertyTrim(String key, String defaultValue)
	{
		String szValue = super.getProperty(key);
		if (szValue == null)
			return defaultValue;
		szValue = szValue.trim();
		if (szValue.length() <= 0)
			return defaultValue;
		return szValue;
	}
}
