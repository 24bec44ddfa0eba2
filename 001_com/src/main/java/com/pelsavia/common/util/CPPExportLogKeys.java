/*
 * Holds the string keys and the per-database SQL used when the validation and export steps log
 * their findings, plus static getters that return the Oracle or SQL Server text of each query for
 * a given DBType. Each listing query comes as an Oracle and SQL Server pair that selects the same
 * columns in the same order and keeps only the first 20 rows by task code. An int constant next to
 * each pair records that column count. Each getter returns the Oracle string only when its
 * argument is DBType.Oracle, and the SQL Server string for any other value, null included. The
 * class holds nothing but constants, so its methods need no particular call order.
 */
package com.pelsavia.common.util;

import com.pelsavia.common.bo.DBType;

/**
 * <p>This class holds the keys and the queries used at logging the
 * exception for the Project</p>
 */
public final class CPPExportLogKeys
{
    /**
     * The two separators differ in their middle characters, so text joined at both levels can be
     * split back apart: split on LIST_SEPARATOR first, then split each piece on FIELD_SEPARATOR.
     */
    public final static String LIST_SEPARATOR = "_;;_";
    public final static String FIELD_SEPARATOR = "_,,_";
    /**
     * Suffix appended to a key to form its count entry. Like MAPPING, it starts with a hyphen, so
     * the result reads as key-count.
     */
    public final static String COUNT = "-count";
    
    /**
     * Suffix for mapping keys: every *_MAPPING constant below equals a field name followed by this
     * value. For example, "subtype" + MAPPING gives "subtype-mapping", so building a key by
     * concatenation gives the same string as using the constant.
     */
    public final static String MAPPING = "-mapping";
    
    /*
     * All Export module keys constants for log.design
     */
    
    // for mapping entry
    public final static String PROJECTTYPE = "Project";
    /**
     * Type labels that tell the working project apart from its baseline in a mapping entry. The
     * short-name and name keys below come in the same project and baseline pairs.
     */
    public final static String BASELINETYPE = "Baseline";
    
    public final static String PROJECTSHORTNAME = "projectShortName";
    public final static String PROJECTNAME = "projectName";
    public final static String BASELINESHORTNAME = "baselineShortName";
    public final static String BASELINENAME = "baselineName";
    
    /*
     * All Validation module keys constants for log.design
     */
    
    // for non-matching activities
    public final static String NONMATCHINGACTIVITIES_QUERY_ORACLE =    "select * from (select t.task_code,t.task_name," +
            "to_char(t.act_start_date,'DD-MM-YYYY'),to_char(t.act_end_date,'DD-MM-YYYY')," +
            "to_char(t.restart_date,'DD-MM-YYYY'),to_char(t.reend_date,'DD-MM-YYYY')," +
            "t.status_code from task t where t.proj_id = ? and not exists(select 1 from task blt " +
            "where  blt.proj_id = ? and blt.task_code = t.task_code) order by t.task_code) vw where rownum<=20";
    
    /**
     * Lists tasks of the project bound to the first parameter whose task_code has no task in the
     * project bound to the second parameter. Both variants return seven columns in this order:
     * task_code, task_name, act_start_date, act_end_date, restart_date, reend_date, status_code.
     * The Oracle form sorts inside an inline view and applies rownum<=20 outside it, because
     * rownum is assigned before ORDER BY at a single query level. It therefore keeps the first 20
     * by task_code, as top 20 with ORDER BY does here.
     */
    public final static String NONMATCHINGACTIVITIES_QUERY_SQLSERVER =  "select top 20 t.task_code,t.task_name, " +
            "convert(CHAR(15),t.act_start_date,105) act_start_date, convert(CHAR(15),t.act_end_date,105) act_end_date, " +
            "convert(CHAR(15),t.restart_date,105) restart_date, convert(CHAR(15),t.reend_date,105) reend_date," +
            "t.status_code from task t where t.proj_id = ? and not exists(select 1 from task blt " +
            "where  blt.proj_id = ? and blt.task_code = t.task_code) order by t.task_code";
    /**
     * Column count of both nonmatching-activity queries: task_code, task_name, four formatted
     * dates and status_code make 7. It has to change whenever either select list changes.
     */
    public final static int NONMATCHINGACTIVITIESCOUNT = 7;
    
    /**
     * Tasks of one project, bound as the single parameter, that have any cstr_type set, in the
     * same seven-column layout as the nonmatching query. Oracle formats dates with to_char
     * 'DD-MM-YYYY', which gives the same dd-mm-yyyy text that convert style 105 gives in the SQL
     * Server variant. Callers therefore see one date format on either database.
     */
    public final static String ACTIVITIESWITHCONSTRAINTS_QUERY_ORACLE = "select * from (select task_code,task_name," +
            "to_char(act_start_date,'DD-MM-YYYY'),to_char(act_end_date,'DD-MM-YYYY')," +
            "to_char(restart_date,'DD-MM-YYYY'),to_char(reend_date,'DD-MM-YYYY')," +
            "status_code from task where proj_id = ? and cstr_type is not null order by task_code) vw where rownum<=20";
    
    /**
     * CHAR(15) is fixed width, so the ten-character dd-mm-yyyy value comes back padded with
     * trailing spaces up to 15 characters. A NULL date stays NULL.
     */
    public final static String ACTIVITIESWITHCONSTRAINTS_QUERY_SQLSERVER = "select top 20 task_code," +
            "task_name, convert(CHAR(15),act_start_date,105) act_start_date, convert(CHAR(15),act_end_date,105) act_end_date " +
            ",convert(CHAR(15),restart_date,105) restart_date, convert(CHAR(15),reend_date,105) reend_date," +
            "status_code " + "from task " + "where proj_id = ? and cstr_type is not null order by task_code";
    /**
     * Seven columns, the same layout as NONMATCHINGACTIVITIESCOUNT.
     */
    public final static int ACTIVITIESWITHCONSTRAINTSCOUNT = 7;
    
    /**
     * Outgoing external links. The first parameter is the project that owns the predecessor, and
     * the second excludes successors in that project. Binding the same project id to both
     * therefore returns links whose successor lies in another project. t1 is the predecessor task,
     * t2 the successor and p the successor's project. The project's short name and t2's code
     * follow the seven task columns.
     */
    public final static String ACTEXTERNALRELSUCCESSOR_QUERY_ORACLE = "select * from (select t1.task_code,t1.task_name," +
            "to_char(t1.act_start_date,'DD-MM-YYYY'),to_char(t1.act_end_date,'DD-MM-YYYY'),to_char(t1.restart_date,'DD-MM-YYYY'),to_char(t1.reend_date,'DD-MM-YYYY')," +
            "t1.status_code,p.proj_short_name,t2.task_code task_code2 from taskpred tp,task t1, task t2, project p " +
            "where tp.pred_proj_id = ? and tp.proj_id != ? and tp.pred_task_id = t1.task_id and tp.task_id=t2.task_id " +
            "and p.proj_id=tp.proj_id order by t1.task_code) vw where rownum<=20";
    
    /**
     * All join conditions sit in the WHERE clause as inner joins. A taskpred row whose task or
     * project row is absent drops out instead of appearing with nulls.
     */
    public final static String ACTEXTERNALRELSUCCESSOR_QUERY_SQLSERVER = "select top 20 t1.task_code,t1.task_name," +
            "convert(CHAR(15),t1.act_start_date,105) act_start_date,convert(CHAR(15),t1.act_end_date,105) act_end_date," +
            "convert(CHAR(15),t1.restart_date,105) restart_date, convert(CHAR(15),t1.reend_date,105) reend_date," +
            "t1.status_code, p.proj_short_name,t2.task_code task_code2 from taskpred tp,task t1, task t2," +
            " project p where tp.pred_proj_id = ? and tp.proj_id != ? and tp.pred_task_id = t1.task_id and tp.task_id=t2.task_id and p.proj_id=tp.proj_id order by t1.task_code";
    /**
     * Seven task columns plus proj_short_name and task_code2 make 9.
     */
    public final static int ACTEXTERNALRELSUCCESSORCOUNT = 9;
    
    /**
     * Incoming external links, the mirror of the successor query: tp.proj_id is the bound project
     * and the predecessor must sit elsewhere. The aliases swap roles. t1 is now the successor task
     * inside the project (tp.task_id), t2 is the outside predecessor, and p joins on pred_proj_id
     * to name the predecessor's project. The column order matches the successor query, so both
     * return rows of the same shape.
     */
    public final static String ACTEXTERNALRELPREDECESSOR_QUERY_ORACLE = "select * from (select t1.task_code,t1.task_name,to_char(t1.act_start_date,'DD-MM-YYYY')," +
            "to_char(t1.act_end_date,'DD-MM-YYYY'),to_char(t1.restart_date,'DD-MM-YYYY'),to_char(t1.reend_date,'DD-MM-YYYY')," +
            "t1.status_code,p.proj_short_name,t2.task_code task_code2 from taskpred tp,task t1, task t2, project p " +
            "where tp.proj_id = ? and tp.pred_proj_id != ? and tp.pred_task_id = t2.task_id and tp.task_id=t1.task_id and p.proj_id=tp.pred_proj_id " +
            "order by t1.task_code) vw where rownum<=20";
    
    /**
     * The alias task_code2 keeps t2's code apart from t1.task_code in the result, since both come
     * from the task table's task_code column.
     */
    public final static String ACTEXTERNALRELPREDECESSOR_QUERY_SQLSERVER = "select top 20 t1.task_code,t1.task_name," +
            "convert(CHAR(15),t1.act_start_date,105) act_start_date, convert(CHAR(15),t1.act_end_date,105) act_end_date," +
            "convert(CHAR(15),t1.restart_date,105) restart_date, convert(CHAR(15),t1.reend_date,105) reend_date," +
            "t1.status_code,p.proj_short_name,t2.task_code task_code2 from taskpred tp," +
            "task t1, task t2, project p where tp.proj_id = ? and tp.pred_proj_id != ? and tp.pred_task_id = t2.task_id and" +
            " tp.task_id=t1.task_id and p.proj_id=tp.pred_proj_id order by t1.task_code";
    /**
     * Nine columns, the same layout as ACTEXTERNALRELSUCCESSORCOUNT.
     */
    public final static int ACTEXTERNALRELPREDECESSORCOUNT = 9;
    
    /**
     * Relationships of the bound project whose lag_hr_cnt is strictly positive, joined to the
     * successor task through tp.task_id; zero and negative lags are left out. A task with several
     * such predecessors appears once per relationship, each row carrying its own lag as the eighth
     * column.
     */
    public final static String ACTRELLAGDAYS_QUERY_ORACLE = "select * from (select t.task_code,t.task_name,to_char(t.act_start_date,'DD-MM-YYYY')," +
            "to_char(t.act_end_date,'DD-MM-YYYY'),to_char(t.restart_date,'DD-MM-YYYY'),to_char(t.reend_date,'DD-MM-YYYY')," +
            "t.status_code,tp.lag_hr_cnt from taskpred tp,task t where tp.proj_id = ? and tp.lag_hr_cnt > 0 and tp.task_id=t.task_id order by t.task_code) vw where rownum<=20";
    
    public final static String ACTRELLAGDAYS_QUERY_SQLSERVER = " select top 20 t.task_code,t.task_name," +
            "convert(CHAR(15),t.act_start_date,105) act_start_date,convert(CHAR(15),t.act_end_date,105) act_end_date," +
            "convert(CHAR(15),t.restart_date,105) restart_date, convert(CHAR(15),t.reend_date,105) reend_date," +
            "t.status_code,tp.lag_hr_cnt from taskpred tp,task t where tp.proj_id = ? and tp.lag_hr_cnt > 0 and tp.task_id=t.task_id order by t.task_code";
    /**
     * Seven task columns plus lag_hr_cnt make 8.
     */
    public final static int ACTRELLAGDAYSCOUNT = 8;
    
    /**
     * Assignments of the first-parameter project that have no assignment in the second-parameter
     * project with the same account, role and resource ids. nvl(...,0) turns a NULL id into 0 on
     * both sides, so two NULLs compare equal. Plain = would treat NULL = NULL as unknown and
     * report every assignment with a null account or role as unmatched. The match uses those three
     * ids alone, and the inner join to rsrc limits the output to assignments that have a resource.
     */
    public final static String NONMATCHINGASSIGNMENTS_QUERY_ORACLE = "select * from (select t.task_code,t.task_name," +
            "r.rsrc_short_name,r.rsrc_name,to_char(tr.act_start_date,'DD-MM-YYYY'),to_char(tr.act_end_date,'DD-MM-YYYY')," +
            "to_char(tr.restart_date,'DD-MM-YYYY'),to_char(tr.reend_date,'DD-MM-YYYY')" +
            " from taskrsrc tr, task t, rsrc r where tr.proj_id = ? and tr.task_id=t.task_id and tr.rsrc_id=r.rsrc_id " +
            "and not exists(select 1 from taskrsrc btr " +
            "where btr.proj_id = ? " +
            "and " +
            "nvl(btr.acct_id,0) = nvl(tr.acct_id,0) and " +
            "nvl(btr.role_id,0)  = nvl(tr.role_id,0) and " +
            "nvl(btr.rsrc_id,0)  = nvl(tr.rsrc_id,0) ) order by t.task_code) vw where rownum<=20";
    /**
     * isnull plays the part of Oracle's nvl and gives the same NULL-as-0 matching. The dates here
     * come from the assignment row tr, not from the task.
     */
    public final static String NONMATCHINGASSIGNMENTS_QUERY_SQLSERVER = " select top 20 t.task_code,t.task_name, r.rsrc_short_name, r.rsrc_name," +
            " convert(CHAR(15),tr.act_start_date,105) act_start_date, convert(CHAR(15),tr.act_end_date,105) act_end_date,convert(CHAR(15),tr.restart_date,105) restart_date, convert(CHAR(15),tr.reend_date,105) reend_date" +
            " from taskrsrc tr, task t, rsrc r where tr.proj_id = ? and tr.task_id=t.task_id and tr.rsrc_id=r.rsrc_id " +
            "and not exists(select 1 from taskrsrc btr where btr.proj_id = ? and isnull(btr.acct_id,0) = isnull(tr.acct_id,0) and isnull(btr.role_id,0) = isnull(tr.role_id,0) and isnull(btr.rsrc_id,0)  = isnull(tr.rsrc_id,0)) order by t.task_code";
    /**
     * Task code and name, resource short name and name, and four assignment dates make 8.
     */
    public final static int NONMATCHINGASSIGNMENTSCOUNT = 8;
    
    /**
     * Role-only assignments: role_id set and rsrc_id NULL, joined to roles for the role's short
     * name and name. They use the eight-column layout of the nonmatching-assignment query, with
     * role columns in place of resource columns.
     */
    public final static String ROLEASSIGNMENTS_QUERY_ORACLE = "select * from (select t.task_code,t.task_name," +
            "r.role_short_name,r.role_name,to_char(tr.act_start_date,'DD-MM-YYYY'),to_char(tr.act_end_date,'DD-MM-YYYY')," +
            "to_char(tr.restart_date,'DD-MM-YYYY'),to_char(tr.reend_date,'DD-MM-YYYY') from taskrsrc tr, task t, roles r " +
            "where tr.proj_id = ? and tr.role_id is not null and tr.rsrc_id is null and tr.task_id=t.task_id and tr.role_id = r.role_id " +
            "order by t.task_code) vw where rownum<=20";
    
    public final static String ROLEASSIGNMENTS_QUERY_SQLSERVER = " select top 20 t.task_code, t.task_name," +
            "r.role_short_name,r.role_name,convert(CHAR(15),tr.act_start_date,105) act_start_date,convert(CHAR(15),tr.act_end_date,105) act_end_date, " +
            "convert(CHAR(15),tr.restart_date,105) restart_date, convert(CHAR(15),tr.reend_date,105) reend_date " +
            "from taskrsrc tr, task t, roles r where tr.proj_id = ? and tr.role_id is not null and " +
            "tr.rsrc_id is null and tr.task_id=t.task_id and tr.role_id = r.role_id order by t.task_code";
    /**
     * Eight columns, matching NONMATCHINGASSIGNMENTSCOUNT.
     */
    public final static int ROLEASSIGNMENTSCOUNT = 8;
    
    // assignment planned lag 
    public final static String ASSIGNMENTPLANNEDLAG_QUERY_ORACLE = "select * from (select t.task_code,t.task_name," +
            "r.rsrc_short_name,r.rsrc_name,to_char(tr.act_start_date,'DD-MM-YYYY'),to_char(tr.act_end_date,'DD-MM-YYYY'),to_char(tr.restart_date,'DD-MM-YYYY')," +
            "to_char(tr.reend_date,'DD-MM-YYYY'),tr.target_lag_drtn_hr_cnt from taskrsrc tr,task t, rsrc r where tr.proj_id = ?" +
            " and tr.target_lag_drtn_hr_cnt > 0 and tr.task_id = t.task_id and tr.rsrc_id = r.rsrc_id order by t.task_code) vw where rownum<=20";
    
    /**
     * Assignments with target_lag_drtn_hr_cnt above zero, with that value appended as the ninth
     * column after the eight assignment columns. The inner join to rsrc drops role-only
     * assignments, whose rsrc_id is NULL.
     */
    public final static String ASSIGNMENTPLANNEDLAG_QUERY_SQLSERVER = "select top 20 t.task_code,t.task_name,r.rsrc_short_name,r.rsrc_name," +
            " convert(CHAR(15),tr.act_start_date,105) act_start_date, convert(CHAR(15),tr.act_end_date,105) act_end_date, " +
            "convert(CHAR(15),tr.restart_date,105) restart_date, convert(CHAR(15),tr.reend_date,105) reend_date,tr.target_lag_drtn_hr_cnt from taskrsrc tr,task t, rsrc r where tr.proj_id = ? and tr.target_lag_drtn_hr_cnt > 0 and tr.task_id = t.task_id and tr.rsrc_id = r.rsrc_id order by t.task_code";
    /**
     * Eight assignment columns plus target_lag_drtn_hr_cnt make 9.
     */
    public final static int ASSIGNMENTPLANNEDLAGCOUNT = 9;
    
    // assignment remaining lag
    public final static String ASSIGNMENTREMAININGLAG_QUERY_ORACLE = "select * from (select t.task_code,t.task_name," +
            "r.rsrc_short_name,r.rsrc_name,to_char(tr.act_start_date,'DD-MM-YYYY'),to_char(tr.act_end_date,'DD-MM-YYYY')," +
            "to_char(tr.restart_date,'DD-MM-YYYY'),to_char(tr.reend_date,'DD-MM-YYYY')" +
            ",tr.relag_drtn_hr_cnt from taskrsrc tr, task t, rsrc r where tr.proj_id = ? " +
            "and tr.relag_drtn_hr_cnt > 0 and tr.task_id = t.task_id and tr.rsrc_id = r.rsrc_id order by t.task_code) vw where rownum<=20";
    
    /**
     * Same shape as the planned-lag query, with relag_drtn_hr_cnt as both the filter and the ninth
     * column. Only strictly positive values qualify.
     */
    public final static String ASSIGNMENTREMAININGLAG_QUERY_SQLSERVER = " select top 20 t.task_code, t.task_name, " +
            "r.rsrc_short_name, r.rsrc_name, convert(CHAR(15),tr.act_start_date,105) act_start_date, " +
            "convert(CHAR(15),tr.act_end_date,105) act_end_date, convert(CHAR(15),tr.restart_date,105) restart_date, " +
            "convert(CHAR(15),tr.reend_date,105) reend_date, tr.relag_drtn_hr_cnt from taskrsrc tr, task t, rsrc r " +
            "where tr.proj_id = ? and tr.relag_drtn_hr_cnt > 0 and tr.task_id = t.task_id and tr.rsrc_id = r.rsrc_id order by t.task_code";
    /**
     * Eight assignment columns plus relag_drtn_hr_cnt make 9.
     */
    public final static int ASSIGNMENTREMAININGLAGCOUNT = 9;
    
    // assignment planned remaining finish
    public final static String ASSIGNMENTPLANNEDREMAININGFINISH_QUERY_ORACLE = "select * from (select t.task_code,t.task_name," +
            "r.rsrc_short_name,r.rsrc_name,to_char(tr.act_start_date,'DD-MM-YYYY'),to_char(tr.act_end_date,'DD-MM-YYYY')," +
            "to_char(tr.restart_date,'DD-MM-YYYY'),to_char(tr.reend_date,'DD-MM-YYYY'),to_char(tr.target_end_date,'DD-MM-YYYY')," +
            "to_date(to_char(tr.reend_date,'YYYY-MM-DD'),'YYYY-MM-DD')-to_date(to_char(tr.target_end_date,'YYYY-MM-DD'),'YYYY-MM-DD') diff " +
            "from taskrsrc tr, task t, rsrc r where tr.proj_id = ? and (to_char(tr.target_end_date,'yyyymmdd') < " +
            "to_char(tr.reend_date,'yyyymmdd')) and tr.task_id = t.task_id and tr.rsrc_id = r.rsrc_id order by t.task_code)" +
            " vw where rownum<=20";
    
    /**
     * Assignments whose target_end_date comes before reend_date, with target_end_date as a ninth
     * column and the gap in days as diff. The Oracle variant turns each date into 'YYYY-MM-DD'
     * text and back, which drops the time of day, so diff is a whole number of days. Its filter
     * compares 'yyyymmdd' strings, which sort in date order. Here, DATEDIFF(day, target, reend)
     * counts the day boundaries crossed. A target end three days before reend gives diff 3 in both
     * variants.
     */
    public final static String ASSIGNMENTPLANNEDREMAININGFINISH_QUERY_SQLSERVER = " select top 20 t.task_code,t.task_name," +
            "r.rsrc_short_name,r.rsrc_name,convert(CHAR(15),tr.act_start_date,105) act_start_date,convert(CHAR(15),tr.act_end_date,105) act_end_date, " +
            "convert(CHAR(15),tr.restart_date,105) restart_date, convert(CHAR(15),tr.reend_date,105) reend_date, convert(CHAR(15),tr.target_end_date,105) target_end_date," +
            "DATEDIFF(day, tr.target_end_date,tr.reend_date) diff from taskrsrc tr, task t, rsrc r " +
            " where tr.proj_id = ? and tr.target_end_date  < tr.reend_date and tr.task_id = t.task_id and tr.rsrc_id = r.rsrc_id order by t.task_code";
    /**
     * Eight assignment columns, target_end_date and diff make 10.
     */
    public final static int ASSIGNMENTPLANNEDREMAININGFINISHCOUNT = 10;
    
    
    /**
     * Earliest reend_date among tasks holding a value for the UDF type bound first. The next three
     * parameters are tried against the date, number and text columns, and any one match qualifies
     * the row. The string ends with "and ", so the caller must append one more condition, and its
     * parameters, before preparing it. to_char on udf_date without a format uses the session's
     * default date format, so the bound text must follow that format to match. min returns one
     * NULL row when nothing matches.
     */
    public final static String MIN_ACT_REMAINING_FINISH_UDF_QUERY_ORACLE = "select min(t.reend_date) from task t,udfvalue u " +
            "where t.task_id = u.fk_id and u.udf_type_id = ? and (to_char(u.udf_date) = ? or u.udf_number = ? or u.udf_text = ?) and ";
    
    /**
     * Compares udf_date with the bound value directly instead of through text. It also ends in
     * "and " and waits for the caller's condition.
     */
    public final static String MIN_ACT_REMAINING_FINISH_UDF_QUERY_SQLSERVER = "select min(t.reend_date) from task t," +
            "udfvalue u where t.task_id = u.fk_id and u.udf_type_id = ? and (u.udf_date = ? or u.udf_number = ? or u.udf_text = ?) and ";
    
    /**
     * Earliest reend_date among tasks given an activity code of the bound code type whose
     * actv_code_name equals the second parameter. Like the UDF queries, it ends in "and " and
     * needs a caller-supplied condition appended.
     */
    public final static String MIN_ACT_REMAINING_FINISH_CODE_QUERY_ORACLE = "select min(t.reend_date) from task t,taskactv ta, actvcode a " +
            "where t.task_id = ta.task_id and ta.actv_code_type_id = ? and ta.actv_code_id = a.actv_code_id and a.actv_code_name = ? and ";
    
    
    /*
     * The below are the Keys used at Scenario Validator for mapping where in the mapping file.
     */

    public final static String SUBTYPE_MAPPING = "subtype-mapping";
    
    /**
     * Each key is a field name plus the MAPPING suffix. The field part is the same text that
     * appears before the hyphen in the criterion keys further down, e.g. "milestone_level" here
     * and in MILESTONELEVELNOTEQUALS.
     */
    public final static String MILESTONE_LEVEL_MAPPING = "milestone_level-mapping";
    
    public final static String MILESTONE_LEVEL_DESCRIPTION_MAPPING = "milestone_level_description-mapping";
    
    public final static String WBS_ID_MAPPING = "WBS_ID-mapping";
    
    public final static String JUSTIFICATION_WBS_MAPPING = "justification_WBS-mapping";
    
    public final static String CAM_MAPPING = "CAM-mapping";
    
    public final static String EVT_MAPPING = "EVT-mapping";
    
    public final static String JUSTIFICATION_EVT_MAPPING = "justification_EVT-mapping";
    
    public final static String EVT_J_TO_TASK_ID_MAPPING = "EVT_J_to_task_ID-mapping";
    
    public final static String EVT_J_PCT_MAPPING = "EVT_J_pct-mapping";
    
    public final static String JUSTIFICATION_FLOAT_HIGH_MAPPING = "justification_float_high-mapping";
    
    public final static String JUSTIFICATION_LAG_MAPPING = "justification_lag-mapping";
    
    public final static String RISK_ID_MAPPING = "Risk_ID-mapping";
    
    public final static String RMT_ID_MAPPING = "RMT_ID-mapping";
    
    public final static String PC_TYPE_MAPPING = "PC_type-mapping";
    
    public final static String JUSTIFICATION_CONSTRAINT_HARD_MAPPING = "justification_constraint_hard-mapping";
    
    public final static String JUSTIFICATION_CONSTRAINT_SOFT_MAPPING = "justification_constraint_soft-mapping";
    
    public final static String JUSTIFICATION_CONSTRAINT_SECONDARY_MAPPING = "justification_constraint_secondary-mapping";
    
    public final static String HDV_CI_ID_MAPPING = "HDV_CI_ID-mapping";
    
    public final static String RPG_MAPPING = "RPG-mapping";
    
    public final static String CALENDAR_NAME_MAPPING = "calendar_name-mapping";
    
    public final static String EOC_MAPPING = "EOC-mapping";
    
    public final static String RESOURCE_ID_MAPPING = "resource_ID-mapping";
    
    public final static String RESOURCE_NAME_MAPPING = "resource_name-mapping";
    
    public final static String BUDGET_DOLLARS_MAPPING = "budget_dollars-mapping";
    
    public final static String ACTUAL_DOLLARS_MAPPING = "actual_dollars-mapping";
    
    public final static String REMAINING_DOLLARS_MAPPING = "remaining_dollars-mapping";
    
    public final static String BUDGET_UNITS_MAPPING = "budget_units-mapping";
    
    public final static String ACTUAL_UNITS_MAPPING = "actual_units-mapping";
    
    public final static String REMAINING_UNITS_MAPPING = "remaining_units-mapping";
    
    public final static String UOM_MAPPING = "UOM-mapping";
    
    public final static String EU_MIN_DAYS_MAPPING = "EU_min_days-mapping";
    
    public final static String EU_LIKELY_DAYS_MAPPING = "EU_likely_days-mapping";
    
    public final static String EU_MAX_DAYS_MAPPING = "EU_max_days-mapping";
    
    public final static String JUSTIFICATION_EU_MAPPING = "justification_EU-mapping";
    
    /*
     * The below are the Keys used at Validation module for entry mapping.
     */
    
    // for Activity
    public final static String PROJECTACTIVITIES = "ProjectActivities";
    
    /**
     * Activity entry keys, grouped as a project set and a baseline set, each split into not
     * started, in progress and completed.
     */
    public final static String PROJECTACTIVITIESNOTSTARTED = "ProjectActivitiesNotStarted";
    
    public final static String PROJECTACTIVITIESINPROGRESS = "ProjectActivitiesInProgress";
    
    public final static String PROJECTACTIVITIESCOMPLETED = "ProjectActivitiesCompleted";
    
    public final static String BASELINEACTIVITIES = "BaselineActivities";
    
    public final static String BASELINEACTIVITIESNOTSTARTED = "BaselineActivitiesNotStarted";
    
    public final static String BASELINEACTIVITIESINPROGRESS = "BaselineActivitiesInProgress";
    
    public final static String BASELINEACTIVITIESCOMPLETED = "BaselineActivitiesCompleted";
    
    /**
     * Keys for activities present on one side only. The nonmatching-activities query can serve
     * both directions, because swapping its two bound project ids swaps which side it lists.
     */
    public final static String PROJECTACTIVITYWITHOUTRESPECTIVEBASELINEACTIVITY = "ProjectActivityWithoutRespectiveBaselineActivity";
    
    public final static String BASELINEACTIVITYWITHOUTRESPECTIVEPROJECTACTIVITY = "BaselineActivityWithoutRespectiveProjectActivity";
    
    public final static String PROJECTACTIVITIESCONSTRAINEDACTIVITIES = "ProjectActivitiesConstrainedActivities";
    
    public final static String BASELINEACTIVITIESCONSTRAINEDACTIVITIES = "BaselineActivitiesConstrainedActivities";
    
    // for Relationship
    public final static String PROJECTRELATIONSHIPS = "ProjectRelationships";
    
    /**
     * Relationship keys follow the same project and baseline pairing. The outgoing and incoming
     * keys line up with the external successor and predecessor queries by meaning.
     */
    public final static String BASELINERELATIONSHIPS = "BaselineRelationships";
    
    public final static String PROJECTRELATIONSHIPSOUTGOINGWITHEXTERNALPROJECTS = "ProjectRelationshipsOutgoingWithExternalProjects";
    
    public final static String BASELINERELATIONSHIPSOUTGOINGWITHEXTERNALPROJECTS = "BaselineRelationshipsOutgoingWithExternalProjects";
    
    public final static String PROJECTRELATIONSHIPSINCOMINGWITHEXTERNALPROJECTS = "ProjectRelationshipsIncomingWithExternalProjects";
    
    public final static String BASELINERELATIONSHIPSINCOMINGWITHEXTERNALPROJECTS = "BaselineRelationshipsIncomingWithExternalProjects";
    
    /**
     * These values carry comparison signs in the key text itself, e.g. "ProjectAssignmentsLag>0",
     * so they match only as exact strings.
     */
    public final static String PROJECTASSIGNMENTSLAGGREATERTHANZERO = "ProjectAssignmentsLag>0";
    
    public final static String BASELINEASSIGNMENTSLAGGREATERTHANZERO = "BaselineAssignmentsLag>0";
    
    // for Assignment
    public final static String PROJECTASSIGNMENTS = "ProjectAssignments";
    
    /**
     * Assignment counterparts of the activity keys above, again in project and baseline sets with
     * the not started, in progress and completed breakdown.
     */
    public final static String PROJECTRESOURCEASSIGNMENTSNOTSTARTED = "ProjectResourceAssignmentsNotStarted";
    
    public final static String PROJECTRESOURCEASSIGNMENTSINPROGRESS = "ProjectResourceAssignmentsInProgress";
    
    public final static String PROJECTRESOURCEASSIGNMENTSCOMPLETED = "ProjectResourceAssignmentsCompleted";
    
    public final static String BASELINEASSIGNMENTS = "BaselineAssignments";
    
    public final static String BASELINERESOURCEASSIGNMENTSNOTSTARTED = "BaselineResourceAssignmentsNotStarted";
    
    public final static String BASELINERESOURCEASSIGNMENTSINPROGRESS = "BaselineResourceAssignmentsInProgress";
    
    public final static String BASELINERESOURCEASSIGNMENTSCOMPLETED = "BaselineResourceAssignmentsCompleted";
    
    /**
     * One-sided assignment keys. The nonmatching-assignment query lists either direction depending
     * on which project id is bound first.
     */
    public final static String PROJECTRESOURCEASSIGNMENTSWITHOUTRESPECTIVEBASELINEASSIGNMENT = "ProjectResourceAssignmentsWithoutRespectiveBaselineAssignment";
    
    public final static String BASELINERESOURCEASSIGNMENTSWITHOUTRESPECTIVEPROJECTASSIGNMENT = "BaselineResourceAssignmentsWithoutRespectiveProjectAssignment";
    
    /**
     * Role assignments are those with a role and no resource, the rows that ROLEASSIGNMENTS_QUERY
     * selects.
     */
    public final static String PROJECTROLEASSIGNMENTS = "ProjectRoleAssignments";
    
    public final static String BASELINEROLEASSIGNMENTS = "BaselineRoleAssignments";
    
    public final static String PROJECTRESOURCEASSIGNMENTSPLANNEDLAGGREATERTHANZERO = "ProjectResourceAssignmentsPlannedLag>0";
    
    public final static String BASELINERESOURCEASSIGNMENTSPLANNEDLAGGREATERTHANZERO = "BaselineResourceAssignmentsPlannedLag>0";
    
    public final static String PROJECTRESOURCEASSIGNMENTSREMAININGLAGGREATERTHAN = "ProjectResourceAssignmentsRemainingLag>0";
    
    public final static String BASELINERESOURCEASSIGNMENTSREMAININGLAGGREATERTHANZERO = "BaselineResourceAssignmentsRemainingLag>0";
    
    /**
     * Assignments whose finish values stand in the same order that the planned-remaining-finish
     * query filters on.
     */
    public final static String PROJECTRESOURCEASSIGNMENTSPLANNEDFINISHLESSTHANREMAININGFINISH = "ProjectResourceAssignmentsPlannedFinish<RemainingFinish";
    
    public final static String BASELINERESOURCEASSIGNMENTSPLANNEDFINISHLESSTHANKREMAININGFINISH = "BaselineResourceAssignmentsPlannedFinish<RemainingFinish";
    
    /*
     * The below are the Keys used at Validation module for Entry Name as <Criteria>_byCheck Query. 
     */
    
    public final static String NONMATCHINGACTIVITIES = "nonMatchingActivities";
    
    /**
     * Each entry name shares its prefix with a *_QUERY_ORACLE/_SQLSERVER pair and a *COUNT
     * constant above. For example, nonMatchingActivities pairs with NONMATCHINGACTIVITIES_QUERY_*
     * and NONMATCHINGACTIVITIESCOUNT = 7.
     */
    public final static String ACTIVITIESWITHCONSTRAINTS = "activitiesWithConstraints";
    
    public final static String ACTEXTERNALRELSUCCESSOR = "actExternalRelSuccessor";
    
    public final static String ACTEXTERNALRELPREDECESSOR = "actExternalRelPredecessor";
    
    public final static String ACTRELLAGDAYS = "actRelLagDays";
    
    public final static String NONMATCHINGASSIGNMENTS = "nonMatchingAssignments";
    
    public final static String ROLEASSIGNMENTS = "roleAssignments";
    
    public final static String ASSIGNMENTPLANNEDLAG = "assignmentPlannedLag";
    
    public final static String ASSIGNMENTREMAININGLAG = "assignmentRemainingLag";
    
    public final static String ASSIGNMENTPLANNEDREMAININGFINISH = "assignmentPlannedRemainingFinish";
    
    /*
     * The below are the Keys used at Scenario Validator for mapping by appending with the type of criteria.
     */

    public final static String SUBTYPENOTEQUALS = "subtype-notEquals";

    /**
     * Criterion keys take the form field name, hyphen, criterion type, using the same field text
     * as the *_MAPPING keys above. For example, "subtype" with "valueConditional" gives
     * "subtype-valueConditional".
     */
    public final static String SUBTYPEVALUECONDITIONAL = "subtype-valueConditional";
    
    public final static String SUBTYPENOASSIGNMENTCONDITIONAL = "subtype-noAssignmentConditional";

    public final static String MILESTONELEVELNOTEQUALS = "milestone_level-notEquals";
    
    public final static String MILESTONELEVELSPECIFICMILESTONE = "milestone_level-specificMilestone";
    
    public final static String MILESTONELEVELDESCRIPTIONCHARLIMIT = "milestone_level_description-charLimit";

    public final static String WBSIDEMPTYVALIDATION = "WBS_ID-emptyValidation";
    
    public final static String WBSIDCHARLIMIT = "WBS_ID-charLimit";
    
    public final static String JUSTIFICATIONWBSEMPTYVALIDATION = "justification_WBS-emptyValidation";

    public final static String CAMEMPTYVALIDATION = "CAM-emptyValidation";
    
    public final static String CAMSPECIALCHARACTERS = "CAM-specialCharacters";
    
    public final static String CAMCHARLIMIT = "CAM-charLimit";
    
    public final static String EVTNOTEQUALS = "EVT-notEquals";
    
    public final static String JUSTIFICATIONEVTEMPTYVALIDATIONCONDITIONAL = "justification_EVT-emptyValidationConditional";
    
    public final static String EVTJTOTASKIDEMPTYVALIDATIONCONDITIONAL = "EVT_J_to_task_ID-emptyValidationConditional";
    
    public final static String EVTJTOTASKIDNOTEQUALS = "EVT_J_to_task_ID-notEquals";
    
    public final static String EVTJPCTEMPTYVALIDATIONCONDITIONAL = "EVT_J_pct-emptyValidationConditional";
    
    public final static String EVTJPCTNOTINRANGE = "EVT_J_pct-NotInRange";
    
    public final static String JUSTIFICATIONFLOATHIGHEMPTYVALIDATIONCONDITIONALGREATERTHAN = "justification_float_high-emptyValidationGreaterThan";
    
    public final static String JUSTIFICATIONLAGEMPTYVALIDATIONCONDITIONAL = "justification_lag-emptyValidationConditional";
    
    public final static String RMTIDEMPTYVALIDATION = "RMT_ID-emptyValidation";
    
    public final static String RISKIDCHARLIMIT = "risk_ID-charLimit";
    
    public final static String RMTIDCHARLIMIT = "RMT_ID-charLimit";
    
    public final static String PCTYPENOTEQUALS = "PC_type-notEquals";
    
    public final static String JUSTIFICATIONCONSTRAINTHARDNOTEQUALS = "justification_constraint_hard-notEquals";
    
    public final static String JUSTIFICATIONCONSTRAINTSOFTNOTEQUALS = "justification_constraint_soft-notEquals";
    
    public final static String JUSTIFICATIONCONSTRAINTSECONDARYEMPTYVALIDATIONCONDITIONAL = "justification_constraint_secondary-emptyValidationConditional";
    
    public final static String HDVCIIDCHARLIMIT = "HDV_CI_ID-charLimit";
    
    public final static String RPGNOTEQUALS = "RPG-notEquals";
    
    public final static String CALENDARNAMECHARLIMIT = "calendar_name-charLimit";
    
    public final static String RESOURCEIDCHARLIMIT = "resource_ID-charLimit";
    
    public final static String RESOURCENAMECHARLIMIT = "resource_name-charLimit";
    
    public final static String ROLENAMECHARLIMIT = "role_name-charLimit"; 
    
    public final static String RESOURCENAMEUNIQUE = "resource_name-unique";
    
    public final static String ROLENAMEUNIQUE = "role_name-unique";
    
    public final static String EOCEMPTYVALIDATION = "EOC-emptyValidation";
    
    public final static String EOCNOTEQUALS = "EOC-notEquals";
    
    public final static String BUDGETDOLLARSLESSTHAN = "budget_dollars-lessThan";
    
    public final static String ACTUALDOLLARSLESSTHAN = "actual_dollars-lessThan";
    
    public final static String REMAININGDOLLARSLESSTHAN = "remaining_dollars-lessThan";
    
    public final static String BUDGETUNITSLESSTHAN = "budget_units-lessThan";
    
    public final static String ACTUALUNITSLESSTHAN = "actual_units-lessThan";
    
    public final static String REMAININGUNITSLESSTHAN = "remaining_units-lessThan";
    
    public final static String UOMCHARLIMIT = "UOM-charLimit";
    
    public final static String RESOURCECALENDARCHARLIMIT = "resource_calendar_name-charLimit";
    
    public final static String EUMINDAYSFORMATVALIDATION = "EU_min_days-formatValidation";
    
    public final static String EUMINDAYSGREATERTHAN = "EU_min_days-greaterThan";
    
    public final static String EULIKELYDAYSFORMATVALIDATION = "EU_likely_days-formatValidation";
    
    public final static String EULIKELYDAYSNOTINRANGE = "EU_likely_days-notInRange";
    
    public final static String EUMAXDAYSFORMATVALIDATION = "EU_max_days-formatValidation";
    
    public final static String JUSTIFICATIONEUEMPTYVALIDATIONCONDITIONAL = "justification_EU-emptyValidationConditional";
    
    /*
     * Query for the above Keys
     */
    
    public static String getNonMatchingActivitiesQuery(DBType dbType)
    {
        // Compares by reference against the Oracle enum constant. Every other DBType, and null,
        // gets the SQL Server text, so a DBType added later would also get SQL Server syntax. The
        // returned query takes two parameters: the project to list, then the project to compare
        // against.
        if(dbType==DBType.Oracle)
        {
            return NONMATCHINGACTIVITIES_QUERY_ORACLE;
        }
        else
        {
            return NONMATCHINGACTIVITIES_QUERY_SQLSERVER;
        }
    }
    
    public static String getActivitiesWithConstraintsQuery(DBType dbType)
    {
        // The returned query takes one parameter, the project id.
        if(dbType==DBType.Oracle)
        {
            return ACTIVITIESWITHCONSTRAINTS_QUERY_ORACLE;
        }
        else
        {
            return ACTIVITIESWITHCONSTRAINTS_QUERY_SQLSERVER;
        }
    }
    
    public static String getActExternalSuccessorQuery(DBType dbType)
    {
        // Both variants take two parameters: pred_proj_id, then the proj_id that successors must
        // differ from.
        if(dbType==DBType.Oracle)
        {
            return ACTEXTERNALRELSUCCESSOR_QUERY_ORACLE;
        }
        else
        {
            return ACTEXTERNALRELSUCCESSOR_QUERY_SQLSERVER;
        }
    }
    
    public static String getActExternalPredeccessorQuery(DBType dbType)
    {
        // Two parameters: the project id for tp.proj_id, then the id that pred_proj_id must differ
        // from.
        if(dbType==DBType.Oracle)
        {
            return ACTEXTERNALRELPREDECESSOR_QUERY_ORACLE;
        }
        else
        {
            return ACTEXTERNALRELPREDECESSOR_QUERY_SQLSERVER;
        }
    }
    
    public static String getActRelLagDaysQuery(DBType dbType)
    {
        // One parameter, the project id whose relationships are scanned.
        if(dbType==DBType.Oracle)
        {
            return ACTRELLAGDAYS_QUERY_ORACLE;
        }
        else
        {
            return ACTRELLAGDAYS_QUERY_SQLSERVER;
        }
    }
    
    public static String getNonMatchingAssignmentQuery(DBType dbType)
    {
        // Two parameters: the project whose assignments are listed, then the project they are
        // compared against.
        if(dbType==DBType.Oracle)
        {
            return NONMATCHINGASSIGNMENTS_QUERY_ORACLE;
        }
        else
        {
            return NONMATCHINGASSIGNMENTS_QUERY_SQLSERVER;
        }
    }
    
    public static String getRoleAssignmentQuery(DBType dbType)
    {
        // One parameter, the project id.
        if(dbType==DBType.Oracle)
        {
            return ROLEASSIGNMENTS_QUERY_ORACLE;
        }
        else
        {
            return ROLEASSIGNMENTS_QUERY_SQLSERVER;
        }
    }
    
    public static String getAssignmentPlannedLagQuery(DBType dbType)
    {
        // One parameter, the project id.
        if(dbType==DBType.Oracle)
        {
            return ASSIGNMENTPLANNEDLAG_QUERY_ORACLE;
        }
        else
        {
            return ASSIGNMENTPLANNEDLAG_QUERY_SQLSERVER;
        }
    }
    
    public static String getAssignmentRemainingLagQuery(DBType dbType)
    {
        // One parameter, the project id.
        if(dbType==DBType.Oracle)
        {
            return ASSIGNMENTREMAININGLAG_QUERY_ORACLE;
        }
        else
        {
            return ASSIGNMENTREMAININGLAG_QUERY_SQLSERVER;
        }
    }
    
    public static String getAssignmentPlannedRemainingFinishQuery(DBType dbType)
    {
        // One parameter, the project id; the result has ten columns, with diff last.
        if(dbType==DBType.Oracle)
        {
            return ASSIGNMENTPLANNEDREMAININGFINISH_QUERY_ORACLE;
        }
        else
        {
            return ASSIGNMENTPLANNEDREMAININGFINISH_QUERY_SQLSERVER;
        }
    }
    
    public static String getMinimumActivityRemainingFinishUdf(DBType dbType)
    {
        // Unlike the other getters, this returns an incomplete statement ending in "and ". Its
        // four parameters are udf_type_id, then the date, number and text candidates, followed by
        // whatever the caller appends.
        if(dbType==DBType.Oracle)
        {
            return MIN_ACT_REMAINING_FINISH_UDF_QUERY_ORACLE;
        }
        else
        {
            return MIN_ACT_REMAINING_FINISH_UDF_QUERY_SQLSERVER;
        }
    }
    
}
