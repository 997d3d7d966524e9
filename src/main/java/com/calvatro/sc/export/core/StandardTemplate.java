/*
 * Carries the parameters of one asynchronous Excel export and knows how to persist itself and
 * fetch its rows. eventPersistence serializes the whole object into an ISO-8859-1 string, hands it
 * to AsyncTaskFacade and keeps the returned event id on success; serializeToObject reverses that
 * encoding. getExcelDataSoure finds the data bean named by the ExcelTemplate in the AsyncExcel
 * Spring context. It pages through the bean's query method by reflection, using the first argument
 * object as the paging query, and turns the collected records into a string grid through
 * genericSrc. Static reflection helpers walk the class hierarchy to find methods, fields and field
 * names.
 */
package com.calvatro.sc.export.core;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.sc.export.model.AsyncEventInDTO;
import com.calvatro.sc.export.model.AsyncEventOutDTO;
import com.calvatro.sc.export.model.ExcelTemplate;
import com.calvatro.soa.InputDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * excel文件生成协议
 */
public class StandardTemplate implements IAsyncProtocol,Serializable{
    /**
     * Fixed so that strings stored by eventPersistence can still be read back by serializeToObject
     * after recompilation, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -1251631436302022077L;

    /**
     * Primitive, so it stays 0 until eventPersistence succeeds and copies the id returned by
     * AsyncTaskFacade.
     */
    private long eventId;
    private String taskType;
    private Long userId;
    private Long companyId;
    private String fileName;
    // 文件存储的路径，由业务端定义
    private String filePath;
    // 下载文件全路径
    private String downPath;
    private String[]  columns;
    /**
     * Keyed by the same sheet keys as multiSheetName, as the sample data in getExcelSheetSource
     * shows with "order" and "details".
     */
    private Map<String, String[]> multiCols;
    //默认sheet名字
    private String sheetName;
    //下载文件的时候的sheet名字.包含所有的sheet名字.比如sheet1，sheet2
    private Map<String, String> multiSheetName;
    //记录数
    private int records;
    private Date createTime;
    //是否存在多个sheet
    private boolean isMulti = false;
    private Map<String, String> customerInfo = null;
    //rpc等函数入参
    private Object[] args = null;
    // 异步事件模板
    private ExcelTemplate templateObj = null;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public Map<String,String[]> getMultiColumns() {
        return multiCols;
    }

    public void setMultiColumns(Map<String,String[]> multiColumns) {
        this.multiCols = multiColumns;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetname(String sheetName) {
        this.sheetName = sheetName;
    }

    public Map<String,String> getMultiSheetName() {
        return multiSheetName;
    }

    public void setMultiSheetName(Map<String,String> multiSheetName) {
        this.multiSheetName = multiSheetName;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean getIsMultiSheet() {
        return isMulti;
    }

    public void setIsMultiSheet(boolean isMultis) {
        this.isMulti = isMultis;
    }

    public Map<String, String> getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(Map<String, String> customerInfo) {
        this.customerInfo = customerInfo;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setExcelTemplate(ExcelTemplate excelTemplate) {
        this.templateObj = excelTemplate ;
    }

    public ExcelTemplate getExcelTemplate() {
        return this.templateObj ;
    }

    /**
     * 测试用,生成示例数据。
     *
     * @return
     */
    public Map<String, String[][]> getExcelSheetSource() {
        // Builds two sample sheets, "order" with 4 columns and "details" with 3, each 20 rows, and
        // installs their names and headers on this object.
        Map<String, String> sheetNameObj = new HashMap<>();
        Map<String, String[]> multiColumns = new HashMap<>();
        Map<String, String[][]> sources = new HashMap<>();
        sheetNameObj.put("order", "orderInfo");
        multiColumns.put("order", new String[]{"订单编号", "名称商品", "订单状态"
                , "订单创建时间"});
        String[][] orderDetails = new String[20][];
        for (int i = 0; i < 20; i++) {
            orderDetails[i] = new String[4];
            orderDetails[i][0] = "ODY2018081311361234" + i;
            orderDetails[i][1] = "SKU_NO_" + (i + 1);
            // Status cycles through 0 to 5 as the row index grows.
            orderDetails[i][2] = String.valueOf(i % 6);
            orderDetails[i][3] = new Date().toString();
        }
        sources.put("order", orderDetails);
        // The maps are stored by reference, so the "details" entries added below still appear in
        // this object's multiSheetName and multiColumns.
        this.setMultiSheetName(sheetNameObj);
        this.setMultiColumns(multiColumns);
        sheetNameObj.put("details", "orderDetails");
        multiColumns.put("details", new String[]{"名称商品", "购买数量", "金额"});
        String[][] details = new String[20][];
        for (int j = 0; j < 20; j++) {
            details[j] = new String[3];
            details[j][0] = "sku_" + j;
            details[j][1] = String.valueOf(j);
            details[j][2] = "786元";
        }
        sources.put("details", details);
        return sources;
    }

    /**
     * 事件持久化
     *
     * @return
     */
    public boolean eventPersistence() {
        AsyncEventInDTO asyncEventDto = new AsyncEventInDTO();
        asyncEventDto.setCompanyId(this.companyId);
        asyncEventDto.setTaskType(this.taskType);
        asyncEventDto.setCreateUserid(this.userId);
        // New events are recorded with status 0.
        asyncEventDto.setStatus(0);
        asyncEventDto.setCreateEventTime(new Timestamp(System.currentTimeMillis()));
        try {
            // Every field value reached, such as args and templateObj, must itself be
            // serializable, or writeObject throws an IOException and the method returns false
            // before anything is persisted. Serialization happens before the id is assigned, so
            // the stored copy carries the earlier eventId, which is 0 for a fresh object.
            asyncEventDto.setSerializableText(this.serialize(this));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        LoggerFactory.getLogger(this.getClass())
                .debug("the companyId is " + asyncEventDto.getCompanyId() + ", the taskType is " + asyncEventDto.getTaskType()
                        + ", the userId is " + asyncEventDto.getCreateUserid() + "the serialize is " + asyncEventDto.getSerializableText());
        InputDTO inputDTO = new InputDTO();
        inputDTO.setData(asyncEventDto);
        AsyncEventOutDTO out = AsyncTaskFacade.eventPersistenceWithTx(inputDTO);
        // Only the exact message "success" counts; in that case the event id is adopted, and the
        // same comparison decides the return value.
        if ("success".equals(out.getMsg())) {
            this.eventId = out.getEventId();
            LoggerFactory.getLogger(this.getClass()).debug("the event id is " + this.eventId);
        }
        return "success".equals(out.getMsg());
    }

    public String vaildateProtocol() {

        return null;
    }

    public String[][] getExeclTempSource() {
        return new String[0][];
    }

    /**
     * 通过spring上下文中配置的bean分页调用查询函数,解析excel正文数据
     *
     * @return
     */
    public String[][] getExcelDataSoure() {
        String[][] src = null;
        // Obtains the Spring ApplicationContext held by AsyncExcel and looks up the data bean by
        // the template's bean name.
        ApplicationContext context = AsyncExcel.getInstance(new AsyncExcel()).getContext();
        //加载数据源bean对象
        Object beanNameObj = context.getBean(this.templateObj.getBeanName());
        Class[] localArgs = null;
        Class intClazz = null;
        Class companyClazz = null;
        Method setPageMethod = null;
        Method setCompanyMethod = null;
        // args is used without a null or length check, and args[0] is read unconditionally, so at
        // least one argument is required.
        int size = this.args.length;
        //当前页数
        int currentPage = 0;
        int itemsPerPage = this.templateObj.getPageSize();
        LoggerFactory.getLogger(this.getClass()).debug("the companyID is " + this.companyId + ", the pageSize is " + this.templateObj.getPageSize());
        intClazz = int.class;
        // Lookup uses exact parameter types, so the query object needs setItemsPerPage(int) and
        // setCompanyId(Long); a setCompanyId(long) would not be found.
        setPageMethod = getDeclaredMethod(args[0], "setItemsPerPage", new Class[]{intClazz});
        companyClazz = Long.class;
        setCompanyMethod = getDeclaredMethod(args[0], "setCompanyId", new Class[]{companyClazz});
        try {
            if (null == setPageMethod) {
                LoggerFactory.getLogger(this.getClass())
                        .debug("the setPageMethod is null");
            }
            if (null == args[0]) {
                LoggerFactory.getLogger(this.getClass())
                        .debug("the args is null");
            }
            // Page size from the template and the request's company are written into the query
            // object before paging starts.
            setPageMethod.invoke(args[0], itemsPerPage);
            setCompanyMethod.invoke(args[0], this.companyId);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        Method method = null;
        // Parameter types come from the runtime classes of the arguments, so the query method must
        // be declared with exactly those classes; a parameter declared as a superclass or
        // interface of an argument's class will not match.
        if (0 < size) {
            localArgs = new Class[size];
            for (int i = 0; i < size; i++) {
                LoggerFactory.getLogger(this.getClass()).debug("the arg Class " + args[i].getClass().getName());
                localArgs[i] = args[i].getClass();
            }
        }
        try {
            List lists = new ArrayList();
            boolean status = true;

            List tempList = null;
            // Pages start at 1: currentPage is incremented, written into args[0] and read back, so
            // a query object that changes the page drives the counter. Paging stops only on a null
            // or empty page. For example, 45 records with page size 20 give pages of 20, 20 and 5
            // rows, plus a fourth empty request that ends the loop.
            do {
                currentPage++;
                Method setCurrentMethod = getDeclaredMethod(args[0], "setCurrentPage", new Class[]{intClazz});
                setCurrentMethod.invoke(args[0], currentPage);
                Method currentMethod = getDeclaredMethod(args[0], "getCurrentPage", null);
                currentPage = (int) currentMethod.invoke(args[0]);
                currentMethod = getDeclaredMethod(args[0], "getItemsPerPage", null);
                itemsPerPage = (int) currentMethod.invoke(args[0]);
                LoggerFactory.getLogger(this.getClass())
                        .debug("currentPage is " + currentPage + ", the itemsPerPage is " + itemsPerPage);
                LoggerFactory.getLogger(this.getClass())
                        .debug("the beanNameObj is =" + beanNameObj.getClass().getName() + "= the function is =" + this.templateObj.getFunctionName() + "=");
                LoggerFactory.getLogger(this.getClass())
                        .debug("the localArgs is " + localArgs.length);
                method = getDeclaredMethod(beanNameObj, this.templateObj.getFunctionName(), localArgs);
                Object selectResults = null;
                LoggerFactory.getLogger(this.getClass())
                        .debug("the contetx.compnayId is " + this.companyId);
                // Sets the company in SystemContext before every query call, so code that reads
                // SystemContext during the query sees this request's company.
                SystemContext.setCompanyId(this.companyId);
                // If the bean in this context has no matching method, the same bean name is looked
                // up in the parent context and searched again. After that fallback, beanNameObj
                // keeps pointing at the parent's bean for later pages.
                if (null != method) {
                    selectResults = method.invoke(beanNameObj, args);
                } else {
                    try {
                        LoggerFactory.getLogger(this.getClass())
                                .debug(this.templateObj.getBeanName() + " " + context.getClass().getName());
                        beanNameObj = context.getParent().getBean(this.templateObj.getBeanName());
                        method = getDeclaredMethod(beanNameObj, this.templateObj.getFunctionName(), localArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectResults = method.invoke(beanNameObj, args);
                }

                if (null == selectResults) {
                    LoggerFactory.getLogger(this.getClass())
                            .debug("the selectResults is null");
                }
                // The query result must expose a no-argument getListObj() returning a List of
                // records.
                Method resultMethod =
                        getDeclaredMethod(selectResults, "getListObj", new Class[0]);

                tempList = (List) resultMethod.invoke(selectResults);
                if (null != tempList) {
                    lists.addAll(tempList);
                }
                if (null == tempList || 0 == tempList.size()) {
                    status = false;
                }
            } while (status);

            // Records from all pages are converted together; if a reflective call fails, the stack
            // trace is printed and null is returned.
            src = genericSrc(lists);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * 对象序列化
     *
     * @param o 需要序列化的对象
     * @return 序列化的字符串
     * @throws IOException
     */
    public String serialize(Object o) throws IOException {

        // Writes the object with Java serialization and maps each byte to one char through
        // ISO-8859-1, a one-to-one byte-to-char mapping. serializeToObject recovers the bytes with
        // the same charset.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(o);
        String msg = byteArrayOutputStream.toString("ISO-8859-1");
        objectOutputStream.close();
        byteArrayOutputStream.close();

        return msg;
    }

    /**
     * 字符串反序列化成为对象
     *
     * @param str 序列化的对象字符串
     * @return
     * @throws IOException
     */
    public IAsyncProtocol serializeToObject(String str) throws
            IOException, ClassNotFoundException {
        ByteArrayInputStream byteArrayInputStream = new
                ByteArrayInputStream(str.getBytes("ISO-8859-1"));

        ObjectInputStream objectInputStream = new
                ObjectInputStream(byteArrayInputStream);

        // The stored object must implement IAsyncProtocol, otherwise the cast throws
        // ClassCastException.
        IAsyncProtocol object = (IAsyncProtocol) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return object;
    }

    /**
     * 循环向上转型, 获取对象的 DeclaredMethod
     *
     * @param object         : 子类对象
     * @param methodName     : 父类中的方法名
     * @param parameterTypes : 父类中的方法参数类型
     * @return <ul>
     *         <li>返回的是父类匹配到的方法</li>
     *         </ul>
     */
    public static Method getDeclaredMethod(Object object, String methodName, Class<?>[] parameterTypes) {
        // Searches the runtime class, then each superclass up to but excluding Object, and returns
        // the first declared method with that name and exact parameter types, private ones
        // included. It returns null if none is found; interfaces are not searched. A null
        // parameterTypes is treated as no parameters, which the getter lookups in
        // getExcelDataSoure rely on.
        Method method = null;
        LoggerFactory.getLogger(StandardTemplate.class).debug(object.getClass().getName());
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                //这里什么都不写就是忽略异常，紧接着向上找一层
            }
        }
        return null;
    }

    /**
     * 循环向上转型, 获取对象的 DeclaredField
     *
     * @param object    : 子类对象
     * @param fieldName : 父类中的属性名
     * @return <ul>
     *         <li>返回的是父类匹配到的属性</li>
     *         </ul>
     */
    public static Field getDeclaredField(Object object, String fieldName) {
        // Same upward walk as getDeclaredMethod, returning the first declared field with that name
        // or null.
        Field fieldObj = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                fieldObj = clazz.getDeclaredField(fieldName);
                return fieldObj;
            } catch (Exception e) {
                //这里什么都不写就是忽略异常，紧接着向上找一层
            }
        }
        return null;
    }

    /**
     * 提取对象包含的属性字段名
     *
     * @param object
     * @return
     */
    public static List<String> getFiels(Object object) {
        // Collects names of every declared field, subclass first and then each superclass,
        // including static and private fields and repeated names of shadowed fields. All of these
        // become columns when genericSrc uses this list.
        List<String> list = new ArrayList<String>();
        Field[] fields = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                fields = clazz.getDeclaredFields();
                for (Field item : fields) {
                    list.add(item.getName());
                }
            } catch (Exception e) {
                //这里什么都不写就是忽略异常，紧接着向上找一层
            }
        }
        return list;
    }

    /***
     * 将List<T>转化为String[][] 数组
     * @param lists
     * @return
     */
    private String[][] genericSrc(List lists) {
        // Builds a grid with one row per record and one column per field, reading each field
        // reflectively from the record's own class hierarchy; a null field value becomes an empty
        // string.
        Field val = null;
        int rows = lists.size();
        int cols = this.templateObj.getFields().length;
        String[][] src = null;
        Object temp = null;
        // A template field list made of a single empty string means "all fields". Names are taken
        // from the first record and written back into the template as both fields and header, so
        // headers match the columns. With no records, fieldCount stays 0 and the grid, fields and
        // header are all empty.
        if (1 == cols && "".equals(this.templateObj.getFields()[0])) {
            int fieldCount = 0;
            List<String> displayName = new ArrayList<>();
            if (0 < lists.size()) {
                displayName = getFiels(lists.get(0));
                fieldCount = displayName.size();
            }
            LoggerFactory.getLogger(this.getClass()).debug("the fieldCount is " + fieldCount);
            src = new String[rows][fieldCount];
            for (int row = 0; row < rows; row++) {
                temp = lists.get(row);
                for (int col = 0; col < fieldCount; col++) {
                    LoggerFactory.getLogger(this.getClass()).debug("the displyaName is " + displayName.get(col));
                    // The field is looked up on each row's own object, so every record must
                    // declare or inherit every name taken from the first record.
                    val = getDeclaredField(temp, displayName.get(col));
                    //开启反射，允许访问私有变量
                    val.setAccessible(true);
                    try {
                        if (null != val.get(temp)) {
                            src[row][col] = val.get(temp).toString();
                        } else {
                            src[row][col] = "";
                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            String[] fieldName = new String[fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                fieldName[i] = displayName.get(i);
            }
            this.templateObj.setFields(fieldName);
            this.templateObj.setHeader(fieldName);
        } else {
            // Explicit field names are read in template order; for example, fields
            // {"orderNo","amount"} with 3 records give a 3 by 2 grid.
            src = new String[rows][cols];
            for (int row = 0; row < rows; row++) {
                temp = lists.get(row);
                for (int col = 0; col < cols; col++) {
                    val = getDeclaredField(temp, this.templateObj.getFields()[col]);
                    //开启反射，允许访问私有变量
                    val.setAccessible(true);
                    try {
                        if (null != val.get(temp)) {
                            src[row][col] = val.get(temp).toString();
                        } else {
                            src[row][col] = "";
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return src;
    }

}
