/*
 * Runs one trend analysis as a scheduled task. onCreate loads settings from an XML element into
 * the static TrendConf, and run then sets the schedule type and calls analyzeTrend. analyzeTrend
 * derives the dump flag and the analysis period from that type and may rebuild the TREND work
 * index from every data source. It fills any missing period bound from the index, extracts stop
 * words, then builds a scorer and per-task analyzers by reflection and runs one AnalyzeTask per
 * collection and listed period. The instance fields carry state between these steps, so onCreate
 * must precede run, as main shows.
 */
package com.syrovia.tms.trend;

import com.syrovia.taskscheduler.TaskRunnable;
import com.syrovia.tms.trend.data.DataSource;
import com.syrovia.tms.trend.db.TrendException;
import com.syrovia.tms.trend.scorer.ITrendScorer;
import com.syrovia.tms3.clustering.ClusteringEngine;
import com.syrovia.tms3.util.FileDirUtil;
import com.syrovia.tms3.util.ResourceManager;
import com.syrovia.util.LogUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.lucene.search.BooleanQuery;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Trend extends TaskRunnable {

    /**
     * The schedule type strings are matched with equalsIgnoreCase, so "batch" and "Batch" select
     * the same path.
     */
    public static final String TASK_TYPE_BATCH = "BATCH";
    public static final String TASK_TYPE_INCREMENTAL = "INCREMENTAL";

    /**
     * Name of the subdirectory under TrendConf.BASE_INDEX_DIR that is emptied and removed before a
     * fresh dump.
     */
    public static final String WORKINDEX_NAME = "TREND";
    public static final String WORKINDEX_FIELD_DOCUMENT_ID = "DOCUMENT_ID";
    public static final String WORKINDEX_FIELD_SOURCE_ID = "SOURCE_ID";
    public static final String WORKINDEX_FIELD_DATE = "DATE";
    public static final String WORKINDEX_FIELD_TIME = "TIME";
    public static final String WORKINDEX_FIELD_CONTENTS = "CONTENTS";

    /**
     * Both bounds stay null until initializePeriod sets them; a bound still null after the dump is
     * read back from the index.
     */
    public Calendar startAnalyzeDate = null;
    public Calendar endAnalyzeDate = null;
    /**
     * run overwrites this default with whatever type string the caller passes.
     */
    public String taskScheduleType = TASK_TYPE_BATCH;
    public boolean needToIndexDump = false;
    Queue<AnalyzeTask> workQueue = new LinkedList<AnalyzeTask>();

    /**
     * Any failure in init ends the whole JVM with exit code -1 instead of throwing to the caller.
     */
    public Trend() {
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    public void init() throws Exception
    {
        if (TrendConf.TRACE_MODE) {
            ClusteringEngine.debug = false;
        } else {
            ClusteringEngine.debug = false;
        }
        // Runs on every construction, before onCreate has loaded configuration, so it acts on
        // whatever value TrendConf holds at that moment.
        FileDirUtil.deleteTree(TrendConf.BASE_TIMELINE_DIR, false);
        
        // Lucene's BooleanQuery clause limit is a JVM-wide static; raising it from the default
        // 1024 to 10240 lets queries with many terms run instead of failing with TooManyClauses.
        BooleanQuery.setMaxClauseCount(10240);
        
    }

    /**
     * Any string is accepted; a value other than the two types leaves needToIndexDump unchanged
     * and makes initializePeriod log a warning.
     */
    public void setScheduleType(String taskType) {
        taskScheduleType = taskType;
    }



    /**
     * Index Dump Option을 설정한다.
     */
    private void initializeDumpOption() {
        /* BATCH일 경우는 Dump Option을 설정한다.
           INCREMENTAL일 경우는 INDEX_DUMP 옵션으로 변경한다.*/
        if (TASK_TYPE_BATCH.equalsIgnoreCase(taskScheduleType)) {
            // For any other schedule type, neither branch runs and the flag keeps its previous
            // value, false on a first run.
            needToIndexDump = TrendConf.BATCH_INDEX_DUMP;
        }
        else if (TASK_TYPE_INCREMENTAL.equalsIgnoreCase(taskScheduleType)) {
            needToIndexDump = TrendConf.INCREMENTAL_INDEX_DUMP;
        }
    }

    /**
     * BATCH reads the dates as yyyyMMdd text: characters 0-4 give the year, 4-6 the month, and 6-8
     * the day; the time of day stays at the current clock time because only those three fields are
     * set.
     */
    private void initializePeriod() throws Exception {
        if (TASK_TYPE_BATCH.equalsIgnoreCase(taskScheduleType)) {
            try {
                Calendar cal;
                cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(TrendConf.BATCH_START_DATE.substring(0, 4)));
                // One is subtracted because Calendar months are zero-based, so text "01" becomes
                // Calendar.JANUARY (0).
                cal.set(Calendar.MONTH, Integer.parseInt(TrendConf.BATCH_START_DATE.substring(4, 6)) - 1);
                cal.set(Calendar.DATE, Integer.parseInt(TrendConf.BATCH_START_DATE.substring(6, 8)));
                startAnalyzeDate = cal;
            }
            catch (Exception e) {
                // On a parse failure the field keeps its previous value, null on a first run, and
                // analyzeTrend later fills a null from the index.
                LogUtil.log(LogUtil.ERROR, "Invalid <START_DATE> Type : " + TrendConf.BATCH_START_DATE);
            }
            try {
                Calendar cal;
                cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(TrendConf.BATCH_END_DATE.substring(0, 4)));
                cal.set(Calendar.MONTH, Integer.parseInt(TrendConf.BATCH_END_DATE.substring(4, 6)) - 1);
                cal.set(Calendar.DATE, Integer.parseInt(TrendConf.BATCH_END_DATE.substring(6, 8)));
                endAnalyzeDate = cal;
            }
            catch (Exception e) {
                LogUtil.log(LogUtil.ERROR, "Invalid <END_DATE> Type : " + TrendConf.BATCH_END_DATE);
            }
        }
        else if (TASK_TYPE_INCREMENTAL.equalsIgnoreCase(taskScheduleType)) {
            Calendar now = Calendar.getInstance();
            // Cloning keeps the start and end as separate objects, so shifting the start does not
            // move the end.
            Calendar before = (Calendar) now.clone();

            endAnalyzeDate = now; // Now
            try {
                // For example, a BEFORE_DATE of "7" moves the start seven days back at the same
                // time of day.
                before.add(Calendar.DAY_OF_YEAR, Integer.parseInt(TrendConf.INCREMENTAL_BEFORE_DATE) * -1);
            }
            catch (Exception e) {
                LogUtil.log(LogUtil.WARN, "Invalid value (BEFORE_DATE>: " + TrendConf.INCREMENTAL_BEFORE_DATE);
                LogUtil.log(LogUtil.WARN, "Default Incremental Period -30Day set");
                // A non-numeric or null setting falls back to a 30-day window.
                before.add(Calendar.DAY_OF_YEAR, -30);
            }

            startAnalyzeDate = before; // Now - N day
        }
        else {
            // Neither date is touched here, so both stay as they were and may be filled from the
            // index later.
            LogUtil.log(LogUtil.WARN, "Invalid Task Type : " + taskScheduleType);
        }
    }

    private void analyzeTrend() throws Exception{
        initializeDumpOption();
        initializePeriod();

        /* Step 1. Index Build */
        if (needToIndexDump) {

            // Only the entries directly inside the directory are deleted before the directory
            // itself.
            File trendIndex = new File(TrendConf.BASE_INDEX_DIR, WORKINDEX_NAME);
            if (trendIndex.exists()) {
                File[] arrDeleteFile = trendIndex.listFiles();
                if(arrDeleteFile != null)
                    for(int i=0; i<arrDeleteFile.length; i++)
                        arrDeleteFile[i].delete();
                trendIndex.delete();
            }

            // The bounds may still be null here; they are passed on unchanged to each source's
            // dump.
            makeIndex(startAnalyzeDate, endAnalyzeDate);
        }

        // Missing bounds are filled after the dump, so they reflect the freshly built index.
        if (startAnalyzeDate == null) {
            TrendIndex trendIndex = TrendIndex.getInstance();
            startAnalyzeDate = trendIndex.getStartDateFromIndex();
        }

        if (endAnalyzeDate == null) {
            TrendIndex trendIndex = TrendIndex.getInstance();
            endAnalyzeDate = trendIndex.getEndDateFromIndex();
        }

        // A bound that is still null makes getTime throw a NullPointerException; run catches it
        // and returns false.
        LogUtil.log(LogUtil.INFO, "Analyze Period, start:" + new SimpleDateFormat("yyyyMMdd").format
                (startAnalyzeDate.getTime()));
        LogUtil.log(LogUtil.INFO, "Analyze Period, end:" + new SimpleDateFormat("yyyyMMdd").format
                (endAnalyzeDate.getTime()));

        /* Step 2. Stop words */
        TrendIndex trendIndex = TrendIndex.getInstance();
        // Stop words are extracted once, before any analyzer is created.
        trendIndex.extractStopWord();

        /* Step 3. trend scorer 생성 */
        final Class c;
        try {
            // TREND_SCORER must name a class with a public no-argument constructor that implements
            // ITrendScorer; the single instance is shared by every task below.
            c = Class.forName(TrendConf.TREND_SCORER);
        } catch (ClassNotFoundException e) {
            throw new TrendException("It can't be loaded a " + TrendConf.TREND_SCORER);
        }
        final Class[] argType = new Class[0];
        Constructor con = null;
        try {
            con = c.getConstructor(argType);
        } catch (SecurityException e1) {
            e1.printStackTrace();
            throw new TrendException("It can't be loaded a " + TrendConf.TREND_SCORER);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
            throw new TrendException("It can't be loaded a " + TrendConf.TREND_SCORER);
        }
        final Object[] initArg = new Object[0];
        // Exceptions thrown by the scorer's constructor propagate out of analyzeTrend to run.
        ITrendScorer trendScorer = (ITrendScorer) con.newInstance(initArg);
        /* analyze each configured collection */
        for (Iterator<String> iterCollection = TrendConf.hmapCollection.keySet().iterator(); iterCollection.hasNext(); ) {
            AnalyzeTask analyzeTask = null;
            /* consider period_task */
            String[] arrPeriodTask = TrendConf.PERIOD_TASK.split("\\|");
            final String collectionID = iterCollection.next();
            for (int i = 0; i < arrPeriodTask.length; i++) {
                if(arrPeriodTask[i].equals(AnalyzeTask.PERIOD_TYPE.HOURLY.toString())) {
                    // Each period type is paired with its own TrendConf.DEPEND_PERIOD_* setting
                    // and the shared analysis bounds.
                    analyzeTask = new AnalyzeTask(collectionID, AnalyzeTask.PERIOD_TYPE.HOURLY, TrendConf
                            .DEPEND_PERIOD_HOUR, startAnalyzeDate, endAnalyzeDate);
                }else if (arrPeriodTask[i].equals(AnalyzeTask.PERIOD_TYPE.DAILY.toString())) {

                    analyzeTask = new AnalyzeTask(collectionID, AnalyzeTask.PERIOD_TYPE.DAILY, TrendConf
                            .DEPEND_PERIOD_DAY, startAnalyzeDate, endAnalyzeDate);
                }
                else if(arrPeriodTask[i].equals(AnalyzeTask.PERIOD_TYPE.WEEKLY.toString())) {
                    analyzeTask = new AnalyzeTask(collectionID, AnalyzeTask.PERIOD_TYPE.WEEKLY, TrendConf
                            .DEPEND_PERIOD_WEEK, startAnalyzeDate, endAnalyzeDate);
                }
                else if(arrPeriodTask[i].equals(AnalyzeTask.PERIOD_TYPE.MONTHLY.toString())) {
                    analyzeTask = new AnalyzeTask(collectionID, AnalyzeTask.PERIOD_TYPE.MONTHLY, TrendConf
                            .DEPEND_PERIOD_MONTH, startAnalyzeDate, endAnalyzeDate);
                }
                else if(arrPeriodTask[i].equals(AnalyzeTask.PERIOD_TYPE.QUARTERLY.toString())) {
                    analyzeTask = new AnalyzeTask(collectionID, AnalyzeTask.PERIOD_TYPE.QUARTERLY, TrendConf
                            .DEPEND_PERIOD_QUARTERLY, startAnalyzeDate, endAnalyzeDate);
                }
                else if(arrPeriodTask[i].equals(AnalyzeTask.PERIOD_TYPE.HALF_YEARLY.toString())) {
                    analyzeTask = new AnalyzeTask(collectionID, AnalyzeTask.PERIOD_TYPE.HALF_YEARLY, TrendConf
                            .DEPEND_PERIOD_HALFYEAR, startAnalyzeDate, endAnalyzeDate);
                }
                else if(arrPeriodTask[i].equals(AnalyzeTask.PERIOD_TYPE.YEARLY.toString())) {
                    analyzeTask = new AnalyzeTask(collectionID, AnalyzeTask.PERIOD_TYPE.YEARLY, TrendConf
                            .DEPEND_PERIOD_YEAR, startAnalyzeDate, endAnalyzeDate);
                }
                else if(arrPeriodTask[i].equals(AnalyzeTask.PERIOD_TYPE.REALTIME.toString())){
                    // REALTIME tasks are built without the dependent period or the analysis
                    // bounds.
                    analyzeTask = new AnalyzeTask(collectionID, AnalyzeTask.PERIOD_TYPE.REALTIME);
                }
                else{
                    continue;
                }



                /* Step 4. trend analyzer 생성 */
                Class c1 = null;
                try {
                    // The analyzer class is resolved again for every task and must have a public
                    // constructor taking (AnalyzeTask, ITrendScorer).
                    c1 = Class.forName(TrendConf.TREND_METHOD);
                } catch (ClassNotFoundException e) {
                    throw new TrendException("It can't be loaded a " + TrendConf.TREND_METHOD);
                }
                final Class[] argType1 = new Class[]{AnalyzeTask.class, ITrendScorer.class};
                Constructor con1 = null;
                try {
                    con1 = c1.getConstructor(argType1);
                } catch (SecurityException e1) {
                    e1.printStackTrace();
                    throw new TrendException("It can't be loaded a " + TrendConf.TREND_METHOD);
                } catch (NoSuchMethodException e1) {
                    e1.printStackTrace();
                    throw new TrendException("It can't be loaded a " + TrendConf.TREND_METHOD);
                }
                final Object[] initArg1 = new Object[]{analyzeTask, trendScorer};
                ITrendAnalyzer trendAnalyzer = (ITrendAnalyzer) con1.newInstance(initArg1);
                // The analyzer is attached before run is called, and the tasks run one after
                // another on the calling thread.
                analyzeTask.setTrendAnalyzer(trendAnalyzer);

                /*** 5. 분석 작업 수행 ***/
                analyzeTask.run();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        /* argument check */
        if (args == null || args.length < 1) {
            // The second argument is optional and defaults to BATCH; after this message the
            // process exits.
            LogUtil.log(LogUtil.INFO, "Usage:analyzeTrend ../conf/trend.xml [BATCH|INCREMENTAL]");
            System.exit(-1);
        }
        /* the scheduler's part: hand the task its settings, then run it once */
        Trend trend = new Trend();
        Element root = new SAXBuilder().build(new File(args[0])).getRootElement();
        // Because of short-circuit evaluation, run happens only when onCreate succeeded; a failure
        // in either step exits with -1.
        if (!trend.onCreate(root) || !trend.run(args.length > 1 ? args[1] : TASK_TYPE_BATCH)) {
            System.exit(-1);
        }
    }

    /**
     * Each configured source is dumped over the same period into the shared TrendIndex instance,
     * in the key order of TrendConf.hmapSource.
     */
    public void makeIndex(Calendar from, Calendar to) throws Exception {
        /*
         * Source별 원시자료를 지정 기간으로 인덱스에 덤프한다.
         */

        /*** 1. Source Loop. ***/
        for (Iterator<String> iterSource = TrendConf.hmapSource.keySet().iterator(); iterSource.hasNext(); ) {
            final String sourceID = iterSource.next();
            DataSource dataSource = TrendConf.hmapSource.get(sourceID);
            /*** 2. Source 단위 index dump ***/
            TrendIndex trendIndex = TrendIndex.getInstance();
            LogUtil.log(LogUtil.INFO, "source ID:" + sourceID + " start to be dumped");
            trendIndex.dumpIndex(dataSource, from, to);
        } /*** End of Source Loop ***/
    }




    @Override
    protected boolean onCreate(Element element) {
        try {
            // TrendConf is static, so loading it here sets the configuration every later step
            // reads.
            TrendConf.load(element);
            return true;
        } catch (Exception e) {
            // Errors are logged, and false is returned instead of the exception being rethrown.
            LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
            return false;
        }
    }

    @Override
    protected boolean run(String scheduleType) {
        try {
            // A new ResourceManager instance is created at the start of each run, before the
            // schedule type is set.
            ResourceManager.newInstance();
            setScheduleType(scheduleType);
            analyzeTrend();
            return true;
        }   catch (Exception e) {
            LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
            return false;
        }
    }
}
