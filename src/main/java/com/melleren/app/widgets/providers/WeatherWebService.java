/*
 * Wraps a SOAP weather service and a JSON weather feed behind one process-wide singleton. The
 * three string-array queries all go through returnStringArrayMethod, which builds an optional
 * single string argument and calls visitWebService for a SOAP 1.1 call. It then turns each
 * response property into a string and fires end(). The shared OnWebServiceListener hears onStart
 * before each call, then onEnd or onError after it. getSupportDataSet instead fetches XML over
 * plain HTTP and SAX-parses it with XMLDataSet into the shared DataSet of province and city
 * records, while the static getweatherList pair fetches JSON text by numeric city code and
 * extracts its weatherinfo object.
 */
package com.melleren.app.widgets.providers;

import android.util.Log;
import android.util.Xml;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.AppException;
import com.melleren.app.common.utils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherWebService {

    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it, so the listener field below is shared by every caller.
     */
    private static final WeatherWebService weatherWebService = new WeatherWebService();
    public static final int TASK_GETSUPPORTCITY = 0;
    public static final int TASK_GETSUPPORTDATASET = 1;
    public static final int TASK_GETSUPPORTPROVINCE = 2;
    public static final int TASK_GETWEATHERBYCITYNAME = 3;
    /**
     * Single listener slot: setOnWebServiceListener replaces any previous one, and every call site
     * checks it for null first, so a listener is optional.
     */
    private OnWebServiceListener onWebServiceListener;

    private WeatherWebService() {
    }

    public static WeatherWebService getInstance() {
        return weatherWebService;
    }

    /**
     * 获取省份下支持的城市
     *
     * @param byProvinceName 　省份名称
     * @return String数组
     */
    public String[] getSupportCity(String byProvinceName) throws Exception {
        // Sends the province name as the byProvinceName SOAP argument; the result is null when the
        // service reports an empty result or no response object comes back.
        return this.returnStringArrayMethod("getSupportCity", "byProvinceName",
                byProvinceName, "城市或地区");
    }

    /**
     * 解析省份城市信息
     *
     * @return DataSet
     */
    public DataSet getSupportDataSet() {
        // Every exception below is caught and logged, so a failed fetch, parse or number
        // conversion in the handler yields null instead of throwing. On success the returned
        // object is the shared DataSet, so lists held from an earlier call now show this parse's
        // records.
        DataSet dataSet = null;
        InputStream is = null;
        try {
            is = getHtml("http://www.webxml.com.cn/WebServices/WeatherWebService.asmx/getSupportDataSet");
            XMLDataSet xmlDataSet = new XMLDataSet();
            Xml.parse(is, Xml.Encoding.UTF_8, xmlDataSet);
            // DataSet is a single shared instance; each parse empties it before filling it.
            dataSet = xmlDataSet.getDataSet();
        } catch (Exception e) {
            Log.v("Xml", "Xml解析出错!");
            e.printStackTrace();
        } finally {
            // Closes the stream even when parsing failed; a null stream from a failed fetch is
            // skipped.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dataSet;
    }

    /**
     * Opens a GET connection and returns its body stream, or null if the URL, connection or
     * response fails; the caller owns the returned stream and must close it.
     */
    private InputStream getHtml(String path) {
        InputStream inputStream = null;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            inputStream = conn.getInputStream();
        } catch (Exception e) {
            Log.v("Html", "获取网页源码出错!");
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 获取支持的洲、省份
     *
     * @return String数组
     */
    public String[] getSupportProvince() throws Exception {
        // A null parameter name makes the SOAP request carry no arguments.
        return this.returnStringArrayMethod("getSupportProvince", null, null,
                "洲、省份");
    }

    /**
     * 获取天气信息
     *
     * @param theCityName 　城市名称
     * @return String数组
     */
    public String[] getWeatherbyCityName(String theCityName) throws Exception {
        // Same path as getSupportCity with the theCityName argument; one string per returned
        // property.
        return this.returnStringArrayMethod("getWeatherbyCityName",
                "theCityName", theCityName, "天气情况");
    }

    /**
     * 调用WebService，返回String数组
     */
    private String[] returnStringArrayMethod(String methodName,
                                             String paramName, String paramValue, String logInfo) throws Exception {
        // Result stays null unless a response arrives whose first property lacks the service's
        // empty-result marker text; then it holds one string per property in response order, e.g.
        // a three-property response gives a length-3 array.
        String[] result = null;
        PropertyInfo propertyInfo = null;
        // Only a non-null parameter name adds an argument, so paramValue is ignored when paramName
        // is null.
        if (paramName != null) {
            propertyInfo = new PropertyInfo();
            propertyInfo.setName(paramName);// 设置参数
            propertyInfo.setValue(paramValue);
            propertyInfo.setType(String.class);
        }
        SoapObject soapObject = this.visitWebService(methodName, propertyInfo);// 获取返回结果
        // A thrown call never reaches here: visitWebService fires onError and rethrows, so the
        // end() calls below run only after a call that returned.
        if (soapObject != null) {
            int len = soapObject.getPropertyCount();
            // Only property 0 is checked for the marker text; the array length comes from the full
            // property count.
            if (!soapObject.getProperty(0).toString().contains("查询结果为空！")) {
                result = new String[len];
                for (int i = 0; i < len; i++) {
                    result[i] = soapObject.getProperty(i).toString();
                    Log.v(logInfo, result[i]);
                }

                // Each of the three branches calls end() exactly once, pairing with the onStart
                // fired in visitWebService.
                this.end();
                return result;
            } else {
                this.end();
            }
        } else {
            this.end();
        }
        return result;
    }

    /**
     * 调用WebService
     */
    private SoapObject visitWebService(String methodName,
                                       PropertyInfo propertyInfo) throws Exception {
        final String serviceNamespace = "http://WebXml.com.cn/";
        final String serviceUrl = "http://www.webxml.com.cn/WebServices/WeatherWebService.asmx?wsdl";

        // onStart fires before the request is built, so a listener sees it even when building or
        // sending then fails.
        if (onWebServiceListener != null) {
            this.onWebServiceListener.onStart();
        }

        SoapObject request = new SoapObject(serviceNamespace, methodName); // 设置调用命名空间 与方法名称
        if (propertyInfo != null) {
            request.addProperty(propertyInfo);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = request; // 模式：soap11 消息输出，传入SoapObject对象
        // With dotNet true, ksoap2 writes the body in the namespace-qualified form that .NET ASMX
        // services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "UTF-8";
        HttpTransportSE ht = new HttpTransportSE(serviceUrl);// 定义HttpTransportSE
        // ，设置url地址
        try {
            // The SOAPAction is the namespace joined directly with the method name, relying on the
            // namespace's own trailing slash as separator.
            ht.call(serviceNamespace + methodName, envelope);// 使用HttpTransportSE调用服务
            // The response is cast to SoapObject, so a primitive response lands in the catch as a
            // ClassCastException, which fires onError and rethrows the original exception.
            SoapObject soapObject = (SoapObject) envelope.getResponse(); // 解析获取的Soap数据
            Log.v("返回结果", "=" + soapObject);
            return soapObject;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HttpTransportSE.call", "调用WebService出错!");
            if (this.onWebServiceListener != null) {
                this.onWebServiceListener.onError();
            }
            throw e;
        }
    }

    /**
     * Fires onEnd only; callers invoke it once per returned call and never on the error path.
     */
    private void end() {
        if (onWebServiceListener != null) {
            this.onWebServiceListener.onEnd();
        }
    }

    public void setOnWebServiceListener(OnWebServiceListener onWebServiceListener) {
        this.onWebServiceListener = onWebServiceListener;
    }

    /**
     * Fetches the feed text for the numeric city code and returns its weatherinfo object; network
     * failures surface as AppException, while malformed JSON gives null.
     */
    public static JSONObject getweatherList(AppContext appContext, int citycode)
            throws AppException {
        return StringToJson(getweatherListString(appContext, citycode));

    }

    /**
     * Returns null when the text is not valid JSON or has no weatherinfo object, since
     * getJSONObject throws JSONException in both cases and it is caught here.
     */
    public static JSONObject StringToJson(String weather) {
        JSONObject weatherInfo = null;
        try {
            weatherInfo = new JSONObject(weather).getJSONObject("weatherinfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weatherInfo;
    }

    /**
     * The code sits between the fixed feed prefix and an .html suffix, e.g. citycode 12345
     * requests a path ending in 12345.html.
     */
    public static String getweatherListString(AppContext appContext, int citycode)
            throws AppException {
        String newUrl = "http://www.weather.com.cn/data/cityinfo/" + citycode
                + ".html";
        try {
            return HttpUtils.http_gethtml(appContext, newUrl);
        } catch (Exception e) {
            // AppException passes through unchanged; any other failure is wrapped by
            // AppException.network so callers handle a single exception type.
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.network(e);
        }
    }

    /**
     * Callbacks for the SOAP calls, run synchronously on the calling thread: onStart before each
     * request, then onEnd after a returned response or onError after a failed one, never both.
     */
    public static interface OnWebServiceListener {
        public void onStart();

        public void onEnd();

        public void onError();
    }

    /**
     * Non-static inner class, so each instance needs an enclosing WeatherWebService, which
     * XMLDataSet supplies; id is a short, so parsed values must fit -32768 to 32767 or
     * Short.valueOf throws.
     */
    public class ProvinceEntity {
        private short id;
        private String zone;

        public short getId() {
            return id;
        }

        public void setId(short id) {
            this.id = id;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("[id:").append(id).append(";zone:").append(zone).append(
                    "]");
            return sb.toString();
        }
    }

    /**
     * City record filled by XMLDataSet; id is parsed as an int and zoneId as a short, and the
     * record is added to the DataSet once its AreaCode is read.
     */
    public class CityEntity {
        private int id;
        private short zoneId;
        private String area;
        private String areaCode;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public short getZoneId() {
            return zoneId;
        }

        public void setZoneId(short zoneId) {
            this.zoneId = zoneId;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("[id:").append(id).append(";zoneId:").append(zoneId)
                    .append(";area:").append(area).append(";areaCode:").append(
                    areaCode).append("]");
            return sb.toString();
        }
    }

    /**
     * One process-wide instance. Its lists are created once, and each parse empties them first.
     */
    public static class DataSet {
        private static DataSet dataSet = new DataSet();
        private ArrayList<CityEntity> cityEntityList;
        private ArrayList<ProvinceEntity> provinceEntityList;

        private DataSet() {
            this.cityEntityList = new ArrayList<CityEntity>();
            this.provinceEntityList = new ArrayList<ProvinceEntity>();
        }

        public static DataSet getInstance() {
            return dataSet;
        }

        /**
         * Returns the live list, not a copy: a later parse clears and refills it, and changes made
         * by any caller are seen by all.
         */
        public ArrayList<CityEntity> getCityEntityList() {
            return cityEntityList;
        }

        public ArrayList<ProvinceEntity> getProvinceEntityList() {
            return provinceEntityList;
        }
    }

    /**
     * SAX handler that turns the data-set XML into records with a small state machine. A Zone or
     * Area start tag with exactly two attributes opens a province or city record and sets dataFlag
     * to pick the branch endElement uses; tags with another attribute count do not reset that
     * state. Text gathered since the previous end tag is matched by tag name, and the record is
     * added to the shared DataSet once its last field is read, after which isEnd blocks further
     * writes until the next record opens.
     */
    public class XMLDataSet extends DefaultHandler {

        private DataSet dataSet;
        private StringBuilder builder;
        private CityEntity cityEntity;
        private ProvinceEntity provinceEntity;
        /**
         * True while a city record is open, false for a province; it keeps its value until the
         * next record start.
         */
        private boolean dataFlag;
        /**
         * Set once the current record has been added, so any later Zone, Area or AreaCode end tag
         * before the next record start is ignored.
         */
        private boolean isEnd;

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            // The lists are emptied here, at document start, so a parse that fails partway leaves
            // only the records read before the failure.
            this.dataSet = DataSet.getInstance();
            this.dataSet.getCityEntityList().clear();
            this.dataSet.getProvinceEntityList().clear();
            this.builder = new StringBuilder();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if (localName.equals("Zone") && 2 == attributes.getLength()) {
                provinceEntity = new ProvinceEntity();
                isEnd = false;
                dataFlag = false;
            } else if (localName.equals("Area") && 2 == attributes.getLength()) {
                cityEntity = new CityEntity();
                isEnd = false;
                dataFlag = true;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);
            if (dataFlag) {
                if (localName.equals("ID")) {
                    // An empty or non-numeric ID text throws NumberFormatException, which aborts
                    // the parse and ends in getSupportDataSet's catch.
                    cityEntity.setId(Integer.valueOf(builder.toString()));
                } else if (localName.equals("ZoneID")) {
                    cityEntity.setZoneId(Short.valueOf(builder.toString()));
                } else if (localName.equals("Area") && !isEnd) {
                    cityEntity.setArea(builder.toString());
                } else if (localName.equals("AreaCode") && !isEnd) {
                    cityEntity.setAreaCode(builder.toString());
                    Log.v("城市或地区", cityEntity.toString());
                    dataSet.getCityEntityList().add(cityEntity);
                    isEnd = true;
                }
            } else {
                if (localName.equals("ID")) {
                    provinceEntity.setId(Short.valueOf(builder.toString()));
                } else if (localName.equals("Zone") && !isEnd) {
                    provinceEntity.setZone(builder.toString());
                    Log.v("洲、省份", provinceEntity.toString());
                    dataSet.getProvinceEntityList().add(provinceEntity);
                    isEnd = true;
                }
            }
            // Reset after every end tag, so builder holds only text seen since the last end tag; a
            // parent's text after a child closes starts fresh.
            builder.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            super.characters(ch, start, length);
            // Tabs and newlines are removed and each chunk trimmed before appending, e.g.
            // "\n\t\t12 " becomes "12"; a value split across several callbacks loses spaces at the
            // split.
            String s = new String(ch, start, length);
            s = s.replace("\t", "").replace("\n", "").trim();
            builder.append(s);
        }

        public DataSet getDataSet() {
            return dataSet;
        }
    }
}
