/*
 * Base class for Spring MVC entity controllers. It builds the map-shaped responses that handlers
 * return as JSON: a success flag plus data, message or total. It registers binding editors for
 * Date, Timestamp and String request values. It also writes raw results straight to the servlet
 * response and saves one uploaded file to disk. Every builder puts the success key, and the list
 * and page builders share the total/data layout. No instance state is kept, and each call builds
 * fresh maps and editors.
 */
package org.rallenex.framework.core.web;

import java.beans.PropertyEditorSupport;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.sys.entity.TEntityReferTab;
import org.rallenex.framework.core.util.ExcelPOIUitl;
import org.rallenex.framework.core.util.HibernateLazySerializer;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.util.ServletFileUploadSimple;
import org.rallenex.framework.core.util.UploadException;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;

/**
 * T is the entity type carried in list and page responses; the List and Page builders accept only
 * this type, which is why getTabMap exists separately.
 */
public abstract class EntityController<T> {
	
	/**
	 * Fixed failure messages for query, update, delete and add, meant for subclasses to pass to
	 * getModelMapError.
	 */
	protected static final String SELECT_ERROR = "查询失败，请重新操作！！！";
	protected static final String UPDATE_ERROR = "更新失败，请重新操作！！！";
	protected static final String DELETE_ERROR = "删除失败，请重新操作！！！";
	protected static final String ADD_ERROR = "新增失败，请重新操作！！！";
    /**
     * Static so the local editor classes inside initBinder can log through it.
     */
    private static final Logger LOGGER = Logger.getLogger(EntityController.class);

    /**
     * 返回数据类型
     * @param data
     * @return
     */
    protected Map<String, Object> getModelMapData(String data) {
        Map<String, Object> modelMap = new HashMap<String, Object>(2);
        // The string is stored unchanged under data; getModelMap below is the variant for any
        // object.
        modelMap.put("data", data);
        modelMap.put("success", true);
        return modelMap;
    }
    
    /**
     * 返回错误类型
     * @param msg
     * @return
     */
    protected Map<String, Object> getModelMapError(String msg) {
    	// The only builder here that sets success to false, and it uses the message key instead of
    	// data.
    	Map<String, Object> modelMap = new HashMap<String, Object>(2);
        modelMap.put("message", msg);
        modelMap.put("success", false);
        return modelMap;
    }

    /**
     * 返回数据类型
     *
     * @param data
     * @return
     */
    protected Map<String, Object> getModelMap(Object data) {
        Map<String, Object> modelMap = new HashMap<String, Object>(2);
        modelMap.put("data", data);
        modelMap.put("success", true);
        return modelMap;
    }

    /**
     * 返回正确的标志
     *
     * @return
     */
    protected Map<String, Object> getMap() {
        // Carries nothing but the success flag, for handlers with no payload.
        Map<String, Object> modelMap = new HashMap<String, Object>(2);
        modelMap.put("success", true);
        return modelMap;
    }
    
    /**
     * 返回正确的标志指定信息
     * @param msg
     * @return
     */
    protected Map<String, Object> getMap(String  msg) {
        Map<String, Object> modelMap = new HashMap<String, Object>(2);
        // Same message key as getModelMapError, but with success true.
        modelMap.put("message", msg);
        modelMap.put("success", true);
        return modelMap;
    }
    /**
     * 返回列表显示类型
     * @param entitys
     * @return
     */
    protected Map<String, Object> getMap(List<T> entitys) {
        Map<String, Object> modelMap = new HashMap<String, Object>(3);
        // Here total is the size of the given list, so it always equals the number of rows in
        // data.
        modelMap.put("total", entitys.size());
        modelMap.put("data", entitys);
        modelMap.put("success", true);

        return modelMap;
    }
    
    /**
     * 返回分页类型
     * @param page
     * @return
     */
    protected Map<String, Object> getMap(Page<T> page) {
        Map<String, Object> modelMap = new HashMap<String, Object>(3);
        // Here total comes from getTotalCount rather than from the result size, so it can exceed
        // the number of rows in data, which holds only the current page.
        modelMap.put("total", page.getTotalCount());
        modelMap.put("data", page.getResult());
        modelMap.put("success", true);
        return modelMap;
    }
    /**
     * Wraps each entity in a HibernateLazySerializer proxy and returns the proxies in input order,
     * since it appends while iterating; total is the proxy count, which equals the input size.
     */
    protected Map<String, Object> getMapByLazy(List<T> entitys) {
        Map<String, Object> modelMap = new HashMap<String, Object>(3);
        List<T> reEntitys = new LinkedList<T>();
        for (T entity : entitys) {
        	 T proxy = new HibernateLazySerializer<T>(entity).getProxy();
        	 reEntitys.add(proxy);
		}
        modelMap.put("total", reEntitys.size());
        modelMap.put("data", reEntitys);
        modelMap.put("success", true);
        return modelMap;
    }
    
    /**
     * Same wrapping applied to the page's current rows, but total still comes from getTotalCount,
     * not from the number of proxies.
     */
    protected Map<String, Object> getMapByLazy(Page<T> page) {
        Map<String, Object> modelMap = new HashMap<String, Object>(3);
        List<T> reEntitys = new LinkedList<T>();
        for (T entity :page.getResult()) {
        	 T proxy = new HibernateLazySerializer<T>(entity).getProxy();
        	 reEntitys.add(proxy);
		}
        modelMap.put("total", page.getTotalCount());
        modelMap.put("data", reEntitys);
        modelMap.put("success", true);
        return modelMap;
    }

    /**
     * 返回列表显示类型
     * @param entitys
     * @return
     */
    protected Map<String, Object> getTabMap(List<TEntityReferTab> entitys) {
    	// Same shape as getMap(List), but for TEntityReferTab rows, which getMap(List<T>) cannot
    	// take unless T is that type.
    	Map<String, Object> modelMap = new HashMap<String, Object>(3);
        modelMap.put("total", entitys.size());
        modelMap.put("data", entitys);
        modelMap.put("success", true);
        return modelMap;
    }
    
    /**
     * Spring calls this for the binders of the controller's handlers, so the three editors below
     * apply to every Date, Timestamp and String value bound there.
     */
    @InitBinder
    public void initBinder(WebDataBinder binder) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient parsing rejects impossible values such as a 30th of February instead of
        // rolling them forward, and the true passed to CustomDateEditor lets an empty field bind
        // as null.
        dateFormat.setLenient(false);
        binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
        
        // Local editor with its own formatter per instance; the pattern requires the .SSS part, so
        // text with only seconds fails to parse.
        class TimestampEditor extends PropertyEditorSupport {
            SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

            @Override
            public String getAsText() {
                return dateFormat.format(getValue());
            }

            @Override
            public void setAsText(String text) throws IllegalArgumentException {
                // Blank or whitespace-only text binds as null instead of failing.
                if (text == null || text.trim().length() == 0) {
                    setValue(null);
                    return;
                }
                try {
                    // The parsed Date is converted through its epoch milliseconds, keeping
                    // millisecond precision in the Timestamp.
                    Timestamp time = new Timestamp(dateFormat.parse(text).getTime());
                    setValue(time);
                } catch (ParseException e) {
                	  LOGGER.error("ParseException", e);
                      // IllegalArgumentException is how a PropertyEditor reports bad text, so
                      // Spring records a binding error for the field.
                      throw new IllegalArgumentException(e);
                }
            }
        }
        binder.registerCustomEditor(Timestamp.class, new TimestampEditor());
        
        // Tries the text first as a JSON object, then as a JSON array of objects, then as plain
        // text; in each case string values get < and > replaced, plus optional script and SQL word
        // removal.
        class StringEscapeEditor extends PropertyEditorSupport {

            private boolean escapeHTML;
            private boolean escapeJavaScript;
            private boolean escapeSQL;

            public StringEscapeEditor() {}

            public StringEscapeEditor(boolean escapeHTML, boolean escapeJavaScript, boolean escapeSQL) {
                this.escapeHTML = escapeHTML;
                this.escapeJavaScript = escapeJavaScript;
                this.escapeSQL = escapeSQL;
            }

            @Override
            public void setAsText(String text) {
                try{
                    // Throws for text that is not a JSON object, which sends control to the array
                    // attempt in the catch below.
                    JSONObject json= JSONObject.fromObject(text);
                    // The bean map supplies keys and plain values; nested values are read from
                    // json directly on the next lines.
                    Map<String,Object> tempMap=(Map<String,Object>)JSONObject.toBean(json,java. util.Map.class);

                    Map<String,Object> newVlaueMap=new HashMap<String,Object >();
                    Iterator iter=tempMap.keySet().iterator();
                    while(iter.hasNext()){
                        String ttkey=(String)iter.next();
                        // A nested object or array is escaped by recursing on this same editor,
                        // whose value is then read back and reparsed; the editor's value is
                        // overwritten until the final setValue below, so that call must stay last.
                        if (json.get(ttkey) instanceof JSON) { setAsText(json.get(ttkey).toString()); newVlaueMap.put(ttkey, JSONSerializer.toJSON(getValue())); continue; }
                        // Non-JSON values go through toString, so numbers and booleans come out as
                        // strings: {"n":5} binds as {"n":"5"}.
                        String tempvalue=(String)tempMap.get(ttkey).toString();

                        // For example "<b>" becomes "&lt;b&gt;"; this step runs regardless of the
                        // flags.
                        tempvalue = tempvalue.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
                        if (escapeJavaScript) {
                            // "javascript:" is removed before "script", so "javascript:go" becomes
                            // " go" rather than leaving "java:".
                            tempvalue = tempvalue.replaceAll("javascript:", " ");
                            tempvalue = tempvalue.replaceAll("script", " ");
                        }

                        if (escapeSQL) {
                            // Each word is removed only when it has a space on both sides: "a and
                            // b" becomes "a b", while "band" is left alone.
                            tempvalue = tempvalue.replaceAll(" delete ", " ");
                            tempvalue = tempvalue.replaceAll(" exec ", " ");
                            tempvalue = tempvalue.replaceAll(" select ", " ");
                            tempvalue = tempvalue.replaceAll(" and ", " ");
                            tempvalue = tempvalue.replaceAll(" update ", " ");
                            tempvalue = tempvalue.replaceAll(" count ", " ");
                            tempvalue = tempvalue.replaceAll(" \\* ", " ");
                            tempvalue = tempvalue.replaceAll(" % ", " ");
                            tempvalue = tempvalue.replaceAll(" chr ", " ");

                            tempvalue = tempvalue.replaceAll(" mid ", " ");
                            tempvalue = tempvalue.replaceAll(" master ", " ");
                            tempvalue = tempvalue.replaceAll(" truncate ", " ");
                            tempvalue = tempvalue.replaceAll(" char ", " ");
                            tempvalue = tempvalue.replaceAll(" declare ", " ");
                            tempvalue = tempvalue.replaceAll(" or ", " ");
                        }
                        newVlaueMap.put(ttkey, tempvalue);
                    }
                    // The bound String is the escaped map serialised back to JSON text; key order
                    // can change because the map is a HashMap.
                    String resultStr=JSONObject.fromObject(newVlaueMap).toString();
                    setValue(resultStr);

                }catch (Exception e){
                    try{
                        // Array fallback, reached when the text is not a JSON object; each element
                        // must itself be an object.
                        JSONArray jsonArr= JSONArray.fromObject(text);
                        Object[] arrObj = jsonArr.toArray();
                        List<Map> newBigDataMap = new ArrayList<Map>();
                        Map<String,Object> newVlaueMap=null;
                        for(int i=0;i<arrObj.length;i++) {
                            newVlaueMap = new HashMap<String, Object>();
                            // For example ["a","b"] throws here, so it falls through and is
                            // escaped as one plain string.
                            if (!(arrObj[i] instanceof JSONObject)) {
                                throw new IllegalArgumentException(text);
                            }
                            JSONObject json = JSONObject.fromObject(arrObj[i]);
                            Map<String, Object> tempMap = (Map<String, Object>) JSONObject.toBean(json, java.util.Map.class);
                            Iterator iter = tempMap.keySet().iterator();
                            while (iter.hasNext()) {
                                String ttkey = (String) iter.next();
                                // Nested values recurse exactly as in the object branch, reusing
                                // the editor's value as scratch space.
                                if (json.get(ttkey) instanceof JSON) { setAsText(json.get(ttkey).toString()); newVlaueMap.put(ttkey, JSONSerializer.toJSON(getValue())); continue; }
                                String tempvalue = (String) tempMap.get(ttkey).toString();

                                tempvalue = tempvalue.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
                                if (escapeJavaScript) {
                                    tempvalue = tempvalue.replaceAll("javascript:", " ");
                                    tempvalue = tempvalue.replaceAll("script", " ");
                                }

                                if (escapeSQL) {
                                    tempvalue = tempvalue.replaceAll(" delete ", " ");
                                    tempvalue = tempvalue.replaceAll(" exec ", " ");
                                    tempvalue = tempvalue.replaceAll(" select ", " ");
                                    tempvalue = tempvalue.replaceAll(" and ", " ");
                                    tempvalue = tempvalue.replaceAll(" update ", " ");
                                    tempvalue = tempvalue.replaceAll(" count ", " ");
                                    tempvalue = tempvalue.replaceAll(" \\* ", " ");
                                    tempvalue = tempvalue.replaceAll(" % ", " ");
                                    tempvalue = tempvalue.replaceAll(" chr ", " ");

                                    tempvalue = tempvalue.replaceAll(" mid ", " ");
                                    tempvalue = tempvalue.replaceAll(" master ", " ");
                                    tempvalue = tempvalue.replaceAll(" truncate ", " ");
                                    tempvalue = tempvalue.replaceAll(" char ", " ");
                                    tempvalue = tempvalue.replaceAll(" declare ", " ");
                                    tempvalue = tempvalue.replaceAll(" or ", " ");
                                }
                                newVlaueMap.put(ttkey, tempvalue);
                            }
                            newBigDataMap.add(newVlaueMap);
                        }
                        // The result is a JSON array of the escaped maps, in the original element
                        // order.
                        String resultStr=JSONArray.fromObject(newBigDataMap).toString();
                        setValue(resultStr);
                    }catch (Exception e1){
                        // A null text is kept as null.
                        if (text == null)
                            setValue(null);
                        else {
                            String value = (String) text;
                            // Plain-text path: the same bracket, script and SQL steps as above,
                            // applied to the whole text.
                            value =  ((String) value).replaceAll("<", "&lt;").replaceAll(">", "&gt;");                    
                            if (escapeJavaScript) {
                                value =  ((String) value).replaceAll("javascript:", " ");
                                value =  ((String) value).replaceAll("script", " ");
                            }
                            if (escapeSQL) {
                                value =  ((String) value).replaceAll(" delete ", " ");
                                value =  ((String) value).replaceAll(" exec ", " ");
                                value =  ((String) value).replaceAll(" select ", " ");
                                value =  ((String) value).replaceAll(" and ", " ");
                                value =  ((String) value).replaceAll(" update ", " ");
                                value =  ((String) value).replaceAll(" count ", " ");
                                value =  ((String) value).replaceAll(" \\* ", " ");
                                value =  ((String) value).replaceAll(" % ", " ");
                                value =  ((String) value).replaceAll(" chr ", " ");
                                value =  ((String) value).replaceAll(" mid ", " ");
                                value =  ((String) value).replaceAll(" master ", " ");
                                value =  ((String) value).replaceAll(" truncate ", " ");
                                value =  ((String) value).replaceAll(" char ", " ");
                                value =  ((String) value).replaceAll(" declare ", " ");
                                value =  ((String) value).replaceAll(" or ", " ");
                            }
                            setValue(value);
                        }
                    }
                }


            }

            @Override
            public String getAsText() {
                Object value = getValue();
                // A null value is shown as an empty string.
                return value != null ? value.toString() : "";
            }

        }

        // HTML is on and JavaScript and SQL are off, so String values get only bracket
        // replacement, plus JSON re-serialisation when they parse as JSON.
        binder.registerCustomEditor(java.lang.String.class, new StringEscapeEditor(true, false, false));	

    }

    /**
     * 写出返回数据。
     *
     * @param result 返回的结果对象。
     * @param res    HttpServletResponse对象。
     */
    protected void writeResult(String result, HttpServletResponse res) {
        // With no response, the error is logged and nothing is written.
        if (res == null) {
            LOGGER.error("HttpServletResponse is null");
            return;
        }
        try {
            // The encoding is set before getWriter because, under the servlet API, the writer's
            // charset is fixed once the writer is obtained.
            res.setCharacterEncoding("utf-8");
            PrintWriter writer = res.getWriter();
            // Unlike the Object overload, no content type is set here.
            writer.print(result);
        } catch (IOException e) {
            LOGGER.error("写返回信息出错", e);
            e.printStackTrace();
        }
    }
    /**
     * 写出返回数据。
     *
     * @param result 返回的结果对象。
     * @param res    HttpServletResponse对象。
     */
    protected void writeResult(Object result, HttpServletResponse res) {
        // A null response or a null result is logged, and nothing is written.
        if(res == null){
            LOGGER.error("HttpServletResponse is null");
            return;
        }

        if(result == null){
            LOGGER.error("result is null");
            return;
        }
        try {
            res.setContentType("text/html");
            res.setCharacterEncoding("utf-8");
            // A String passed with static type Object lands here and is printed as is; anything
            // else is serialised by JSONUtil.getJSONString.
            if(result instanceof String ){
                res.getWriter().print(result);
            }else{
                res.getWriter().print(JSONUtil.getJSONString(result));
            }
        } catch (Exception e) {
        	LOGGER.error("写返回信息出错", e);
			e.printStackTrace();
        }
    }
    
    /**
     * Checks the size, parses the multipart request, saves the single file item through
     * ExcelPOIUitl.getFile and returns the form parameters plus the file's field name mapped to
     * the saved name. Any failure is logged and null is returned, so callers must check for null.
     */
    public Map<String, Object> fileUploadParams(HttpServletRequest req){
        try{
            // The size check runs before any parsing or disk work.
            ServletFileUploadSimple.fileIsOverMaxSize(req);
            FileItemFactory f = new DiskFileItemFactory ();
            ServletFileUploadSimple upload = new ServletFileUploadSimple(f);
            upload.parseRequestHeader(req);
            //获取非空的文件对象，如果为空，抛出异常
            FileItem fileItem = upload.getFileItem();
            if(fileItem == null ){
                throw new UploadException("读取文件内容失败！");
            }
            Map map=upload.getParamMap();
            String fileName=fileItem.getName();
            // The client may send a full path; the name after the last backslash or slash is kept,
            // so "dir\sub/report.xls" becomes "report.xls".
            int separatorIndex = Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"));
            if(separatorIndex!=-1){
                fileName = fileName.substring(separatorIndex+1,fileName.length());
            }
            File excel = ExcelPOIUitl.getFile(fileName);
            // The whole file content is read into memory before it is written out.
            byte[] dat = fileItem.get();
            FileUtils.writeByteArrayToFile(excel, dat);
            // The stored value is the name of the file getFile returned, not the client's original
            // path.
            map.put(fileItem.getFieldName(), excel.getName());
            return map;
        }catch(Exception e){
        	LOGGER.error("Exception", e);
        	e.printStackTrace();
            return null;
        }
    }

}
