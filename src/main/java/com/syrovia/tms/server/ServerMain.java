/*
 * Starts the TMS analyzer socket server. It loads the properties singleton, logs Java and OS
 * details, loads the RMI server and installs the text analyzer built from those properties into
 * TMSAnalyzeHandler. Only then does it open the listening port. The port, socket timeout, worker
 * thread count and queue size all come from the loaded properties. Any failure along this path
 * ends the VM with exit code -1.
 */
package com.syrovia.tms.server;

import com.syrovia.WorkDefine.Socket.SimpleSocketAcceptor;
import com.syrovia.WorkDefine.Socket.SimpleSocketWorker;
import com.syrovia.WorkDefine.Socket.SocketAcceptable;
import com.syrovia.tms.Work.IN2TMSAnalyzer.TMSAnalyzeHandler;
import com.syrovia.tms.analysis.RMIConnector;
import com.syrovia.tms.analysis.TextAnalyzer;
import com.syrovia.tms.util.IN2TMSProperties;
import com.syrovia.util.LogUtil;

import java.net.BindException;
import java.net.SocketException;

public class ServerMain
{
	/**
	 * 소켓 서버를 생성하고 port를 연다.
	 * @exception Exception 
 	 */
	private void createPort() throws Exception
	{
		try
		{
			SocketAcceptable server = null;
			// The acceptor is given worker and adapter classes rather than instances; the adapter
			// class supplies the TMS worker factory, which maps every request to an analyzer
			// worker.
			server = new SimpleSocketAcceptor (  	"TMSAnalyzer Server", 
												 	IN2TMSProperties.m_Analyzer_socketPort, 
												 	IN2TMSProperties.m_Analyzer_socketSoTimeout, 
												 	IN2TMSProperties.m_Analyzer_threadCount,
												 	IN2TMSProperties.m_Analyzer_queueSize,
												 	SimpleSocketWorker.class,
												 	XmlWorkAdapterWrapperForTms.class
							 					);
			server.start();
			LogUtil.log(LogUtil.INFO, "Starting Server:" + "TMSAnalyzer Server" + ",port=" + IN2TMSProperties.m_Analyzer_socketPort + ",queue="+ IN2TMSProperties.m_Analyzer_queueSize+ ",thread=" + IN2TMSProperties.m_Analyzer_threadCount);
		}
		catch ( BindException be )
		{
			// BindException must be caught before SocketException because it is a subclass; in the
			// reverse order this catch would not compile. Each branch logs and rethrows so run can
			// end the VM.
			LogUtil.log(LogUtil.ERROR, be.getMessage() + ", Server " + "TMSAnalyzer Server" + ", Port " + IN2TMSProperties.m_Analyzer_socketPort   );
			throw be;
		}
		catch ( SocketException se )
		{
			LogUtil.log(LogUtil.ERROR, se.getMessage() + ", Server " + "TMSAnalyzer Server" + ", Port " + IN2TMSProperties.m_Analyzer_socketPort  );
			throw se;
		}
		catch ( Exception e )
		{
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e) );
			throw e;
		}
	}
	
	/**
	 * 환경변수를 loading하고 port를 연다. 예외 발생시 VM을 종료한다. 
	 */
	public void run()
	{
		try
		{
			IN2TMSProperties in2Prop = IN2TMSProperties.getInstance();
			in2Prop.load();
			displayJVMEnvironment();
			
			// The analyzer is installed before createPort so that no connection can be accepted
			// while the handler has no analyzer instance.
			RMIConnector.loadRmiServer();
			// The nrpc handler (TMSActionFactory's functions) answers through the analysis library of these settings.
			TMSAnalyzeHandler.setAnalyzerInstance(TextAnalyzer.loadServer(in2Prop));
			
			createPort();
		}
		catch (Exception e)
		{
			// The exit happens without any further logging here; failures inside createPort were
			// already logged there.
			System.exit(-1);
		}
	}
	
	/**
	 * 환경변수 정보들을 로그에 기록한다.
	 */
	private void displayJVMEnvironment()
	{	
		LogUtil.log(LogUtil.INFO, "=============================================");

        LogUtil.log(LogUtil.INFO, "java.version=" + System.getProperty("java.version"));
        LogUtil.log(LogUtil.INFO, "java.vendor=" + System.getProperty("java.vendor"));
        LogUtil.log(LogUtil.INFO, "java.home=" + System.getProperty("java.home"));
        LogUtil.log(LogUtil.INFO, "os.name=" + System.getProperty("os.name"));
        LogUtil.log(LogUtil.INFO, "os.arch=" + System.getProperty("os.arch"));
        LogUtil.log(LogUtil.INFO, "os.version=" + System.getProperty("os.version"));
        LogUtil.log(LogUtil.INFO, "user.name=" + System.getProperty("user.name"));
        LogUtil.log(LogUtil.INFO, "user.dir=" + System.getProperty("user.dir"));
        LogUtil.log(LogUtil.INFO, "java.class.path=" + System.getProperty("java.class.path"));
        LogUtil.log(LogUtil.INFO, "java.library.path=" + System.getProperty("java.library.path"));
        
        // Integer.getInteger returns the default -1 when the property is absent or not a number.
        // So a value of 64 logs "Running a 64-bit JVM.", and anything not above zero logs the
        // fallback line.
        int m_jvmBits = Integer.getInteger("sun.arch.data.model", -1).intValue();
        if (m_jvmBits > 0) 
            LogUtil.log(LogUtil.INFO, "Running a " + m_jvmBits + "-bit JVM.");
        else 
        	LogUtil.log(LogUtil.INFO, "The bit depth of this JVM could not be determined.");
        LogUtil.log(LogUtil.INFO, "=============================================");
	}	

	public static void main(String[] args)
	{
		ServerMain runner = new ServerMain();
		runner.run();
	}
	
	/**
	 * This only writes a log line; it does not stop the acceptor.
	 */
	public static void closeMain()
	{
		LogUtil.log( LogUtil.INFO, "SocketServerStart::closeServer is called!" );
	}
}
