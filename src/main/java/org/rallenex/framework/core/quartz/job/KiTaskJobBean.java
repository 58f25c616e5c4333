/*
 * Runs as a Quartz job with two modes: a job whose data map has type "3" only passes its id to a
 * reminder check, and any other job scans indicators and import models to open work for periods
 * that have just ended. Indicators fed by the system get their new period written onto the entity
 * and an extraction call. Manually entered indicators get a reporting task only when no workflow
 * task is open for them and the period differs from the stored one. Import models get an import
 * job and are saved when their period changes. Each frequency code decides the period and the days
 * it fires on: daily, weekly on Mondays, ten-day on the 1st, 11th and 21st, monthly, quarterly,
 * half-yearly or yearly. Public helpers at the end test whether today lies in a window after a
 * period and turn a period into start and end date strings.
 */
package org.rallenex.framework.core.quartz.job;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.rallenex.framework.core.base.utils.spring.SpringContextHolder;
import org.rallenex.framework.core.quartz.service.KiSchedulerService;
import org.rallenex.ki.entity.KIBase;
import org.rallenex.ki.entity.KriImpmodellists;
import org.rallenex.ki.service.KIBaseService;
import org.rallenex.ki.service.KIValueAssessmentService;
import org.rallenex.ki.service.KriImpmodellistsService;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Holds no field but the logger, so everything a run needs lives in local variables and in the
 * entities the services load and save.
 */
public class KiTaskJobBean implements Job {

	private static final Logger LOG = LoggerFactory.getLogger(KiTaskJobBean.class);

	@Override
	public void execute(JobExecutionContext jobContext) throws JobExecutionException {
		// All the work happens in synchronizedExecute, including turning failures into
		// JobExecutionException.
		this.synchronizedExecute(jobContext);

	}

	/**
	 * 执行调度
	 *
	 * @param jobContext
	 * @throws JobExecutionException
	 */
	public void synchronizedExecute(JobExecutionContext jobContext) throws JobExecutionException {
		// Any exception that escapes the inner work, such as a missing bean or a failure in the
		// model loop, is logged here and rethrown to the scheduler as a JobExecutionException.
		try {



			// Beans are looked up by name on every run; a missing or differently typed bean fails
			// here, before any indicator or model is touched.
			ApplicationContext context = SpringContextHolder.getApplicationContext();
			KiSchedulerService service = (KiSchedulerService) context.getBean("kiSchedulerService");
			KIBaseService kiBaseService = (KIBaseService) context.getBean("kiBaseService");
			KIValueAssessmentService kiValueAssessmentService=(KIValueAssessmentService) context.getBean("kiValueAssessmentService");
			KriImpmodellistsService kriImpmodellistsService=(KriImpmodellistsService) context.getBean("kriImpmodellistsService");
			// A report-check job (type "3" of KiAddJobScheduler) carries an open task's id: it only reminds.
			JobDataMap data = jobContext.getJobDetail().getJobDataMap();
			// Calling equals on the literal keeps a missing type key from throwing: a null type
			// falls through to the full scan.
			if ("3".equals(data.get("type"))) {
				service.checkChengBaoJob((String) data.get("id"));
				return;
			}

			// This inner catch handles only SecurityException, which is logged and then ends the
			// run normally; every other exception reaches the outer catch.
			try {
				// The status, type and location conditions in this query decide which indicators
				// take part in the run.
				String hql = "from KIBase where statusKey=4 and baseType=1 and locationKey is not null";
				List<KIBase> kiBases = kiBaseService.search(hql);
				// Each indicator's collection call has its own try, so a failing indicator prints
				// its stack trace and the loop moves on to the next one. The input type is
				// compared outside those tries, so a null input type throws here and ends the
				// whole run through the outer catch.
				for (KIBase bas : kiBases) {
					String freq = bas.getFrequency();
					String inputType = bas.getInputType();
					// Input types other than DC01, DC02 and DC03 get no work on this run.
					if (inputType.equals("DC01") || inputType.equals("DC02")) {//指标值由系统取数
						try {
							systemCollectValue(service, kiValueAssessmentService, bas, freq);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (inputType.equals("DC03")) {//指标值由人工录入
						try {
							manualCollectValue(service, kiBaseService, bas, freq);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				// Every model row takes part, with no filter.
				String modelHql="from KriImpmodellists ";
				List<KriImpmodellists> models=kriImpmodellistsService.search(modelHql);
				// Unlike the indicator loop, nothing here catches exceptions per row, so an
				// exception from one model stops the remaining models and fails the job.
				for (KriImpmodellists m : models) {
					String freq = m.getModelfreq();
					createImpModelDataTask(service,kriImpmodellistsService,m,freq);
				}


			}catch (SecurityException e){
				LOG.error("execute errors {}", e);
			}


		} catch (Exception e) {
			LOG.error("stop job {}", e);
			JobExecutionException e2 = new JobExecutionException(e);
			throw e2;
		}

	}

	//模型算法创建流程
	private void createImpModelDataTask(KiSchedulerService service,KriImpmodellistsService kriImpmodellistsService,KriImpmodellists mo, String freq) throws Exception{
		// For each frequency the method computes the period that has just ended. Only when that
		// differs from the model's stored period does it store the new period, create the import
		// job and save the model, so repeated runs within one period do nothing. The period is set
		// before createModelDataImpJob and saved after it, so if job creation throws, the change
		// is not saved. Unknown frequency codes do nothing, and a null frequency throws.
		if (freq.equals("DCF01")) {//日
			Calendar currDate = Calendar.getInstance();
			// Daily models use yesterday's period and are checked on every run.
			currDate.add(Calendar.DATE, -1);
			String dataExpect=service.getDataExpect(freq, currDate);
			if(!dataExpect.equals(mo.getImpdataexp())) {
				mo.setImpdataexp(dataExpect);
				service.createModelDataImpJob(mo);
				kriImpmodellistsService.save(mo);				
			}
		} else if (freq.equals("DCF02")) {//周，每周一取上周数据
			Calendar tempDate = Calendar.getInstance();
			int ismonday = tempDate.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK 2 is Calendar.MONDAY, and going back three days reaches the previous
			// Friday: Monday 8 January 2024 gives Friday 5 January.
			if (ismonday == 2) {
				tempDate.add(Calendar.DAY_OF_MONTH, -3);
				String dataExpect=service.getDataExpect(freq, tempDate);
				if(!dataExpect.equals(mo.getImpdataexp())) {
					mo.setImpdataexp(dataExpect);
					service.createModelDataImpJob(mo);
					kriImpmodellistsService.save(mo);
				}
			}
		} else if (freq.equals("DCF03")) {//旬 1号，11号，21号获取上旬的数据
			Calendar tempDate = Calendar.getInstance();
			int xuDay = tempDate.get(Calendar.DAY_OF_MONTH);			
			// On the 1st, 11th and 21st the current date itself is passed to getDataExpect, not a
			// shifted one.
			if (xuDay == 1 || xuDay == 11 || xuDay == 21) {
					Calendar currDate = Calendar.getInstance();							
					String dataExpect=service.getDataExpect(freq, currDate);
					if(!dataExpect.equals(mo.getImpdataexp())) {
						mo.setImpdataexp(dataExpect);
						service.createModelDataImpJob(mo);
						kriImpmodellistsService.save(mo);
					}
			}
		} else if (freq.equals("DCF04")) {//月  1号获取上月的数据
			Calendar tempDate = Calendar.getInstance();
			int monthDay = tempDate.get(Calendar.DAY_OF_MONTH);
			if (monthDay == 1) {
					Calendar currDate = Calendar.getInstance();	
					// A lenient Calendar resolves DATE=-1 to two days before the 1st of the
					// current month, which is the day before the previous month's last day: on 1
					// March 2023 it gives 27 February.
					currDate.set(Calendar.DATE, -1);
					String dataExpect=service.getDataExpect(freq, currDate);
					if(!dataExpect.equals(mo.getImpdataexp())) {
						mo.setImpdataexp(dataExpect);
						service.createModelDataImpJob(mo);
						kriImpmodellistsService.save(mo);
					}
			}
		} else if (freq.equals("DCF05")) {//季度
			Calendar tempDate = Calendar.getInstance();
			int year=tempDate.get(Calendar.YEAR);
			int month=tempDate.get(Calendar.MONTH)+1;
			int dayOfMonth=tempDate.get(Calendar.DAY_OF_MONTH);					
			// Quarterly models fire only on 1 January, April, July and October, and name the
			// quarter just ended as the year plus two digits: 1 April 2024 gives "202401" and 1
			// January 2024 gives "202304".
			if((month==1&&dayOfMonth==1)||(month==4&&dayOfMonth==1)||(month==7&&dayOfMonth==1)||(month==10&&dayOfMonth==1)){				
				String dataExpect="";
				if(month==1&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year-1)).append("04").toString();
				}else if(month==4&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year)).append("01").toString();
				}else if(month==7&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year)).append("02").toString();
				}else if(month==10&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year)).append("03").toString();
				}
				if(!dataExpect.equals(mo.getImpdataexp())) {
					mo.setImpdataexp(dataExpect);
					service.createModelDataImpJob(mo);
					kriImpmodellistsService.save(mo);
				}
			}
		}else if (freq.equals("DCF06")) {
			Calendar tempDate = Calendar.getInstance();
			int year=tempDate.get(Calendar.YEAR);
			int month=tempDate.get(Calendar.MONTH)+1;
			int dayOfMonth=tempDate.get(Calendar.DAY_OF_MONTH);					
			// Half-yearly models fire on 1 January and 1 July: 1 July 2024 gives "202401" and 1
			// January 2025 gives "202402".
			if((month==1&&dayOfMonth==1)||(month==7&&dayOfMonth==1)){ 
				String dataExpect="";
				if(month==1&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year-1)).append("02").toString();
				}else if(month==7&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year)).append("01").toString();
				}
				if(!dataExpect.equals(mo.getImpdataexp())) {
					mo.setImpdataexp(dataExpect);
					service.createModelDataImpJob(mo);
					kriImpmodellistsService.save(mo);
				}
			}
			
		}else if (freq.equals("DCF07")) {
			Calendar tempDate = Calendar.getInstance();
			int year=tempDate.get(Calendar.YEAR);
			int month=tempDate.get(Calendar.MONTH)+1;
			int dayOfMonth=tempDate.get(Calendar.DAY_OF_MONTH);					
			// Yearly models fire only on 1 January and use the previous year plus "01": 1 January
			// 2025 gives "202401".
			if(month==1&&dayOfMonth==1){
				String dataExpect = new StringBuilder(String.valueOf(year-1)).append("01").toString();					
				if(!dataExpect.equals(mo.getImpdataexp())) {
					mo.setImpdataexp(dataExpect);
					service.createModelDataImpJob(mo);
					kriImpmodellistsService.save(mo);
				}
			}
			
		}

	}

	//指标由系统获取
	private void systemCollectValue(KiSchedulerService service, KIValueAssessmentService kiValueAssessmentService,
			KIBase bas, String freq) {
		// Each branch keeps the indicator's previous period in oldDateOrder, writes the new period
		// onto the entity, and passes both to etlKiBaseData with a null date range and true. No
		// branch here compares the new period with the stored one, so whenever a branch's date
		// gate is open, the extraction is called on every run.
		if (freq.equals("DCF01")) {//日
			String oldDateOrder = bas.getDataExpect();
			Calendar currDate = Calendar.getInstance();
			currDate.add(Calendar.DATE, -1);
			String dataExpect = service.getDataExpect(freq, currDate);
			bas.setDataExpect(dataExpect);
			String[] resDate = null;

			// 取数程序
			service.etlKiBaseData(bas, resDate, true, oldDateOrder);
		} else if (freq.equals("DCF02")) {//周
			String oldDateOrder = bas.getDataExpect();
			Calendar tempDate = Calendar.getInstance();
			int ismonday = tempDate.get(Calendar.DAY_OF_WEEK);
			// Runs only on Mondays, using the period that holds the previous Friday.
			if (ismonday == 2) {
				Calendar currDate = Calendar.getInstance();
				currDate.add(Calendar.DATE, -3);
				String dataExpect = service.getDataExpect(freq, currDate);
				String[] resDate = null;
				bas.setDataExpect(dataExpect);
				// 取数程序
				service.etlKiBaseData(bas, resDate, true, oldDateOrder);
			}
		} else if (freq.equals("DCF03")) {//旬
			String oldDateOrder = bas.getDataExpect();
			Calendar tempDate = Calendar.getInstance();
			int xuDay = tempDate.get(Calendar.DAY_OF_MONTH);
			if (xuDay == 1 || xuDay == 11 || xuDay == 21) {
					Calendar currDate = Calendar.getInstance();
					String dataExpect = service.getDataExpect(freq, currDate);
					String[] strDate = null;
					bas.setDataExpect(dataExpect);
					service.etlKiBaseData(bas, strDate, true, oldDateOrder);
				
			}
		} else if (freq.equals("DCF04")) {//月
			String oldDateOrder = bas.getDataExpect();
			Calendar tempDate = Calendar.getInstance();
			int monthDay = tempDate.get(Calendar.DAY_OF_MONTH);			
			Calendar currDate = Calendar.getInstance();
			// This branch has no day-of-month gate, so it calls etlKiBaseData on every run.
			// Lenient Calendar resolves DATE=0 to the last day of the previous month: on 15 March
			// of a non-leap year it gives 28 February.
			currDate.set(Calendar.DATE, 0);
			String dataExpect = service.getDataExpect(freq, currDate);
			bas.setDataExpect(dataExpect);
			String[] strDate = null;
				service.etlKiBaseData(bas, strDate, true, oldDateOrder);
			
			
		} else if (freq.equals("DCF05")) {//季度
			String oldDateOrder = bas.getDataExpect();
			Calendar tempDate = Calendar.getInstance();				
			// isQuarterJob returns the quarter that has just ended while today lies in the 45 days
			// after that quarter, and 0 otherwise. Quarter 4 can only be returned in January or
			// early February, so its year is moved back by one.
			int jqic=isQuarterJob(tempDate);	
			int year=tempDate.get(Calendar.YEAR);
			if (jqic == 4) {
				tempDate.add(Calendar.YEAR, -1);
				year=tempDate.get(Calendar.YEAR);	
			}				
			if(jqic!=0) {					
					// The period is the year, then "0", then the quarter digit: 10 April 2024
					// gives "202401" and 10 January 2024 gives "202304". The same call repeats on
					// each run inside the window.
					bas.setDataExpect(new StringBuilder(String.valueOf(year)).append("0").append(jqic).toString());
					Calendar currDate = Calendar.getInstance();
					currDate.set(Calendar.DATE, -1);
					String[] strDate = null;
					bas.setDataExpect(new StringBuilder(String.valueOf(year)).append("0").append(jqic).toString());
					service.etlKiBaseData(bas, strDate, true, oldDateOrder);
				
			}
		}else if (freq.equals("DCF06")) {//半年
			String oldDateOrder = bas.getDataExpect();
			Calendar tempDate = Calendar.getInstance();
			// isHalfYearJob returns 2 in the window after 1 January and 1 in the window after 1
			// July. Because 2 stands for the second half of the previous year, the year is moved
			// back for it.
			int jqic = isHalfYearJob(tempDate);
			int year = tempDate.get(Calendar.YEAR);
			if (jqic == 2) {
				tempDate.add(Calendar.YEAR, -1);
				year = tempDate.get(Calendar.YEAR);
			}
			if (jqic != 0) {
				// 15 August 2024 gives "202401", and 15 February 2025 gives "202402".
				bas.setDataExpect(new StringBuilder(String.valueOf(year)).append("0").append(jqic).toString());
				Calendar currDate = Calendar.getInstance();
				currDate.set(Calendar.DATE, -1);
				String[] strDate = null;
				service.etlKiBaseData(bas, strDate, true, oldDateOrder);
			}

		}else if (freq.equals("DCF07")) {//年度
			String oldDateOrder = bas.getDataExpect();
			Calendar tempDate = Calendar.getInstance();
			// isYearJob returns 1 from just after 1 January until 150 days later, and the previous
			// year is reported: 10 March 2025 gives "202401".
			int jqic = isYearJob(tempDate);
			int year = tempDate.get(Calendar.YEAR);
			if (jqic == 1) {
				tempDate.add(Calendar.YEAR, -1);
				year = tempDate.get(Calendar.YEAR);
			}
			if (jqic != 0) {
				bas.setDataExpect(new StringBuilder(String.valueOf(year)).append("0").append(jqic).toString());
				String[] strDate =null;
				service.etlKiBaseData(bas, strDate, true, oldDateOrder);
			}

		}
	}

	/**
	 * Manual indicators get a reporting task from createChengBaoJob. Each frequency first computes
	 * the period that has just ended, then counts the open workflow tasks tied to this indicator.
	 * A task is created, and the new period written onto the entity, only when that count is 0 and
	 * the period differs from the stored one. So an open task blocks new ones, and a period
	 * already stored does not produce a second task. Unknown frequency codes do nothing.
	 */
	private void manualCollectValue(KiSchedulerService service,KIBaseService kiBaseService,KIBase bas, String freq) throws Exception {
		if (freq.equals("DCF01")) {//日
			Calendar currDate = Calendar.getInstance();
			currDate.add(Calendar.DATE, -1);
			String dataExpect = service.getDataExpect(freq, currDate);
			// The subquery finds the process instances whose business key equals the indicator's
			// id, and the outer query counts the runtime tasks of those instances.
			String sql = new StringBuilder("select count(1) from act_ru_task task where task.proc_inst_id_ in\n")
					.append("(\n").append("       select t.proc_inst_id_ from act_ru_execution t where t.business_key_='")
					.append(bas.getId()).append("'\n").append(")").toString();
			int count = kiBaseService.findTaskCountBySql(sql);
			if (count == 0 && !dataExpect.equals(bas.getDataExpect())) {// count==0避免存在未办结的任务时，产生重复任务
				bas.setDataExpect(dataExpect);
				service.createChengBaoJob(bas);
			}

		} else if (freq.equals("DCF02")) {//周
			Calendar tempDate = Calendar.getInstance();
			int ismonday = tempDate.get(Calendar.DAY_OF_WEEK);
			if (ismonday == 2) {
				// Monday minus three days is the previous Friday, the same as in the model path.
				tempDate.add(Calendar.DATE, -3);
				String dataExpect = service.getDataExpect(freq, tempDate);
				String sql = new StringBuilder("select count(1) from act_ru_task task where task.proc_inst_id_ in\n")
						.append("(\n").append("       select t.proc_inst_id_ from act_ru_execution t where t.business_key_='")
						.append(bas.getId()).append("'\n").append(")").toString();
				int count = kiBaseService.findTaskCountBySql(sql);
				if (count == 0 && !dataExpect.equals(bas.getDataExpect())) {// count==0避免存在未办结的任务时，产生重复任务
					bas.setDataExpect(dataExpect);
					service.createChengBaoJob(bas);
				}
			}
		} else if (freq.equals("DCF03")) {//旬
			Calendar tempDate = Calendar.getInstance();
			int xuDay = tempDate.get(Calendar.DAY_OF_MONTH);
			if (xuDay == 1 || xuDay == 11 || xuDay == 21) {
					Calendar currDate = Calendar.getInstance();
					String dataExpect = service.getDataExpect(freq, currDate);
					String sql = new StringBuilder("select count(1) from act_ru_task task where task.proc_inst_id_ in\n")
							.append("(\n").append("       select t.proc_inst_id_ from act_ru_execution t where t.business_key_='")
							.append(bas.getId()).append("'\n").append(")").toString();
					int count = kiBaseService.findTaskCountBySql(sql);
					if (count == 0 && !dataExpect.equals(bas.getDataExpect())) {
						bas.setDataExpect(dataExpect);
						service.createChengBaoJob(bas);
					}
				
			}
		} else if (freq.equals("DCF04")) {//月
			Calendar tempDate = Calendar.getInstance();
			int monthDay = tempDate.get(Calendar.DAY_OF_MONTH);
			if (monthDay == 1) {
					Calendar currDate = Calendar.getInstance();
					// The same lenient DATE=-1 as in the model path, which gives the day before
					// the previous month's last day.
					currDate.set(Calendar.DATE, -1);
					String dataExpect = service.getDataExpect(freq, currDate);
					String sql = new StringBuilder("select count(1) from act_ru_task task where task.proc_inst_id_ in\n")
							.append("(\n").append("       select t.proc_inst_id_ from act_ru_execution t where t.business_key_='")
							.append(bas.getId()).append("'\n").append(")").toString();
					int count = kiBaseService.findTaskCountBySql(sql);
					if (count == 0 && !dataExpect.equals(bas.getDataExpect())) {
						bas.setDataExpect(dataExpect);
						service.createChengBaoJob(bas);
					}
			}
		} else if (freq.equals("DCF05")) {//季度
			Calendar tempDate = Calendar.getInstance();
			int year=tempDate.get(Calendar.YEAR);
			int month=tempDate.get(Calendar.MONTH)+1;
			int dayOfMonth=tempDate.get(Calendar.DAY_OF_MONTH);					
			// Quarters are named the same way as in the model path: 1 October 2024 gives "202403".
			if((month==1&&dayOfMonth==1)||(month==4&&dayOfMonth==1)||(month==7&&dayOfMonth==1)||(month==10&&dayOfMonth==1)){				
				String dataExpect="";
				if(month==1&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year-1)).append("04").toString();
				}else if(month==4&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year)).append("01").toString();
				}else if(month==7&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year)).append("02").toString();
				}else if(month==10&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year)).append("03").toString();
				}
				String sql = new StringBuilder("select count(1) from act_ru_task task where task.proc_inst_id_ in\n")
						.append("(\n").append("       select t.proc_inst_id_ from act_ru_execution t where t.business_key_='")
						.append(bas.getId()).append("'\n").append(")").toString();
				int count = kiBaseService.findTaskCountBySql(sql);
				if (count == 0 && !dataExpect.equals(bas.getDataExpect())) {
					bas.setDataExpect(dataExpect);
					service.createChengBaoJob(bas);
				}
			}
		}else if (freq.equals("DCF06")) {
			Calendar tempDate = Calendar.getInstance();
			int year=tempDate.get(Calendar.YEAR);
			int month=tempDate.get(Calendar.MONTH)+1;
			int dayOfMonth=tempDate.get(Calendar.DAY_OF_MONTH);					
			// 1 July 2024 gives "202401", and 1 January 2025 gives "202402".
			if((month==1&&dayOfMonth==1)||(month==7&&dayOfMonth==1)){ 
				String dataExpect="";
				if(month==1&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year-1)).append("02").toString();
				}else if(month==7&&dayOfMonth==1) {
					dataExpect = new StringBuilder(String.valueOf(year)).append("01").toString();
				}
				String sql = new StringBuilder("select count(1) from act_ru_task task where task.proc_inst_id_ in\n")
						.append("(\n").append("       select t.proc_inst_id_ from act_ru_execution t where t.business_key_='")
						.append(bas.getId()).append("'\n").append(")").toString();
				int count = kiBaseService.findTaskCountBySql(sql);
				if (count == 0 && !dataExpect.equals(bas.getDataExpect())) {
					bas.setDataExpect(dataExpect);
					service.createChengBaoJob(bas);
				}
			}
			
		}else if (freq.equals("DCF07")) {
			Calendar tempDate = Calendar.getInstance();
			int year=tempDate.get(Calendar.YEAR);
			int month=tempDate.get(Calendar.MONTH)+1;
			int dayOfMonth=tempDate.get(Calendar.DAY_OF_MONTH);					
			if(month==1&&dayOfMonth==1){
				String dataExpect = new StringBuilder(String.valueOf(year-1)).append("01").toString();					
				String sql = new StringBuilder("select count(1) from act_ru_task task where task.proc_inst_id_ in\n")
						.append("(\n").append("       select t.proc_inst_id_ from act_ru_execution t where t.business_key_='")
						.append(bas.getId()).append("'\n").append(")").toString();
				int count = kiBaseService.findTaskCountBySql(sql);
				if (count == 0 && !dataExpect.equals(bas.getDataExpect())) {
					bas.setDataExpect(dataExpect);
					service.createChengBaoJob(bas);
				}
			}
			
		}

	}

	/**
	 * Returns yesterday in yyyy-MM-dd as both the start and the end of the range.
	 */
	public String[] getBeginAndEndDateForDay(String qici) {
		SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd");
		String[] resultStr = new String[2];
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		String beginDate = dateStr.format(cal.getTime());
		String endDate = dateStr.format(cal.getTime());
		resultStr[0] = beginDate;
		resultStr[1] = endDate;
		return resultStr;
	}

	public String[] getBeginAndEndDateForWeek(String qici) {
		SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd");
		// The week number is read from index 3 onward. A qici shorter than three characters
		// throws, and a suffix outside "01" to "52" leaves both entries null.
		String qiciStr = qici.substring(3, qici.length());
		String[] resultStr = new String[2];
		List<String> tempArr = new ArrayList<String>();
		for (int i = 1; i <= 52; i++) {
			if (i < 10) {
				tempArr.add(new StringBuilder("0").append(i).toString());
			} else {
				tempArr.add(String.valueOf(i));
			}
		}
		// At most one list entry can equal the suffix, so the range is filled at most once.
		for (String x : tempArr) {
			if (x.equals(qiciStr)) {
				int xuDay = Integer.valueOf(x);
				Calendar cal = Calendar.getInstance();
				// Week n of the current year, numbered as getDataExpect("DCF02") numbers it
				// (WEEK_OF_YEAR), from its first day to the first day of the next week.
				cal.set(Calendar.WEEK_OF_YEAR, xuDay);
				cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
				String beginDate = dateStr.format(cal.getTime());
				cal.add(Calendar.DAY_OF_YEAR, 7);
				String endDate = dateStr.format(cal.getTime());
				resultStr[0] = beginDate;
				resultStr[1] = endDate;
			}
		}
		return resultStr;
	}

	/**
	 * Changes the Calendar passed in. Only the 1st, 11th and 21st produce a range, covering the
	 * ten days that just ended; any other day returns two nulls. For example, 11 May 2024 gives
	 * 2024-05-01 to 2024-05-10, and 21 May gives 2024-05-11 to 2024-05-20.
	 */
	public String[] getBeginAndEndDateForTenDay(Calendar cal) {
		SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd");
		String[] resultStr = new String[2];

		int currDay = cal.get(Calendar.DAY_OF_MONTH);

		if (currDay == 1) {//1号时，取上月21号至月末的日期
			cal.add(Calendar.DATE, -1);
			int pm = cal.get(Calendar.MONTH);
			int pd = cal.get(Calendar.DAY_OF_MONTH);
			// The start is built without zero padding while the end is formatted as yyyy-MM-dd. On
			// 1 March 2024 this gives "2024-2-21" and "2024-02-29".
			resultStr[0] = new StringBuilder().append(cal.get(Calendar.YEAR)).append("-").append(cal.get(Calendar.MONTH) + 1)
					.append("-").append("21").toString();
			resultStr[1] = dateStr.format(cal.getTime());
		} else if (currDay == 11) {//11号时，取当月1-10号的日期
			cal.set(Calendar.DATE, 1);
			resultStr[0] = dateStr.format(cal.getTime());

			cal.set(Calendar.DATE, 10);
			resultStr[1] = dateStr.format(cal.getTime());
		} else if (currDay == 21) {
			cal.set(Calendar.DATE, 11);
			resultStr[0] = dateStr.format(cal.getTime());

			cal.set(Calendar.DATE, 20);
			resultStr[1] = dateStr.format(cal.getTime());
		}
		return resultStr;
	}

	public String[] getBeginAndEndDateForMonth(String qici) {
		SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd");
		// The month number is read from index 3 onward. A qici shorter than three characters
		// throws, and a suffix outside "01" to "12" leaves both entries null.
		String qiciStr = qici.substring(3, qici.length());
		String[] resultStr = new String[2];
		List<String> tempArr = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			if (i < 10) {
				tempArr.add(new StringBuilder("0").append(i).toString());
			} else {
				tempArr.add(String.valueOf(i));
			}
		}
		for (String x : tempArr) {
			if (x.equals(qiciStr)) {
				int xuDay = Integer.valueOf(x);
				Calendar cal = Calendar.getInstance();
				// The range starts on the first day of that month in the current year and ends
				// one month later.
				cal.set(Calendar.DATE, 1);
				// Setting DATE to 1 stops a day such as 31 from carrying a short month over: if
				// today's 31 were kept, MONTH February would resolve to early March. A suffix of
				// "03" gives 2024-03-01 to 2024-04-01.
				cal.set(Calendar.MONTH, xuDay - 1);
				String beginDate = dateStr.format(cal.getTime());
				cal.add(Calendar.MONTH, 1);
				String endDate = dateStr.format(cal.getTime());
				resultStr[0] = beginDate;
				resultStr[1] = endDate;
			}
		}
		return resultStr;
	}

	/**
	 * qici must be 1 to 4, or the array index throws. The strings have no zero padding: quarter 1
	 * of 2024 gives "2024-1-1" and "2024-3-31", with the end day taken from getLastDayOfMonth.
	 */
	public String[] getBeginAndEndDateForQuarter(int qici, int years) {

		int[][] array = { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 }, { 10, 11, 12 } };
		String[] resultStr = new String[2];
		int start_month = array[qici - 1][0];
		int end_month = array[qici - 1][2];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		int start_days = 1;
		int end_days = getLastDayOfMonth(years, end_month);

		new StringBuilder(String.valueOf(years)).append("-").append(start_month).append("-").append(start_days)
				.append(";").append(years).append("-").append(end_month).append("-").append(end_days).toString();

		resultStr[0] = new StringBuilder(String.valueOf(years)).append("-").append(start_month).append("-")
				.append(start_days).toString();
		resultStr[1] = new StringBuilder(String.valueOf(years)).append("-").append(end_month).append("-")
				.append(end_days).toString();
		return resultStr;
	}

	/**
	 * @param year
	 * @param month 月份（1-12）
	 * @return 该月的天数，月份无效时为0
	 */
	private int getLastDayOfMonth(int year, int month) {
		if (month == 1 || month == 3 || month == 5 || month == 7
				|| month == 8 || month == 10 || month == 12) {
			return 31;
		}
		if (month == 4 || month == 6 || month == 9
				|| month == 11) {
			return 30;
		}
		if (month == 2) {
			if (isLeapYear(year)) {
				return 29;
			} else {
				return 28;
			}
		}
		return 0;
	}

	/**
	 * @param year
	 * @return 是否为闰年
	 */
	public boolean isLeapYear(int year) {
		// 年份能被4整除且不能被100整除，或者能被400整除，则该年为闰年
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否为季度
	 *
	 * @param cal
	 * @return
	 */
	public int isQuarterJob(Calendar cal) {
		// Each window starts on the 1st of the month after a quarter, in the current year and at
		// the time of day these Calendars are created, and ends 45 days later, with both bounds
		// exclusive. 1 April gives a window up to 16 May, 1 July up to 15 August, 1 October up to
		// 15 November, and 1 January up to 15 February.
		Calendar oneQuaB = Calendar.getInstance();// 第一季度
		oneQuaB.set(Calendar.MONTH, 3);
		oneQuaB.set(Calendar.DATE, 1);
		Calendar oneQuaE = Calendar.getInstance();
		oneQuaE.set(Calendar.MONTH, 3);
		oneQuaE.set(Calendar.DATE, 1);
		oneQuaE.add(Calendar.DATE, 45);

		Calendar twoQuaB = Calendar.getInstance();// 第二季度
		twoQuaB.set(Calendar.MONTH, 6);
		twoQuaB.set(Calendar.DATE, 1);
		Calendar twoQuaE = Calendar.getInstance();
		twoQuaE.set(Calendar.MONTH, 6);
		twoQuaE.set(Calendar.DATE, 1);
		twoQuaE.add(Calendar.DATE, 45);

		Calendar threeQuaB = Calendar.getInstance();// 第三季度
		threeQuaB.set(Calendar.MONTH, 9);
		threeQuaB.set(Calendar.DATE, 1);
		Calendar threeQuaE = Calendar.getInstance();
		threeQuaE.set(Calendar.MONTH, 9);
		threeQuaE.set(Calendar.DATE, 1);
		threeQuaE.add(Calendar.DATE, 45);

		Calendar fourQuaB = Calendar.getInstance();// 第四季度
		fourQuaB.set(Calendar.MONTH, 0);
		fourQuaB.set(Calendar.DATE, 1);
		Calendar fourQuaE = Calendar.getInstance();
		fourQuaE.set(Calendar.MONTH, 0);
		fourQuaE.set(Calendar.DATE, 1);
		fourQuaE.add(Calendar.DATE, 45);

		// The windows do not overlap, so at most one check matches, and the result is the quarter
		// that ended, 1 to 4, or 0 outside every window.
		if (cal.after(oneQuaB) && cal.before(oneQuaE)) {
			return 1;
		}
		if (cal.after(twoQuaB) && cal.before(twoQuaE)) {
			return 2;
		}
		if (cal.after(threeQuaB) && cal.before(threeQuaE)) {
			return 3;
		}
		if (cal.after(fourQuaB) && cal.before(fourQuaE)) {
			return 4;
		}
		return 0;
	}

	/**
	 * 是否为半年任务
	 *
	 * @param cal
	 * @return
	 */
	public int isHalfYearJob(Calendar cal) {
		// The windows run from 1 January for 90 days, to 1 April or to 31 March in a leap year,
		// and from 1 July to 29 September, with both bounds exclusive. The value names the half
		// that just ended: 2 after New Year and 1 after July.
		Calendar oneHalfB = Calendar.getInstance();// 上半年
		oneHalfB.set(Calendar.MONTH, 0);
		oneHalfB.set(Calendar.DATE, 1);
		Calendar oneHalfE = Calendar.getInstance();
		oneHalfE.set(Calendar.MONTH, 0);
		oneHalfE.set(Calendar.DATE, 1);
		oneHalfE.add(Calendar.DATE, 90);

		Calendar twoHalfB = Calendar.getInstance();// 下半年
		twoHalfB.set(Calendar.MONTH, 6);
		twoHalfB.set(Calendar.DATE, 1);
		Calendar twoHalfE = Calendar.getInstance();
		twoHalfE.set(Calendar.MONTH, 6);
		twoHalfE.set(Calendar.DATE, 1);
		twoHalfE.add(Calendar.DATE, 90);

		if (cal.after(oneHalfB) && cal.before(oneHalfE)) {
			return 2;
		}
		if (cal.after(twoHalfB) && cal.before(twoHalfE)) {
			return 1;
		}

		return 0;
	}

	/**
	 * For 2024, qici 1 gives "2024-1-1" to "2024-6-30" and qici 2 gives "2024-7-1" to
	 * "2024-12-31"; any other qici throws on the array index.
	 */
	public String[] getThisHalfAyear(int qici, int years) {

		int[][] array = { { 1, 2, 3, 4, 5, 6 }, { 7, 8, 9, 10, 11, 12 } };
		String[] resultStr = new String[2];
		int start_month = array[qici - 1][0];
		int end_month = array[qici - 1][5];
		int start_days = 1;
		int end_days = getLastDayOfMonth(years, end_month);

		resultStr[0] = new StringBuilder(String.valueOf(years)).append("-").append(start_month).append("-")
				.append(start_days).toString();
		resultStr[1] = new StringBuilder(String.valueOf(years)).append("-").append(end_month).append("-")
				.append(end_days).toString();
		return resultStr;
	}

	/**
	 * 是否为年任务
	 *
	 * @param cal
	 * @return
	 */
	public int isYearJob(Calendar cal) {
		// The window runs from 1 January of the current year to 150 days later, which is 31 May,
		// or 30 May in a leap year, with both bounds exclusive.
		Calendar oneYearB = Calendar.getInstance();
		oneYearB.set(Calendar.MONTH, 0);
		oneYearB.set(Calendar.DATE, 1);
		Calendar oneYearE = Calendar.getInstance();
		oneYearE.set(Calendar.MONTH, 0);
		oneYearE.set(Calendar.DATE, 1);
		oneYearE.add(Calendar.DATE, 150);

		if (cal.after(oneYearB) && cal.before(oneYearE)) {
			return 1;
		}
		return 0;
	}

	/**
	 * Any day in 2025 returns "2024-1-1" and "2024-12-31", without zero padding.
	 */
	public String[] getPastYearDate() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -1);// 设置为上一年
		String[] resultStr = new String[2];
		resultStr[0] = new StringBuilder(String.valueOf(cal.get(Calendar.YEAR))).append("-1-1").toString();
		resultStr[1] = new StringBuilder(String.valueOf(cal.get(Calendar.YEAR))).append("-12-31").toString();

		return resultStr;
	}
}
