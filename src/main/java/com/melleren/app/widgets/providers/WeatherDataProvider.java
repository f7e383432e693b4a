/*
 * Resolves the weather city, caches one day's weather in the default SharedPreferences and fetches
 * fresh weather on a background task. The constructor takes the city from its arguments, else from
 * the location name looked up in the weathercity XML, else a fixed default. View, context and city
 * are static, so the most recently constructed provider sets them for every WebServiceTask. A
 * provider should be constructed before any task runs. WebServiceTask calls WeatherWebService in
 * doInBackground and fetches a second source there when the first result is missing or reports
 * maintenance. onPostExecute then saves six values and hands them to the WeatherView.
 */
package com.melleren.app.widgets.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.R;
import com.melleren.app.common.utils.LocationUtils;
import com.melleren.app.common.utils.StringUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.WeatherView;
import com.melleren.app.widgets.entities.BaseEntity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherDataProvider extends BaseDataProvider<BaseEntity> {

	//天气预报视图类
	private static WeatherView weatherView;
	//上下文
	private static Context mContext;
	//天气城市代码
	private static int CityCode;
	//天气城市名称
	private static String CityName;
	


	/**
	 * 实例化。
	 * 
	 * @param view
	 */
	public WeatherDataProvider(BaseView view, Context context, int citycode, String cityname) {
		super(view);
		weatherView = (WeatherView) view;
		mContext = context;
		// The arguments are used only when the code is positive and the name non-empty; otherwise
		// the city comes from location.
		if(citycode>0 && !StringUtils.isEmpty(cityname)){
			CityCode = citycode;
			CityName = cityname;
		}else{
			// The name is read from LocationUtils.cityName right after getCNBylocation runs; an
			// empty name selects the default city.
			LocationUtils.getCNBylocation(mContext);
			CityName = LocationUtils.cityName;
			if (StringUtils.isEmpty(CityName)){
				CityCode = 101280101;
				CityName = "广州";
			}else{
				// The code comes from the weathercity XML lookup by name; a name missing there gets the
				// default code.
				CityCode = StringUtils.toInt(getWeatherCityCode(CityName));
				if(CityCode<=0){
					CityCode = 101280101;
				}
			}
		}
	}

	/**
	 * 天气城市代码。
	 */
	public static int getCityCode() {
			return CityCode;
	}

	/**
	 * 天气城市名称。
	 */
	public  String getCityName() {
			return CityName;
	}

	/**
	 * 保存天气城市数据。
	 */
	public static void SavePrefsData(String[] prefsValues) {

		// Array order is fixed: date, city, temperature, start icon, end icon, description, and
		// GetPrefsData returns the same order. At least six entries are required, and commit
		// writes synchronously.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor PEdit = prefs.edit();
		PEdit.putString("weather_createdate", prefsValues[0]);
		PEdit.putString("weather_city", prefsValues[1]);
		PEdit.putString("weather_temperature", prefsValues[2]);
		PEdit.putString("weather_weatherstart", prefsValues[3]);
		PEdit.putString("weather_weatherend", prefsValues[4]);
		PEdit.putString("weather_weather", prefsValues[5]);
		PEdit.commit();
	}

	/**
	 * 获取天气城市数据。
	 */
	public String[] GetPrefsData(String city) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String[] prefsValues= new String[6];
		prefsValues[0] = prefs.getString("weather_createdate", "");
		prefsValues[1] = prefs.getString("weather_city", "");
		// Cached values count only for the same city; for any other city all six come back as
		// empty strings, so this method returns no values stored for another city.
		if(!prefsValues[1].equals(city)){
			prefsValues[0] = "";
			prefsValues[1] = "";
			prefsValues[2] = "";
			prefsValues[3] = "";
			prefsValues[4] = "";
			prefsValues[5] = "";
		}else{
			prefsValues[2] = prefs.getString("weather_temperature", "");
			prefsValues[3] = prefs.getString("weather_weatherstart", "");
			prefsValues[4] = prefs.getString("weather_weatherend", "");
			prefsValues[5] = prefs.getString("weather_weather", "");
		}
		return prefsValues;
	}


    /**
     * 天气预报城市代码。
     * 
     * @param cityname 城市名称
     */
    public String getWeatherCityCode(String cityname) {
        	@SuppressWarnings("unused")
			int counter = 0;
        	Resources r = getResources();
            // Scans weathercity start tags and returns the second attribute of the first tag whose
            // first attribute equals the name. It returns null when nothing matches or parsing
            // fails, and finally closes the parser on every path, including the early return.
            XmlResourceParser xrp = r.getXml(R.xml.weathercity);
            try {
                while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                        if (xrp.getName().equals("weathercity")) {
                            counter++;
                            if(xrp.getAttributeValue(0).equals(cityname)){
                            	return xrp.getAttributeValue(1);
                            }
                        }
                    } else if (xrp.getEventType() == XmlResourceParser.END_TAG) {
                    } else if (xrp.getEventType() == XmlResourceParser.TEXT) {
                    }
                    // Only next() advances the parser; the event type checks above just read the
                    // current event.
                    xrp.next();
                }
            } catch (XmlPullParserException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                xrp.close();
            }

        return null;
    }  

    

    /**
     * 异步执行任务。
     * 
     */
    public static class WebServiceTask extends AsyncTask<Void, Void, Object> {
        // 任务编号
        private int taskId;
        // 视图任务编号
        @SuppressWarnings("unused")
		private int viewTaskId;
        // 省份名称
        private String param;
        //上下文
        private Context context;
        //数据库字段值
        String[] fields= new String[11];
        //数据库字段值
        String[] prefsValues=new String[6];
        /**
         * These fields are set when the task is constructed, so Newdate is the creation day in
         * yyyy-MM-dd and where holds CityName as it was at that moment.
         */
        SimpleDateFormat    sDateFormat  =   new    SimpleDateFormat("yyyy-MM-dd");
        String   Newdate  =   sDateFormat.format(new Date());
        //sql语句
        String where = "city='"+CityName+"'";
        //weathercom天气是否连接正常
        Boolean errtype = true;
        //备用来源的天气数据，在后台线程取得，取不到时为 null
        JSONObject weathercomcn = null;

        /**
         * 构造函数
         * 
         * @param context 上下文
         * @param taskId 任务编号
         * @param viewTaskId 视图任务编号
         * @param params 省份名称
         */
        public WebServiceTask(Context context, int taskId, int viewTaskId,
                String... params) {
            this.taskId = taskId;
            this.viewTaskId = viewTaskId;
            // Only the first extra parameter is used, as the name passed to the web service; none
            // at all gives null.
            param = (params == null || params.length == 0) ? null : params[0];
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            Log.e("UIHelper", "onPreExecute");
        }

        @Override
        protected Object doInBackground(Void... params) {
            Log.e("UIHelper", "doInBackground");
            Object result = null;
            try {
                // Each task id selects one WeatherWebService call; an unknown id or a thrown
                // exception leaves result null.
                switch (taskId) {
                    case WeatherWebService.TASK_GETSUPPORTCITY:
                        result = WeatherWebService.getInstance().getSupportCity(
                                param);
                        break;
                    case WeatherWebService.TASK_GETSUPPORTDATASET:
                        result = WeatherWebService.getInstance()
                                .getSupportDataSet();
                        break;
                    case WeatherWebService.TASK_GETSUPPORTPROVINCE:
                        result = WeatherWebService.getInstance()
                                .getSupportProvince();
                        break;
                    case WeatherWebService.TASK_GETWEATHERBYCITYNAME:
                        result = WeatherWebService.getInstance()
                                .getWeatherbyCityName(param);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 主来源无数据或在维护时 onPostExecute 改用备用来源，它的网络请求也在这里做
            try {
                // This check matches the one in onPostExecute, so the second source is already
                // fetched when that method needs it. Any exception here is printed and leaves
                // weathercomcn null.
                if (result == null || ((String[]) result)[0].indexOf("系统维护") > -1
                        || ((String[]) result)[6].indexOf("免费用户") > -1) {
                    weathercomcn = WeatherWebService.getweatherList((AppContext) mContext.getApplicationContext(), CityCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            Log.e("UIHelper", "onPostExecute");
    		// A null result goes straight to the second source.
    		if(result!=null){    			
                String[] weatherInfo = (String[])result;              
                //从天气预报网站
                if(weatherInfo[0].indexOf("系统维护")>-1||weatherInfo[6].indexOf("免费用户")>-1){

                	//获取每天天气数据
                	getWeathercomcnData();

                }else{	                	
                	//天气城市
					fields[0] = "city";
	                // Only the first space-separated token of entry 1 is kept as the city. fields
	                // alternates column names at even indexes with values at odd ones.
	                fields[1] = weatherInfo[1].split(" ")[0];
	                //气温
					fields[2] = "temperature";
	                fields[3] = weatherInfo[5];
                   //天气图标1
					fields[4] = "weatherstart";
					fields[5]=weatherInfo[8];
                   //天气图标2
					fields[6] = "weatherend";
					fields[7]=weatherInfo[9];
                    //天气描述
					fields[8] = "weather";
					// The description is the second space-separated token of entry 6.
					fields[9]=weatherInfo[6].split(" ")[1];
					fields[10] = "CreateDate";

					//存取天气数据
					prefsValues[0]=Newdate;
					// prefsValues takes the odd-indexed values of fields in the order
					// SavePrefsData expects, with the creation date first.
					prefsValues[1]=fields[1];
					prefsValues[2]=fields[3];
					prefsValues[3]=fields[5];
					prefsValues[4]=fields[7];
					prefsValues[5]=fields[9];
			
					errtype = true;

            		//保存天气数据
            		SavePrefsData(prefsValues);
            		//初始化界面
            		weatherView.initWeatherView(prefsValues, errtype); 
                }
            } else {
            	getWeathercomcnData();
            }		
        }
        
        /**
         * Fallback source, keyed by the static CityCode and fetched in doInBackground. When it gave
         * nothing or a JSONException occurs, nothing is saved and the view is not updated.
         */
        private void getWeathercomcnData(){
			// weathercomcn is null when doInBackground skipped the second source or its fetch
			// failed; errtype then records the failure.
			if (weathercomcn == null) {
				errtype = false;
				return;
			}
			try {
				// getString throws JSONException for a missing key, caught below. The temperature
				// is joined as temp1/temp2, so 28 and 22 give 28/22.
				String city = weathercomcn.getString("city");
				//气温
				String temp1 = weathercomcn.getString("temp1")+"/"+weathercomcn.getString("temp2");
	           //天气图标1
				String weatherstart=weathercomcn.getString("img1");
	           //天气图标2
				String weatherend=weathercomcn.getString("img2");                    
	            //天气描述
				String weathertext=weathercomcn.getString("weather");

				//天气城市
				fields[0] = "city";
		        fields[1] = city.split(" ")[0];
		        //气温
				fields[2] = "temperature";
		        fields[3] = temp1;
		       //天气图标1
				fields[4] = "weatherstart";
				fields[5]=weatherstart;
		       //天气图标2
				fields[6] = "weatherend";
				fields[7]=weatherend;
		        //天气描述
				fields[8] = "weather";
				fields[9]=weathertext;
				fields[10] = "CreateDate";

				//存取天气数据
				prefsValues[0]=Newdate;
				// Same six-value order as the first source, so GetPrefsData reads both alike.
				prefsValues[1]=fields[1];
				prefsValues[2]=fields[3];
				prefsValues[3]=fields[5];
				prefsValues[4]=fields[7];
				prefsValues[5]=fields[9];
				errtype = true;
            	//保存天气数据
            	SavePrefsData(prefsValues);
            	//初始化界面
            	weatherView.initWeatherView(prefsValues, true); 
			} catch (JSONException e) {
				errtype = false;
			}
        }
        
    }
}
