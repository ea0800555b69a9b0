package com.syrovia.tms3.topnservice;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**********************************
 * 기능: 기간별 Top-N 용어 순위 조회 서비스 *
 **********************************/

public class TopNService{

	private String dbUrl = "";
	private String dbUser = "";
	private String dbPasswd = "";
	private String dbName = "";
	
	public TopNService(String aDBUrl, String aDBUser, String aDBPassWD, String aDBName) {
		this.dbUrl = aDBUrl;
		this.dbUser = aDBUser;
		this.dbPasswd = aDBPassWD;
		this.dbName = aDBName;
	}
	
	/**
	 * 서비스의 엔트리 함수, JSON 타입의 결과를 돌려주는 함수.</br>
	 * 
	 * @param year 
	 * 			대상년도
	 * @param month 
	 * 			대상월 (1y, 1h, 2h 는 연간/반기)
	 * @param contentCode 
	 * 			대상 컨텐츠 코드
	 * @param table 
	 * 			대상 테이블
	 * @return String 
	 * 			JSON 데이터
	 */
	@SuppressWarnings("unchecked")
	public String getJSONResult(String year, String month, String contentCode, String table) {
		// 출력용 Json Object
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		Connection conn = null;
		PreparedStatement psmt = null;
		
		try {
			/**
			 * sql과 관련된 변수들 선언
			 */
			String query = "";
			String jdbcUrl = "";
			
			/**
			 * 직전 월 순위 변수 선언.
			 */
			HashMap<String, Integer> prevRank = null;
			
			/**
			 * 직전 월의 년/월을 구한다.
			 */
			Calendar prevDate = Calendar.getInstance();
			// Calendar months are 0-based, so month-2 selects the previous month. For January the
			// lenient calendar rolls back a year: year "2020", month "1" gives month -1, which is
			// December 2019. Day 1 keeps the date from spilling into the following month.
			prevDate.set(getInt(year), getInt(month)-2, 1);

			SimpleDateFormat fmYear = new SimpleDateFormat("yyyy");
			SimpleDateFormat fmMonth = new SimpleDateFormat("MM");

			final String prevYear = fmYear.format(prevDate.getTime());
			final String prevMonth = fmMonth.format(prevDate.getTime());
			
			System.out.println(prevYear + "-" + prevMonth);
			System.out.println(dbUrl + ":" + dbUser);
			
			// 테이블명은 바인딩할 수 없으므로 식별자 형식만 허용한다.
			if (table == null || !table.matches("[A-Za-z0-9_$#.]+")) {
				throw new IllegalArgumentException("invalid table name");
			}
			
			/**
			 * Sql 연결 및 결과 출력.
			 */
		    Class.forName("oracle.jdbc.driver.OracleDriver");
			// dbUrl is used as the host with port 1521, and dbName as the SID.
			jdbcUrl = "jdbc:oracle:thin:@"+dbUrl+":1521:"+dbName;
			conn = DriverManager.getConnection(jdbcUrl, dbUser, dbPasswd);
			
			if ("1y".equals(month) || "1h".equals(month) || "2h".equals(month)){
				query = "select rank, term from "+ table +" ";
		        query = query	+ "where base_year=? and base_month=? and type_contents=? and type_period=? order by to_number(rank) asc";
				psmt = conn.prepareStatement(query);
				
				//type_period, basemonth정규화 시키기위한 변수.
				int typePeriod = 1; 
				// The period codes are rewritten to the stored base_month values Y1, H1 and H2
				// before binding. type_period 3 marks a year and 2 a half-year.
				if ("1y".equals(month)){
					typePeriod = 3; 	// 1년
					month = "Y1";
				}else if ("1h".equals(month)){
					typePeriod = 2; 	// 1반기
					month = "H1";
				}else if ("2h".equals(month)){
					typePeriod = 2; 	// 2반기
					month = "H2";
				}
				
				psmt.setString(1, year);
				psmt.setString(2, month);
				psmt.setString(3, contentCode);
				psmt.setInt(4, typePeriod);
				
				ResultSet rs = psmt.executeQuery();
				while (rs.next()) {
					JSONObject tObject = new JSONObject();
					
					String term = rs.getString("term");
					int rank = rs.getInt("rank");
					String updown = "";	
					
					tObject.put("rank" , rank);
					tObject.put("term" , term);
					tObject.put("updown" , updown);
					
					array.put(tObject);
				}
				object.put("result" , array);
				rs.close();
				psmt.close();
			}else{
				//월별 순위 조회 및 직전 월 대비 변동 계산
				query = "select rank, term from "+ table +" ";
			    // Monthly rows always have type_period 1, and the same statement text serves both
			    // the previous and the current month.
			    query = query+ "where base_year=? and base_month=? and type_contents=? and type_period=1 order by to_number(rank) asc";
		
				// 1. 직전 월 ( 이전 년/월) Ranking Table을 만든다.
				prevRank = new HashMap<String, Integer>();

				psmt = conn.prepareStatement(query);
				//query 문에 들어갈 파라메터를 채워준다
				psmt.setString(1, prevYear);
				// prevMonth is always two digits, e.g. "03", while the current month below is
				// bound exactly as passed in.
				psmt.setString(2, prevMonth);
				psmt.setString(3, contentCode);
	
				ResultSet rs = psmt.executeQuery();
	
				while (rs.next()) {
					// A rank that does not parse becomes 0 through getInt. A term listed twice
					// keeps the rank of its last row.
					prevRank.put(rs.getString("term"), new Integer(this.getInt(rs.getString("rank"))));	
				}
				rs.close();
				psmt.close();

				// 2. 입력된 년/월 Ranking Table을 표시하며, 이전 랭킹 Table 을 비교한다.
				psmt = conn.prepareStatement(query);
				//query 문에 들어갈 파라메터를 채워준다
				psmt.setString(1, year);
				psmt.setString(2, month);
				psmt.setString(3, contentCode);

				rs = psmt.executeQuery();
	
				while (rs.next()) {
					JSONObject tObject = new JSONObject();
					
					String term = rs.getString("term");
					int rank = rs.getInt("rank");
					String updown = "";	

					Integer t = prevRank.get(term);
					if ( t != null ) {
						// The change is the previous rank minus the current rank. Previous 5 and
						// now 2 gives "+3", previous 2 and now 5 gives "-3", and an unchanged rank
						// gives "0". Terms absent from the previous month get "new".
						if (( t.intValue() - rank ) > 0 ){
							updown = updown + "+";
						}
						updown = updown + (t.intValue() - rank);
					} else {
						updown = "new";
					}
	
					tObject.put("rank" , rank);
					tObject.put("term" , term);
					tObject.put("updown" , updown);
					
					array.put(tObject);
				}
				object.put("result" , array);
				rs.close();
				psmt.close();
			}
			conn.close();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			try { if (psmt != null) psmt.close(); } catch (Exception e) {}
			try { if (conn != null) conn.close(); } catch (Exception e) {}
		}
		
		// Exceptions are only printed, so a failure before "result" is set returns "{}" without a
		// "result" key.
		return object.toString();
	}
	
	
	/**
	 * String type을 int type으로 변경한다.
	 * 
	 * @param val
	 * @return
	 */
	protected int getInt(String val) {
		// Null or non-numeric input yields 0.
		int retVal = 0;
		try {
			retVal = Integer.parseInt(val);
		} catch (Exception e) {
		}
		return retVal;
	}
	
}
