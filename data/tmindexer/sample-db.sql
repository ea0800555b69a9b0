-- Source tables of the tmindexer sample (conf/tmindexer/sample): NEWS rows for GenericTMIndexer and
-- TodayTopic, BOARD rows with attached files (BOARD_FILE, under data/tmindexer/files) for DataExtractor
-- and the incremental and distributed indexers. Run by H2 on each connection (INIT in db.url); the
-- rows are added only into empty tables, so changes made during a run stay.
CREATE TABLE IF NOT EXISTS NEWS (ID VARCHAR(20) PRIMARY KEY, TITLE VARCHAR(400), AUTHOR VARCHAR(100),
  REG_DATE VARCHAR(8), REG_TIME VARCHAR(6), URL VARCHAR(400), BODY CLOB, IMG_URLS VARCHAR(1000));
INSERT INTO NEWS SELECT * FROM (VALUES
 ('N1', '지하철 파업 시민 불편', '김기자', '20111224', '090000', 'http://news.example/1',
  '지하철 파업으로 시민 불편이 크다.', 'http://img.example/1.jpg(H=300,W=400,S=60)'),
 ('N2', '시민 불편 지하철 파업', '이기자', '20111224', '130000', 'http://news.example/2',
  '지하철 파업 이틀째 시민 불편이 이어졌다.', NULL),
 ('N3', '지하철 파업 장기화 시민 불편', '박기자', '20111225', '080000', 'http://news.example/3',
  '지하철 파업이 길어지며 시민 불편이 커졌다.', 'http://img.example/3.jpg(H=200,W=200,S=30)'),
 ('N4', '지하철 파업 협상 결렬', '최기자', '20111225', '110000', 'http://news.example/4',
  '지하철 파업 협상이 결렬되었다. 시민 불편이 예상된다.', NULL),
 ('N5', '겨울 한파 전국 기온 영하', '정기자', '20111225', '070000', 'http://news.example/5',
  '전국에 한파가 몰아쳐 기온이 영하로 떨어졌다.', NULL),
 ('N6', '성탄절 명동 인파 북적', '한기자', '20111223', '200000', 'http://news.example/6',
  '성탄절을 앞두고 명동 거리가 인파로 북적였다.', NULL)
) WHERE (SELECT COUNT(*) FROM NEWS) = 0;

CREATE TABLE IF NOT EXISTS BOARD (ID VARCHAR(20) PRIMARY KEY, TITLE VARCHAR(400), WRITER VARCHAR(100),
  REG_DATE VARCHAR(8), BODY CLOB, DEL_YN CHAR(1));
INSERT INTO BOARD SELECT * FROM (VALUES
 ('B1', '연말 정산 안내', '총무팀', '20111205', '<p>연말 정산 서류를 <b>이달 말</b>까지 제출해 주십시오.</p><script>alert(1)</script><!-- 초안 -->', 'N'),
 ('B2', '보안 점검 일정', '보안팀', '20111212', '다음 주 전 부서 보안 점검이 있습니다. 첨부 일정을 확인하십시오.', 'N'),
 ('B3', '사내 동호회 모집', '인사팀', '20111219', '', 'N'),
 ('B4', '지난 공지', '총무팀', '20111105', '기간 밖의 글입니다.', 'N')
) WHERE (SELECT COUNT(*) FROM BOARD) = 0;

CREATE TABLE IF NOT EXISTS BOARD_FILE (BOARD_ID VARCHAR(20), FILE_PATH VARCHAR(400), FILE_NAME VARCHAR(200));
INSERT INTO BOARD_FILE SELECT * FROM (VALUES
 ('B2', '/board/2', 'schedule.txt'),
 ('B2', '/board/2', 'checklist.zip'),
 ('B3', '/board/1', 'club.txt')
) WHERE (SELECT COUNT(*) FROM BOARD_FILE) = 0;
