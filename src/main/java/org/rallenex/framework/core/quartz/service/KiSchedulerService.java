/*
 * Collects key-indicator data and drives the related workflows. The checkChengBaoJob method
 * reminds the assignee of a pending workflow task. The two job-creation methods start Activiti
 * process instances for manual data collection and for template import. Values move along
 * etlKiBaseData → compKiValue → etlKiDefData → creatAnalyseTask / getValueRag →
 * setRegValueByThresHold. A base value is read from a source table with SQL chosen by input type
 * and base key, then written as a type-0 assessment row for its period. Each indicator linked to
 * that base evaluates its formula over those rows, stores a type-1 row and is graded against
 * thresholds, and reaching the alert level starts an analysis workflow. The getDataExpect method
 * turns a frequency code and a calendar into the period string those rows are keyed by.
 */
package org.rallenex.framework.core.quartz.service;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.simpleframework.util.DateUtils;

import org.activiti.engine.RuntimeService;
import org.activiti.engine.impl.ProcessEngineImpl;
import org.activiti.engine.runtime.ProcessInstance;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.type.Type;
import org.rallenex.framework.core.base.spring.SpringJdbcDao;
import org.rallenex.framework.core.base.utils.spring.SpringContextHolder;
import org.rallenex.framework.core.mail.MailSenderInfo;
import org.rallenex.framework.core.mail.SimpleMailSender;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.ki.dao.KIBaseDao;
import org.rallenex.ki.entity.KIBase;
import org.rallenex.ki.entity.KIDef;
import org.rallenex.ki.entity.KIValueAssessment;
import org.rallenex.ki.entity.KiRelation;
import org.rallenex.ki.entity.KiThresHold;
import org.rallenex.ki.entity.KriImpmodellists;
import org.rallenex.ki.service.KIBaseService;
import org.rallenex.ki.service.KIDefService;
import org.rallenex.ki.service.KIValueAssessmentService;
import org.rallenex.ki.service.KiRelationService;
import org.rallenex.ki.service.KiThresHoldService;
import org.rallenex.risklibrary.service.CommonService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("kiSchedulerService")
@Transactional
public class KiSchedulerService {
	private static final Logger logger = Logger
			.getLogger(KiSchedulerService.class);

	/**
	 * Mail account name and password are resolved from the app properties bean by SpEL at
	 * injection. They are read only when filling MailSenderInfo in the two job-creation methods.
	 */
	@Value("#{app.systemEmail}")
	private String systemEmail;

	@Value("#{app.systemEmailPwd}")
	private String systemEmailPwd;

	@Autowired
	private KIBaseService kiBaseService;

	/**
	 * Used only to reach the Hibernate session so that etlKiDefData can flush its pending writes.
	 */
	@Autowired
	private KIBaseDao kiBaseDao;

	@Autowired
	private KIDefService kiDefService;

	@Autowired
	private CommonService commonService;

	@Autowired
	private KiRelationService kiRelationService;

	@Autowired
	private KIValueAssessmentService kiValueAssessmentService;
	
	@Autowired
	private KiThresHoldService kiThresHoldService;

	/**
	 * Runs the hand-built insert statements that etlKiBaseData uses to store base-value assessment
	 * rows.
	 */
	@Autowired
	private SpringJdbcDao jdbcDao;

	/**
	 * id is a workflow task id. The method reads the ASSIGNEE_ of that row in ACT_RU_TASK and,
	 * when a row comes back, stores a reminder for that assignee through saveRemindInfo. When no
	 * row comes back, only the two log lines are written.
	 */
	public void checkChengBaoJob(String id) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String currDate = df.format(new Date());
		logger.info("#######-- start 基础数据项呈报检查 at:" + currDate
				+ "------taskId-----" + id);

		List<Object> params = new ArrayList<Object>();
		params.add("ASSIGNEE_");
		List<Type> type = new ArrayList<Type>();
		type.add(Hibernate.STRING);
		// The id is quoted through sqlLiteral before it is spliced in. params and type go with the
		// SQL, giving the selected column name and its Hibernate string type.
		List<Object> list = kiBaseService.getQueryList(
				"select ASSIGNEE_ from ACT_RU_TASK where ID_='" + sqlLiteral(id) + "'",
				params, type);

		// 发送提醒
		if (list.size() > 0) {
			// Only the first row is used. If the assignee column is null, the cast yields null and
			// that is passed on as the user id.
			String taskUserId = (String) list.get(0);
			kiBaseService.saveRemindInfo("您有一条基础数据项呈报任务未完成,请及时前往个人工作台进行处理！",
					"KRI数据项呈报检查 ", taskUserId);
		}
		logger.info("#######-- end 基础数据项呈报检查  at:" + currDate + "------taskId-----"
				+ id);
	}

	/**
	 * Starts a KriDataCollect process instance for one base, with the base id as business key.
	 * This happens only when some user holds kidatacollect_create_role at the base's organisation,
	 * and the first such user becomes the task assignee.
	 */
	public void createChengBaoJob(KIBase kiBase) throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

		// The Activiti engine is looked up from the Spring context by bean name on every call. It
		// is cast to ProcessEngineImpl to reach its configuration and runtime service.
		ApplicationContext context = SpringContextHolder.getApplicationContext();
		ProcessEngineImpl processEngine = (ProcessEngineImpl) context
				.getBean("processEngine");

		String currDate = df.format(new Date());
		logger.info("#######-- start 基础数据项手工采集任务 at:" + currDate
				+ "------#######" + kiBase.getId());

		Map<String, Object> var = new HashMap<String, Object>();
		// 此处处理流程创建事件------------------------
		String orgID = kiBase.getLocationKey().getId();
		List<Users> users = commonService.getUsersByRole(
				"kidatacollect_create_role", orgID, null);
		// A null or empty user list skips everything except the two log lines, so no process
		// starts and the base is not saved.
		if (users != null && users.size() != 0) {
			Users uu = users.get(0);
			String taskUserId = uu.getId();

			// The variable name matches the role name used in the lookup above. desc is
			// object-literal text assembled by plain concatenation of base key, org id and
			// business line code.
			var.put("kidatacollect_create_role", taskUserId);
			var.put("desc", "{flag:'ap',taskNameDesc:'基础数据项("
					+ kiBase.getBaseKey() + "数据呈报)',orgID:'"
					+ kiBase.getLocationKey().getId() + "',businessLineCode:'"
					+ kiBase.getBusinessLineCode()
					+ "',className:'KiDataCollectCreateWftask.action'}");

			RuntimeService rs = processEngine.getProcessEngineConfiguration()
					.getRuntimeService();

			// Guard against a second collection for the same base and period. When dataExpect is
			// null the check is skipped and a process always starts. When an assessment already
			// exists, the early return also skips saveMerge and the end log line.
			if (kiBase.getDataExpect() != null) {
				String quValue = "from KIValueAssessment where kiBaseId.id = ?"
						+ " and dataExpect = ?";
				List<KIValueAssessment> vas = kiValueAssessmentService.search(
						quValue, new Object[] { kiBase.getId(),
								kiBase.getDataExpect() });
				if (vas.size() > 0) {
					return;
				}
			}
			// Process variables are handed to the instance at start time. The base id is the
			// business key.
			ProcessInstance ins = rs.startProcessInstanceByKey("KriDataCollect",
					kiBase.getId(), var);

			String processId = ins.getProcessInstanceId();

			processEngine.getProcessEngineConfiguration()
					.getTaskService().createTaskQuery()
					.processInstanceId(processId).singleResult();

			// 组装提醒邮件信息，当前未发送
			String emailAdd = uu.getUserAccount() + "@mail.example";
			try {
				MailSenderInfo mailInfo = new MailSenderInfo();
				mailInfo.setMailServerHost("203.0.113.10");
				mailInfo.setMailServerPort("25");
				mailInfo.setValidate(true);
				mailInfo.setUserName(this.systemEmail);
				mailInfo.setPassword(this.systemEmailPwd);// 您的邮箱密码
				mailInfo.setFromAddress("RMIS@mail.example");
				mailInfo.setToAddress(emailAdd);
				mailInfo.setSubject("系统提醒：指标采集任务提醒");
				mailInfo.setContent("请登录个人工作台，填写" + kiBase.getBaseName() + "("
						+ kiBase.getBaseKey() + ")的第" + kiBase.getDataExpect()
						+ "期数据！<br>" + "<a href='http://rmis.example:9081/portal'>"
						+ "点击进入系统" + "</a>");
				new SimpleMailSender();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// saveMerge runs only on the path that started a process.
			kiBaseService.saveMerge(kiBase);
		}

		logger.info("############## end 基础数据项手工采集任务 at:" + currDate + " #############"
				+ kiBase.getId());
	}

	/**
	 * 创建基础数据项模板导入任务
	 * 
	 * @param mo
	 * @throws Exception
	 */
	public void createModelDataImpJob(KriImpmodellists mo) throws Exception {
		// With a collect user, this starts KriImpDataModel with that user under the variable
		// impModelRole and the template id as business key. Without one, it stores a reminder for
		// a system-administrator user instead of starting a process.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

		ApplicationContext context = SpringContextHolder.getApplicationContext();
		ProcessEngineImpl processEngine = (ProcessEngineImpl) context
				.getBean("processEngine");

		String currDate = df.format(new Date());
		logger.info("#######-- start 基础数据项模板导入任务 at:" + currDate
				+ "------#######" + mo.getId());

		Map<String, Object> var = new HashMap<String, Object>();
		// 此处处理流程创建事件------------------------

		Users user = mo.getCollectuser();
		if (user != null) {
			var.put("impModelRole", user.getId());
			var.put(
					"desc",
					"{flag:'ap',taskNameDesc:'" + mo.getModelname() + "("
							+ mo.getModelcode() + ")模板采集数据"
							+ mo.getImpdataexp() + "',modalName:'"
							+ mo.getModelname() + "',"
							+ "orgID:'00000000000000000000000000000000',"
							+ "className:'KiDataImpModeltask.action',"
							+ "width:450,height:160}");
			RuntimeService rs = processEngine.getProcessEngineConfiguration()
					.getRuntimeService();
			rs.startProcessInstanceByKey("KriImpDataModel", mo.getId(), var);
			// 组装提醒邮件信息，当前未发送
			String emailAdd = user.getUserAccount() + "@mail.example";
			try {
				MailSenderInfo mailInfo = new MailSenderInfo();
				mailInfo.setMailServerHost("203.0.113.10");
				mailInfo.setMailServerPort("25");
				mailInfo.setValidate(true);
				mailInfo.setUserName(this.systemEmail);
				mailInfo.setPassword(this.systemEmailPwd);// 您的邮箱密码
				mailInfo.setFromAddress("RMIS@mail.example");
				mailInfo.setToAddress(emailAdd);
				mailInfo.setSubject("系统提醒：模板数据导入任务提醒");
				mailInfo.setContent("请登录个人工作台，导入" + mo.getModelname() + "的第"
						+ mo.getImpdataexp() + "期数据！<br>"
						+ "<a href='http://rmis.example:9081/portal'>" + "点击进入系统"
						+ "</a>");
				new SimpleMailSender();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// get(0) assumes at least one user holds the 系统管理员 role in that organisation. An empty
			// list throws IndexOutOfBoundsException out of this method.
			List<Users> manusers = commonService.getUsersByRole("系统管理员",
					"00000000000000000000000000000000", null);
			kiBaseService.saveRemindInfo("创建基础数据项模板导入出现异常，"
					+ mo.getModelcode() + "模板没有指定呈报人员！", "KRI基础数据项呈报异常",
					manusers.get(0).getId());
		}

		logger.info("############## end 基础数据项模板导入任务 at:" + currDate + " #############"
				+ mo.getId());
	}

	/**
	 * 系统ETL 基础数据项数据采集
	 * 
	 * @param kiBase
	 * @param resDate
	 * @param isUp
	 * @param oldDateOrder
	 */
	public void etlKiBaseData(KIBase kiBase, String[] resDate, boolean isUp,
			String oldDateOrder) {
		// Reads one number for the base's period and scales and rounds it. It then replaces the
		// type-0 assessment row for that base and period, saves the base, and recomputes every
		// linked indicator. Any exception is caught and logged at the end, so callers always see a
		// normal return. On failure, later steps such as the base save and the indicator recompute
		// do not run.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String currDate = df.format(new Date());
		String hsql = null;

		try {
			logger.info("#######-- start 系统采集基础数据项 at:" + currDate
					+ "------#######" + kiBase.getId());

			String dataTable = kiBase.getSourceDataTable(); // 获取数据项采集源表
			String dataColumn = kiBase.getSourceDataColumn(); // 获取数据项采集源字段

			// list stays null for input types other than DC01 and DC02, which leaves kiValue null
			// further down.
			List<Double> list = null;

			// A null input type, org code, table or column throws here or in the SQL building
			// below, and the outer catch handles it.
			if (kiBase.getInputType().equals("DC01")) {
				// 采集方式为DC01
				if (kiBase.getLocationKey().getOrgCode().equals("8600")) { // 集团
					// Group-level default query: it sums the column over every row whose ORG_ID
					// begins with "86" for this period. Each later assignment overwrites hsql, so
					// the last matching rule wins. The order is the four-key rule, then the ss
					// list, then the six EC_RISK_VALUE keys.
					hsql = "select sum(" + dataColumn.toLowerCase() + ")"
							+ " from " + dataTable.toLowerCase()
							+ " where data_order = '"
							+ sqlLiteral(kiBase.getDataExpect())
							+ "'"
							+ " group by substr(ORG_ID,1,2) having substr(ORG_ID,1,2)='86'";
					// These four keys read the single row with ORG_ID '86' instead of the prefix
					// sum.
					if (kiBase.getBaseKey().equals("200072")
							|| kiBase.getBaseKey().equals("200073")
							|| kiBase.getBaseKey().equals("100242")
							|| kiBase.getBaseKey().equals("200039")) { // 基础数据项
																		// 200072
																		// 200073
																		// 100242
																		// 200039
																		// 等不累加
						hsql = "select " + dataColumn.toLowerCase()
								+ " from " + dataTable.toLowerCase()
								+ " where data_order = '"
								+ sqlLiteral(kiBase.getDataExpect()) + "'"
								+ " and ORG_ID='86'";
					}
					// Keys in ss read the row whose ORG_ID equals the organisation's own code. The
					// loop stops at the first match.
					String ss[] = { "100055", "100042", "100037", "100038",
							"100039", "100040", "100041", "100045", "100046",
							"100047", "100048", "100049", "100050", "100051",
							"100052", "100054", "100056", "100057", "100058",
							"100059", "100060", "100061", "100062", "100066",
							"100067", "100068", "100069", "100070", "100111",
							"100112", "100113" };
					for (String temp : ss) {
						if (kiBase.getBaseKey().equals(temp)) {
							hsql = "select " + dataColumn.toLowerCase()
									+ " from " + dataTable.toLowerCase()
									+ " where data_order = '"
									+ sqlLiteral(kiBase.getDataExpect()) + "'"
									+ " and ORG_ID='"
									+ sqlLiteral(kiBase.getLocationKey().getOrgCode())
									+ "'";
							break;
						}

					}
				} else // 分公司中支
				{
					// Any other organisation reads only the row whose ORG_ID equals its own org
					// code.
					hsql = "select " + dataColumn.toLowerCase() + " from "
							+ dataTable.toLowerCase()
							+ " where data_order = '"
							+ sqlLiteral(kiBase.getDataExpect())
							+ "'"
							+ " and ORG_ID='"
							+ sqlLiteral(kiBase.getLocationKey().getOrgCode()) + "'"; // 分公司中支code
				}

				/*
				 * 针对以下基础数据项特殊处理：
				 * 汇率风险所需经济资本 200244 200246
				 * 不动产贬值率 200245 200265
				 * 信用价差所需的经济资本 100299 100300
				 */
				if (kiBase.getBaseKey().equals("200244")) {
					// These six keys ignore the configured source table and column. They match the
					// trimmed risk_type_2 and the tjny period in EC_RISK_VALUE, reading term_995
					// for 200244, 200245 and 100299 and term_95 for the other three.
					hsql = "select term_995 from risk_user.EC_RISK_VALUE where trim(risk_type_2)='汇率风险所需经济资本' and tjny='"
							+ sqlLiteral(kiBase.getDataExpect()) + "'";
				} else if (kiBase.getBaseKey().equals("200245")) {
					hsql = "select term_995 from risk_user.EC_RISK_VALUE where trim(risk_type_2)='不动产贬值率' and tjny='"
							+ sqlLiteral(kiBase.getDataExpect()) + "'";
				} else if (kiBase.getBaseKey().equals("100299")) {
					hsql = "select term_995 from risk_user.EC_RISK_VALUE where trim(risk_type_2)='信用价差所需的经济资本' and tjny='"
							+ sqlLiteral(kiBase.getDataExpect()) + "'";
				} else if (kiBase.getBaseKey().equals("200246")) {
					hsql = "select term_95 from risk_user.EC_RISK_VALUE where trim(risk_type_2)='汇率风险所需经济资本' and tjny='"
							+ sqlLiteral(kiBase.getDataExpect()) + "'";
				} else if (kiBase.getBaseKey().equals("200265")) {
					hsql = "select term_95 from risk_user.EC_RISK_VALUE where trim(risk_type_2)='不动产贬值率' and tjny='"
							+ sqlLiteral(kiBase.getDataExpect()) + "'";
				} else if (kiBase.getBaseKey().equals("100300")) {
					hsql = "select term_95 from risk_user.EC_RISK_VALUE where trim(risk_type_2)='信用价差所需的经济资本' and tjny='"
							+ sqlLiteral(kiBase.getDataExpect()) + "'";
				}

				// Runs the chosen query. A failure propagates to the outer catch; unlike DC02,
				// there is no retry.
				list = kiBaseService.exceKiValueBySql(hsql);
			} else if (kiBase.getInputType().equals("DC02")) {
				// 采集方式为DC02
				hsql = "select " + dataColumn.toLowerCase() + " from "
						+ dataTable.toLowerCase() + " where data_order = '"
						+ sqlLiteral(kiBase.getDataExpect()) + "'";
				// The DC02 default query has no organisation filter. For the listed keys, rows are
				// filtered on ORGAN_CODE: '86' at group level and the org code elsewhere. At group
				// level, 100079 and 100213 instead sum over every ORGAN_CODE starting with 86.
				if (kiBase.getBaseKey().equals("100079")
						|| kiBase.getBaseKey().equals("100253")
						|| kiBase.getBaseKey().equals("100254")
						|| kiBase.getBaseKey().equals("200228")
						|| kiBase.getBaseKey().equals("200229")
						|| kiBase.getBaseKey().equals("200232")
						|| kiBase.getBaseKey().equals("200233")
						|| kiBase.getBaseKey().equals("100213")
						|| kiBase.getBaseKey().equals("100053")
						|| kiBase.getBaseKey().equals("100236")
						|| kiBase.getBaseKey().equals("100237")
						|| kiBase.getBaseKey().equals("100238")
						|| kiBase.getBaseKey().equals("100021")
						|| kiBase.getBaseKey().equals("100022")
						|| kiBase.getBaseKey().equals("100023")
						|| kiBase.getBaseKey().equals("100019")
						|| kiBase.getBaseKey().equals("100235")
						|| kiBase.getBaseKey().equals("100236")) {
					if (kiBase.getLocationKey().getOrgCode().equals("8600")) { // 集团
						hsql = "select " + dataColumn.toLowerCase()
								+ " from " + dataTable.toLowerCase()
								+ " where data_order = '"
								+ sqlLiteral(kiBase.getDataExpect())
								+ "' and ORGAN_CODE = '86'";
						if (kiBase.getBaseKey().equals("100079")
								|| kiBase.getBaseKey().equals("100213")) {
							hsql = "select sum(" + dataColumn.toLowerCase()
									+ ")" + " from " + dataTable.toLowerCase()
									+ " where data_order = '"
									+ sqlLiteral(kiBase.getDataExpect())
									+ "'"
									+ " group by substr(ORGAN_CODE,1,2) having substr(ORGAN_CODE,1,2) = '86'";
						}
					} else // 分公司中支
					{
						hsql = "select "
								+ dataColumn.toLowerCase()
								+ " from "
								+ dataTable.toLowerCase()
								+ " where data_order = '"
								+ sqlLiteral(kiBase.getDataExpect())
								+ "' and ORGAN_CODE = '"
								+ sqlLiteral(kiBase.getLocationKey().getOrgCode()) + "'"; // 分公司中支code
					}

				}
				// 表名含43的数据表按机构名称取值
				if (dataTable.indexOf("43") > -1) {
					// A source table whose name contains "43" is matched by organisation name,
					// which overrides the key rule above. Group level uses a fixed name. Other
					// organisations use the provcomname that dm_ref_org lists for their
					// provcomcode.
					if (kiBase.getLocationKey().getOrgCode().equals("8600")) { // 集团
						hsql = "select " + dataColumn.toLowerCase()
								+ " from " + dataTable.toLowerCase()
								+ " where data_order = '"
								+ sqlLiteral(kiBase.getDataExpect())
								+ "'"
								+ " and ORGAN_NAME = '新华人寿保险股份有限公司总公司'";
					} else {
						hsql = "select "
								+ dataColumn.toLowerCase()
								+ " from "
								+ dataTable.toLowerCase()
								+ " t where t.organ_name = ( select distinct o.provcomname from risk_user.dm_ref_org o where  o.provcomcode='"
								+ sqlLiteral(kiBase.getLocationKey().getOrgCode())
								+ "') and data_order = '"
								+ sqlLiteral(kiBase.getDataExpect()) + "'"; // 分公司中支code
					}

				}
				// 200099、200100 按保险公司名称取值
				if (kiBase.getBaseKey().equals("200099")
						|| kiBase.getBaseKey().equals("200100")) {
					// 200099 and 200100 filter on a fixed INSURE_COMPANY_NAME value, which
					// overrides every earlier DC02 choice.
					hsql = "select " + dataColumn.toLowerCase() + " from "
							+ dataTable.toLowerCase()
							+ " where data_order = '"
							+ sqlLiteral(kiBase.getDataExpect())
							+ "' and INSURE_COMPANY_NAME = '新华'";
				}

				// If the chosen query throws, it is retried once as the plain query filtered only
				// by data_order. A second failure goes to the outer catch.
				try {
					list = kiBaseService.exceKiValueBySql(hsql);
				} catch (Exception e) {
					hsql = "select " + dataColumn.toLowerCase() + " from "
							+ dataTable.toLowerCase()
							+ " where data_order = '"
							+ sqlLiteral(kiBase.getDataExpect()) + "'";
					list = kiBaseService.exceKiValueBySql(hsql);
				}
			}

			// Only the first returned row is used; any further rows are ignored.
			Double kiValue = null;
			if (list != null && list.size() != 0) {
				kiValue = list.get(0);

				// A zero value skips both scaling and rounding and is stored as 0.
				if (kiValue != 0d) {
					// 计划单位转换
					if (kiBase.getBaseName().indexOf("计划") > -1) {
						if (kiBase.getUnit().equals("DMU02")) {
							kiValue = kiValue * (10000d);
						} else if (kiBase.getUnit().equals("DMU09")) {
							kiValue = kiValue * (100000000d);
						}
					}
					if (kiBase.getBaseKey().equals("100242")) {
						kiValue = kiValue * (10000d);
					}
					if (kiBase.getBaseKey().equals("200039")) {
						kiValue = kiValue * (10000d);
					}
					// "#.####" keeps at most four decimals using DecimalFormat's default half-even
					// rounding. For example, 3.14159 formats as "3.1416" and parses back to
					// 3.1416, while 2.0 formats as "2".
					DecimalFormat valformat = new DecimalFormat("#.####");
					kiValue = Double.parseDouble(valformat.format(kiValue));
				}
			}

			// Looks up existing assessment rows for this base and period. Only the first is
			// reused.
			String quValue = "from KIValueAssessment where kiBaseId.id = ?"
					+ " and dataExpect = ?";
			List<KIValueAssessment> vas = kiValueAssessmentService.search(
					quValue, new Object[] { kiBase.getId(),
							kiBase.getDataExpect() });
			// 判断KIValueAssessment中有没有记录
			if (vas.size() > 0) {
				// Timestamp.valueOf accepts the yyyy-MM-dd HH:mm:ss text that currDate holds.
				// dateFormat re-renders that time as yyyyMMdd HH:mm:ss to match the 'yyyymmdd
				// hh24:mi:ss' mask of to_date in the insert.
				Timestamp ts1 = Timestamp.valueOf(currDate);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd HH:mm:ss");
				KIValueAssessment va = vas.get(0);
				// kiValue must be non-null here. A null, from no rows or an unhandled input type,
				// is unboxed by this constructor and throws, so the outer catch ends the method
				// before any row or base save. BigDecimal(double) keeps the exact binary value:
				// 0.1 is written as 0.1000000000000000055511151231257827021181583404541015625.
				BigDecimal bigDecimal = new BigDecimal(kiValue);
				va.setKiValue(kiValue);
				va.setDataExpect(kiBase.getDataExpect());
				va.setUpdateDate(ts1);
				// The row is saved and then deleted by id, so the old row ends up removed. The
				// insert below recreates it under a new id while carrying over its
				// ki_value_assessment_key.
				kiValueAssessmentService.save(va);
				kiValueAssessmentService.delete(va.getId());
				// A random UUID with its hyphens removed gives a 32-character id.
				String uuidStr = UUID.randomUUID().toString()
						.replaceAll("-", "");
				// 不能保存 直接写sql入库
				String insSql = "insert into t_kri_value_assessment"
						+ "\n  (id, ki_assessment_name, ki_assessment_description, assessment_date, ki_value, create_by,"
						+ " create_date, update_by, update_date, ki_definition_key, status_key, ki_value_assessment_key, ki_value_type, ki_base_id, data_expect, org_code)"
						+ "\n"
						+ "values"
						+ "\n  ('"
						+ uuidStr
						+ "',"
						+ " '数据项"
						+ sqlLiteral(kiBase.getBaseName())
						+ "("
						+ sqlLiteral(kiBase.getLocationKey().getOrgName())
						+ ")', '数据项"
						+ sqlLiteral(kiBase.getBaseKey())
						+ "值', "
						+ "to_date('"
						+ dateFormat.format(ts1)
						+ "','yyyymmdd hh24:mi:ss'), TO_NUMBER('"
						+ bigDecimal.toString()
						+ "'), '系统', to_date('"
						+ dateFormat.format(ts1)
						+ "','yyyymmdd hh24:mi:ss'), '系统', to_date('"
						+ dateFormat.format(ts1)
						+ "','yyyymmdd hh24:mi:ss'), '"
						+ sqlLiteral(kiBase.getBaseKey())
						+ "', '17', '"
						+ sqlLiteral(va.getKiValueAssessmentKey())
						+ "', 0 , '"
						+ sqlLiteral(kiBase.getId())
						+ "', '"
						+ sqlLiteral(kiBase.getDataExpect())
						+ "', '"
						+ sqlLiteral(kiBase.getLocationKey().getOrgCode())
						+ "')";
				// The inserted row has ki_value_type 0, status '17' and 系统 as creator and updater,
				// and all three dates equal currDate. Text values go through sqlLiteral, so a null
				// name is written as the text null. The value is wrapped in TO_NUMBER('…') here
				// and written as a bare numeric literal in the other branch.
				jdbcDao.execute(insSql);
			} else {
				Timestamp ts1 = Timestamp.valueOf(currDate);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd HH:mm:ss");
				// This is the same insert as above, except the assessment key is a fresh
				// getFlowCode("v", "Y", "6") value because there is no row to carry one from.
				BigDecimal bigDecimal = new BigDecimal(kiValue);
				// 不能保存 直接写sql入库
				String uuidStr = UUID.randomUUID().toString()
						.replaceAll("-", "");
				String insSql = "insert into t_kri_value_assessment"
						+ "\n  (id, ki_assessment_name, ki_assessment_description, assessment_date, ki_value, create_by,"
						+ " create_date, update_by, update_date, ki_definition_key, status_key, ki_value_assessment_key, ki_value_type, ki_base_id, data_expect, org_code)"
						+ "\n"
						+ "values"
						+ "\n  ('"
						+ uuidStr
						+ "',"
						+ " '数据项"
						+ sqlLiteral(kiBase.getBaseName())
						+ "("
						+ sqlLiteral(kiBase.getLocationKey().getOrgName())
						+ ")', '数据项"
						+ sqlLiteral(kiBase.getBaseKey())
						+ "值', "
						+ "to_date('"
						+ dateFormat.format(ts1)
						+ "','yyyymmdd hh24:mi:ss'), "
						+ bigDecimal.toString()
						+ ", '系统', to_date('"
						+ dateFormat.format(ts1)
						+ "','yyyymmdd hh24:mi:ss'), '系统', to_date('"
						+ dateFormat.format(ts1)
						+ "','yyyymmdd hh24:mi:ss'), '"
						+ sqlLiteral(kiBase.getBaseKey())
						+ "', '17', '"
						+ sqlLiteral(commonService.getFlowCode("v", "Y", "6"))
						+ "', 0 , '"
						+ sqlLiteral(kiBase.getId())
						+ "', '"
						+ sqlLiteral(kiBase.getDataExpect())
						+ "', '"
						+ sqlLiteral(kiBase.getLocationKey().getOrgCode()) + "')";
				jdbcDao.execute(insSql);
			}

			// The collected period is captured before a possible restore, so linked indicators are
			// computed for the period just collected. When isUp is false, the base's stored period
			// is reset to oldDateOrder before saving.
			String collectExpect = kiBase.getDataExpect();
			if (isUp) {
				// 保存基础数据项
				kiBaseService.saveMerge(kiBase);
			} else {
				// 恢复原期数后保存
				kiBase.setDataExpect(oldDateOrder);
				kiBaseService.saveMerge(kiBase);
			}
			// 基础数据项计算完成后计算关联的指标
			compKiValue(kiBase.getId(), collectExpect, kiBase
					.getLocationKey().getOrgCode(), isUp);

			logger.info("############## end 系统采集基础数据项 at:" + currDate
					+ "#############" + kiBase.getId());
		} catch (Exception e) {
			// Exceptions are printed and logged, and the caller gets a normal return.
			e.printStackTrace();
			logger.error("KiBaseSchedulerService.etlKiBaseData end Exception at:",
					e);
			logger.info("############## 系统采集基础数据项  end Exception at:"
					+ currDate + "#############" + e.getMessage());
		}
	}

	/**
	 * 基础数据项的采集，完成关联指标的采集和评估
	 * 
	 * @param baseId
	 * @param dataOrder
	 * @param defBaseOrg
	 * @param isUp
	 */
	public void compKiValue(String baseId, String dataOrder,
			String defBaseOrg, boolean isUp) {
		// 查询关联的指标
		String hql = "from KiRelation where kiRelationKey = ?"
				+ " and type=4 ";
		// Finds the type-4 relations whose kiRelationKey is this base id and recomputes each
		// related indicator (kiKey) in list order. An empty list does nothing. Each indicator
		// catches its own exceptions, so one failure does not stop the rest.
		List<KiRelation> kiRelations = kiRelationService.search(hql,
				new Object[] { baseId });
		for (KiRelation r : kiRelations) {
			etlKiDefData(r.getKiKey(), r.getKiRelationKey(), dataOrder,
					defBaseOrg, isUp);
		}
	}

	/**
	 * 系统计算 关键指标值
	 * 
	 * @param id
	 */
	public void etlKiDefData(String id, String baseId, String dateExp,
			String defBaseOrg, boolean isUp) {
		// id is the indicator id. The method evaluates the indicator's formula over the base
		// values for dateExp, then replaces its type-1 assessment row for that period and grades
		// the value. Any exception is logged and swallowed at the end.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String currDate = df.format(new Date());

		try {
			logger.info("#######-- start 系统采集关键指标  at:" + currDate
					+ "------#######" + id);

			KIDef kiDef = (KIDef) kiDefService.get(id);

			// 拼接生成的SQL
			StringBuffer resSql = new StringBuffer();
			// 构造基础数据项的值的公式
			String formula = kiDef.getFormulaCode();// 数据项1*数据选2+数据项3*数据项4
			// The formula is spliced in verbatim and evaluated by the database. It must refer to
			// the inline views named BASE_<baseKey> that are built below.
			resSql.append("select " + formula + " as value from ");
			// 循环获得具体的值
			String childSql = "";
			// This fetches every base the indicator uses, not only the one whose collection
			// triggered this call.
			String relationSql = " from KiRelation where type = 4 and kiKey=?";
			List<KiRelation> relationList = kiRelationService.search(
					relationSql, new Object[] { kiDef.getId() });

			for (KiRelation relation : relationList) {
				String baseid = relation.getKiRelationKey();
				KIBase defbase = (KIBase) kiBaseService.get(baseid);

				// The first subquery has no leading comma and later ones do. childSql is replaced
				// on each pass but appended once, so resSql accumulates every subquery. Example:
				// bases 100001 and 100002 give "select F as value from (select ki_value …)
				// BASE_100001 ,(select ki_value …) BASE_100002". Each subquery reads the type-0,
				// status-17 row for dateExp that etlKiBaseData writes. With no relations, nothing
				// follows "from" and the query throws into the outer catch.
				if ("".equals(childSql)) {
					childSql = " (select ki_value from t_kri_value_assessment where ki_value_type=0 and STATUS_KEY=17 and ki_base_id='"
							+ sqlLiteral(defbase.getId())
							+ "' and DATA_EXPECT='"
							+ sqlLiteral(dateExp)
							+ "')  BASE_" + defbase.getBaseKey();
				} else {
					// sql 拼接
					childSql = " ,(select ki_value from t_kri_value_assessment where ki_value_type=0 and STATUS_KEY=17 and ki_base_id='"
							+ sqlLiteral(defbase.getId())
							+ "' and DATA_EXPECT='"
							+ sqlLiteral(dateExp)
							+ "')  BASE_" + defbase.getBaseKey();
				}
				resSql.append(childSql);
			}

			// 执行构建的SQL 获取指标值
			Double kiValue = null;

			List<Double> list = null;
			try {
				list = kiBaseService.selectQueryDataBySql(resSql.toString());
			} catch (Exception e1) {
				throw e1;
			}

			// The first column of the first row is taken as the value. Null or zero skips
			// rounding.
			if (list != null && list.size() != 0) {
				// 指标根据公式取值
				kiValue = list.get(0);
				if (kiValue != null && kiValue != 0d) {
					DecimalFormat valformat = new DecimalFormat("#.####");
					kiValue = Double.parseDouble(valformat.format(kiValue));
				}
			}

			// The period is set on the loaded definition. It is saved explicitly only when isUp is
			// true.
			kiDef.setDataExpect(dateExp);// 设置期数

			String quValue = "from KIValueAssessment where kiDefId.id = ?"
					+ " and dataExpect = ?";
			List<KIValueAssessment> vas = kiValueAssessmentService.search(
					quValue, new Object[] { kiDef.getId(),
							kiDef.getDataExpect() });
			// 判断KIValueAssessment中有没有记录
			if (vas.size() > 0) {
				Timestamp ts1 = Timestamp.valueOf(currDate);
				KIValueAssessment va = vas.get(0);
				// valueChanged is true only when both the old and new values exist and differ. For
				// example, old 1.2 and new 1.3 take the analysis path, while old null and new 1.3
				// count as unchanged and are only graded.
				boolean valueChanged = va.getKiValue() != null && kiValue != null
						&& va.getKiValue().doubleValue() != kiValue.doubleValue();
				// The old row is deleted and a new type-1 row is saved that keeps the old row's
				// ki_value_assessment_key.
				kiValueAssessmentService.delete(va.getId());

				KIValueAssessment kiValueAssessment = new KIValueAssessment();
				kiValueAssessment.setKiValue(kiValue);
				kiValueAssessment.setKiValueType(1);
				kiValueAssessment.setKiDefId(kiDef);
				kiValueAssessment.setKiDefinitionKey(kiDef.getKiDefKey());
				kiValueAssessment.setKiAssessmentName("指标" + kiDef.getKiDefName()
						+ "(" + kiDef.getLocationKey().getOrgName() + ")");
				kiValueAssessment.setorgCode(defBaseOrg);
				kiValueAssessment
						.setKiAssessmentDescription("指标" + kiDef.getKiDefKey()
								+ "值");
				kiValueAssessment.setAssessmentDate(ts1);
				kiValueAssessment.setBudate(DateUtils
						.getTimestampByFrequency(kiDef.getFrequency()));
				kiValueAssessment.setCreateBy("系统");
				kiValueAssessment.setUpdateBy("系统");
				kiValueAssessment.setUpdateDate(ts1);
				kiValueAssessment.setCreateDate(ts1);
				kiValueAssessment
						.setKiValueAssessmentKey(va
								.getKiValueAssessmentKey());
				kiValueAssessment.setStatusKey("17");
				kiValueAssessment.setDataExpect(dateExp);
				kiValueAssessmentService.save(kiValueAssessment);
				// A changed value goes through creatAnalyseTask, which grades it and may start an
				// analysis process. An unchanged value is only graded.
				if (valueChanged) {
					/*
					 * 关键指标值变更任务
					 */
					creatAnalyseTask(kiDef, kiValue, kiValueAssessment);
				} else {
					getValueRag(kiDef, kiValue, kiValueAssessment);
				}
			} else {
				Timestamp ts1 = Timestamp.valueOf(currDate);

				KIValueAssessment kiValueAssessment = new KIValueAssessment();
				kiValueAssessment.setKiValue(kiValue);
				kiValueAssessment.setKiValueType(1);
				kiValueAssessment.setKiDefId(kiDef);
				kiValueAssessment.setKiDefinitionKey(kiDef.getKiDefKey());
				kiValueAssessment.setKiAssessmentName("指标" + kiDef.getKiDefName()
						+ "(" + kiDef.getLocationKey().getOrgName() + ")");
				kiValueAssessment
						.setKiAssessmentDescription("指标" + kiDef.getKiDefKey()
								+ "值");
				kiValueAssessment.setorgCode(defBaseOrg);
				kiValueAssessment.setAssessmentDate(ts1);
				kiValueAssessment.setBudate(DateUtils
						.getTimestampByFrequency(kiDef.getFrequency()));
				kiValueAssessment.setCreateBy("系统");
				kiValueAssessment.setUpdateBy("系统");
				kiValueAssessment.setUpdateDate(ts1);
				kiValueAssessment.setCreateDate(ts1);
				// The first assessment for this period gets a new key from getFlowCode and always
				// goes through creatAnalyseTask.
				kiValueAssessment.setKiValueAssessmentKey(commonService
						.getFlowCode("v", "Y", "6"));
				kiValueAssessment.setStatusKey("17");
				kiValueAssessment.setDataExpect(dateExp);
				kiValueAssessmentService.save(kiValueAssessment);
				creatAnalyseTask(kiDef, kiValue, kiValueAssessment);
			}

			// When isUp is true, the definition is saved with its new period. Both branches flush
			// the session so pending writes reach the database before returning.
			if (isUp) {
				// 保存指标期数
				kiDefService.save(kiDef);
				kiBaseDao.getSession().flush();
			} else {
				kiBaseDao.getSession().flush();
			}

			logger.info("############## end 系统采集关键指标 at:" + currDate + " #############"
					+ id);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("KiDefSchedulerService.etlKiDefData end Exception at:",
					e);
			logger.info("############## 系统采集关键指标 end Exception at:" + currDate
					+ " #############" + e.getMessage());
		}
	}

	/**
	 * A null value does nothing. Otherwise the value is graded first, and an analysis process
	 * starts when the grade is numerically at or below the indicator's alert level. For example,
	 * with alertLevel 2, grades 1 and 2 start one and grade 3 does not. A null alert level or
	 * grade skips the workflow.
	 */
	private void creatAnalyseTask(KIDef kiDef, Double kiValue,
			KIValueAssessment kiValueAssessment) {
		if (kiValue != null) {
			// 计算指标值等级
			getValueRag(kiDef, kiValue, kiValueAssessment);

			// 达到预警级别时创建指标值分析任务
			if (kiDef.getAlertLevel() != null
					&& kiValueAssessment.getRagValueKey() != null) {
				if (kiValueAssessment.getRagValueKey().intValue() <= kiDef
						.getAlertLevel().intValue()) {
					Map<String, Object> var = new HashMap<String, Object>();
					ApplicationContext context = SpringContextHolder
							.getApplicationContext();
					ProcessEngineImpl processEngine = (ProcessEngineImpl) context
							.getBean("processEngine");

					String syzUses = null;
					// The alert user's id becomes the KriAnalyser process variable and receives a
					// reminder. The assessment's id is the business key; in etlKiDefData this
					// method is called after that assessment is saved.
					if (kiDef.getAlertUser() != null) {
						syzUses = kiDef.getAlertUser().getId();
					}
					if (syzUses != null) {
						var.put("KriAnalyser", syzUses);
						kiBaseService.saveRemindInfo("您有一条关键指标值分析任务，请前往个人工作台进行处理！",
								"KRI指标值分析提醒 ", syzUses);
						var.put(
								"desc",
								"{flag:'ap',taskNameDesc:'关键指标("
										+ kiDef.getKiLibKey()
										+ ")指标值分析任务',"
										+ "width:850,height:550,className:'KiDataAnalyseWftask.action'}");
						RuntimeService rs = processEngine
								.getProcessEngineConfiguration()
								.getRuntimeService();
						rs.startProcessInstanceByKey("KriAnalyse",
								kiValueAssessment.getId(), var);
					} else {
						// With no alert user configured, a reminder goes to the first
						// system-administrator user instead. get(0) needs at least one such user.
						List<Users> manusers = commonService.getUsersByRole(
								"系统管理员", "00000000000000000000000000000000", null);
						kiBaseService
								.saveRemindInfo("指标值分析出现异常，本地化指标"
										+ kiDef.getKiDefName() + "没有配置指标分析人！",
										"KRI指标值分析异常", manusers.get(0).getId());
					}
				}
			}

		}// 指标值 空处理。
	}
	
	/**
	 * Loads the indicator's type 1 and 2 thresholds, highest thresHold first, and assigns the
	 * first band that matches. This loop is skipped when the assessment holds no value.
	 */
	private void getValueRag(KIDef kiDef, Double kiValue,
			KIValueAssessment kiValueAssessment) {
		if (kiValue != null) {

			// 查询指标阈值，按阈值设置指标值等级
			String hsql = "from KiThresHold where type in(1,2) and kiDefKey=?"
					+ " order by thresHold desc";
			List<KiThresHold> thresList = kiThresHoldService.search(hsql, new Object[] { kiDef.getId() });
			if (kiValueAssessment.getKiValue() != null) {
				for (KiThresHold hold : thresList) {
					setRegValueByThresHold(kiValueAssessment, hold);
					if (kiValueAssessment.getRagValueKey() != null) {
						break;
					}
				}
			}

			// 防止上下阈值小于、大于没有数的情况
			if (kiValueAssessment.getRagValueKey() == null) {
				// Fallback for values outside every band, with thresholds whose levelDown values
				// are 0, 50 and 80. With DMU05, 0.9 becomes 90, which is above 80 and gets the
				// maximum's level. A value of -0.1 becomes -10, which gets the minimum's level. A
				// value of 0.3 becomes 30 and stays ungraded if no band matched it. With no
				// thresholds at all, the grade is 4.
				KiThresHold minHold = getMinNum(thresList);
				KiThresHold maxHold = getMaxNum(thresList);
				// Under unit DMU05 the value is scaled by 100 before comparing, the same way
				// setRegValueByThresHold does.
				double holdValue = "DMU05".equals(kiDef.getThresholdUnit()) ? kiValue * 100 : kiValue;
				if (minHold != null) {
					if (minHold.getLevelDown() > holdValue) {
						kiValueAssessment.setRagValueKey(minHold.getThresHold());
					} else if(maxHold.getLevelDown() < holdValue) {
						kiValueAssessment.setRagValueKey(maxHold.getThresHold());
					}
				} else {
					kiValueAssessment.setRagValueKey(4);// 无预警
				}
			}
		}// 指标值 空处理。
	}

	/**
	 * Builds four thresholds with levels 1 to 4 and an assessment value of 25. It then runs the
	 * same first-match loop that getValueRag uses.
	 */
	public static void main(String[] args) {
		List<KiThresHold> thresList = new ArrayList<KiThresHold>();
		KiThresHold thres = new KiThresHold();
		thres.setThresHold(1);
		thresList.add(thres);

		KiThresHold thres2 = new KiThresHold();
		thres2.setThresHold(2);
		thresList.add(thres2);

		KiThresHold thres3 = new KiThresHold();
		thres3.setThresHold(3);
		thresList.add(thres3);

		KiThresHold thres4 = new KiThresHold();
		thres4.setThresHold(4);
		thresList.add(thres4);

		KIValueAssessment kiValueAssessment = new KIValueAssessment();
		kiValueAssessment.setKiValue(25.0);
		for (KiThresHold hold : thresList) {
			setRegValueByThresHold(kiValueAssessment, hold);
			if (kiValueAssessment.getRagValueKey() != null) {
				break;
			}
		}
	}

	/**
	 * Sets the grade only when both bounds exist, the operator pair is one of the four handled,
	 * and the value lies inside the bounds. Anything else leaves the grade as it was and never
	 * clears it. The assessment must have a kiDefId with a non-null threshold unit. Example: DMU05
	 * with ">=" 10 and "<" 20 grades 0.15 (15), but not 0.20 (20).
	 */
	public static void setRegValueByThresHold(
			KIValueAssessment kiValueAssessment, KiThresHold hold) {
		Double kiValue = null;
		kiValue = kiValueAssessment.getKiValue();
		String util = kiValueAssessment.getKiDefId().getThresholdUnit();
		if (util.equals("DMU05"))// 百分比
		{
			kiValue = kiValue * 100;
		}
		if (hold.getLevelUp() != null && hold.getLevelDown() != null) {
			if (hold.getDownOp().equals(">") && hold.getUpOp().equals("<")) {
				if (kiValue > hold.getLevelDown()
						&& kiValue < hold.getLevelUp()) {
					kiValueAssessment.setRagValueKey(hold.getThresHold());
				}
			} else if (hold.getDownOp().equals(">=")
					&& hold.getUpOp().equals("<=")) {
				if (kiValue >= hold.getLevelDown()
						&& kiValue <= hold.getLevelUp()) {
					kiValueAssessment.setRagValueKey(hold.getThresHold());
				}
			} else if (hold.getDownOp().equals(">")
					&& hold.getUpOp().equals("<=")) {
				if (kiValue > hold.getLevelDown()
						&& kiValue <= hold.getLevelUp()) {
					kiValueAssessment.setRagValueKey(hold.getThresHold());
				}
			} else if (hold.getDownOp().equals(">=")
					&& hold.getUpOp().equals("<")) {
				if (kiValue >= hold.getLevelDown()
						&& kiValue < hold.getLevelUp()) {
					kiValueAssessment.setRagValueKey(hold.getThresHold());
				}
			}
		}
	}

	/**
	 * Returns the year followed by a period code for the frequency: day of year, week of year,
	 * ten-day period, month, quarter, half year, or "01" for a year. For example, DCF04 on 15
	 * March 2021 gives "202103". Day 5 gives "05" and day 123 gives "123". An unknown code returns
	 * the year alone.
	 */
	public String getDataExpect(String freq, Calendar cal) {
		String year = String.valueOf(cal.get(Calendar.YEAR));
		String resStr = "";
		if (freq.equals("DCF01")) // 日
		{
			resStr = String.valueOf(cal.get(Calendar.DAY_OF_YEAR));
			if (resStr.length() == 1) {
				resStr = "0" + resStr;
			}
		} else if (freq.equals("DCF02")) // 周
		{
			resStr = String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));
			if (resStr.length() == 1) {
				resStr = "0" + resStr;
			}
		} else if (freq.equals("DCF03")) // 旬
		{
			// Days 1 to 10 move cal back to the last day of the previous month, so the caller's
			// Calendar is changed. The result is the third period of that month, in that month's
			// year. Example: 5 Jan 2021 becomes 31 Dec 2020, giving 12×3 = 36 and "202036". 15
			// March gives 3×3−2 = 7, which becomes "07", and 25 March gives 8.
			int monthDay = cal.get(Calendar.DATE);
			if (monthDay <= 10) {
				cal.add(Calendar.DAY_OF_MONTH, -monthDay);
				year = String.valueOf(cal.get(Calendar.YEAR));
				int upMonth = cal.get(Calendar.MONTH);
				resStr = String.valueOf((upMonth + 1) * 3);
			} else if (monthDay <= 20) {
				int currMonth = cal.get(Calendar.MONTH);
				resStr = String.valueOf((currMonth + 1) * 3 - 2);
			} else {
				int currMonth = cal.get(Calendar.MONTH);
				resStr = String.valueOf((currMonth + 1) * 3 - 1);
			}
			if (resStr.length() == 1) {
				resStr = "0" + resStr;
			}

		} else if (freq.equals("DCF04")) // 月
		{
			resStr = String.valueOf(cal.get(Calendar.MONTH) + 1);
			if (resStr.length() == 1) {
				resStr = "0" + resStr;
			}
		} else if (freq.equals("DCF05")) // 季
		{
			resStr = getThisSeasonTime(cal.get(Calendar.MONTH) + 1);
			if (resStr.length() == 1) {
				resStr = "0" + resStr;
			}
		} else if (freq.equals("DCF06")) // 半年
		{
			resStr = getThisHalfAyear(cal.get(Calendar.MONTH) + 1);
			if (resStr.length() == 1) {
				resStr = "0" + resStr;
			}
		} else if (freq.equals("DCF07")) // 年
		{
			resStr = "01";
		}
		return year + resStr;
	}

	/**
	 * 根据当前月得到本季度是属于哪一季度
	 * 
	 * @param month
	 * @return
	 */
	private String getThisSeasonTime(int month) {
		// Months 1–3, 4–6, 7–9 and 10–12 map to "01" through "04"; any other number stays "01".
		// Example: 5 gives "02".
		String season = "01";
		if (month >= 1 && month <= 3) {
			season = "01";
		}
		if (month >= 4 && month <= 6) {
			season = "02";
		}
		if (month >= 7 && month <= 9) {
			season = "03";
		}
		if (month >= 10 && month <= 12) {
			season = "04";
		}
		return season;
	}

	/**
	 * Months 1–6 give "01" and 7–12 give "02"; any other number stays "01".
	 */
	private String getThisHalfAyear(int month) {
		String season = "01";
		if (month >= 1 && month <= 6) {
			season = "01";
		}
		if (month >= 7 && month <= 12) {
			season = "02";
		}
		return season;
	}

	/**
	 * Returns the threshold with the smallest levelDown, keeping the earliest one on ties, or null
	 * for an empty list. levelDown is unboxed, so a null bound throws.
	 */
	private KiThresHold getMinNum(List<KiThresHold> thresList) {
		KiThresHold resHold = null;
		double resNum;
		if (thresList.size() > 0) {
			resHold = thresList.get(0);
			resNum = thresList.get(0).getLevelDown();
			for (KiThresHold hold : thresList) {
				if (hold.getLevelDown() < resNum) {
					resHold = hold;
					resNum = hold.getLevelDown();
				}
			}
			return resHold;
		} else {
			return resHold;
		}
	}

	/**
	 * Doubles every single quote, so O'Neil becomes O''Neil. A null input returns null, which
	 * string concatenation renders as the text null inside the quotes.
	 */
	private static String sqlLiteral(Object value) {
		return value == null ? null : String.valueOf(value).replace("'", "''");
	}

	/**
	 * Mirror of getMinNum: returns the threshold with the largest levelDown, keeping the earliest
	 * on ties, or null for an empty list.
	 */
	private KiThresHold getMaxNum(List<KiThresHold> thresList) {
		KiThresHold resHold = null;
		double resNum;
		if (thresList.size() > 0) {
			resHold = thresList.get(0);
			resNum = thresList.get(0).getLevelDown();
			for (KiThresHold hold : thresList) {
				if (hold.getLevelDown() > resNum) {
					resHold = hold;
					resNum = hold.getLevelDown();
				}
			}
			return resHold;
		} else {
			return resHold;
		}
	}

}
