/*
 * Shows the city's weather for today. It uses values cached by the data provider when they were
 * stored today, and otherwise starts a web-service task to fetch them. render inflates the layout,
 * looks up the views and fills in the date. A worker thread then reads the city name and the
 * cached array and posts a message to a handler. Message 1 fills the views from the cache, and
 * message 2 starts the fetch task for the city. The cached array holds the stored date at index 0,
 * followed by city, temperature, day image name, night image name and description.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.StringUtils;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.WeatherDataProvider;
import com.melleren.app.widgets.providers.WeatherWebService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 天气组件
 */
public class WeatherView extends LinearLayout implements BaseView {

    private WeatherDataProvider dataProvider;

    private Context mContext;

    private LinearLayout Weatherlayout;

    private LayoutInflater mInflater;
    // --天气数据--
    private String CreateDate = "";
    /**
     * Written by the worker thread before it posts, then read by the handler when it starts the
     * fetch.
     */
    private String CityName;

    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Computed once when the view is created, in year-month-day form, and compared with the cached
     * date.
     */
    private String Newdate = sDateFormat.format(new Date());// 当前系统时间

    private TextView temperature;// 温度
    private TextView weather_city;// 所在城市
    private TextView weatherDate;// 当前日期
    private ImageView weather_start;// 白天天气
    private ImageView weather_end;// 晚上天气
    private TextView weather;// 天气情况

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public WeatherView(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setDataProvider(BaseDataProvider<?> dataProvider) {
        this.dataProvider = (WeatherDataProvider) dataProvider;
    }

    @Override
    public void render() {
        // 初始化布局
        initView();

    }

    private void initView() {
        int WeatherlayoutId = R.layout.view_weather;
        // A provider value of -1 keeps the default weather layout.
        if (dataProvider.getResourceLayoutId() != -1) {
            WeatherlayoutId = dataProvider.getResourceLayoutId();
        }
        Weatherlayout = (LinearLayout) mInflater.inflate(
                WeatherlayoutId, null);
        this.addView(Weatherlayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        weather_city = (TextView) findViewById(R.id.weather_city);
        weatherDate = (TextView) findViewById(R.id.weather_date);
        // The date label shows the view's creation date, not the date stored with the cache.
        weatherDate.setText(Newdate);
        temperature = (TextView) findViewById(R.id.temperature);

        weather_start = (ImageView) findViewById(R.id.weather_start);
        weather_end = (ImageView) findViewById(R.id.weather_end);

        weather = (TextView) findViewById(R.id.weather);

        updateWeather();

    }

    private void updateWeather() {

        new Thread() {
            public void run() {
                CityName = dataProvider.getCityName();

                String[] prefsValues = dataProvider.GetPrefsData(
                        CityName);

                // Index 0 is the date the values were stored. If it is empty or any day other than
                // today, message 2 triggers a fetch; if it equals today, message 1 shows the
                // cache.
                CreateDate = prefsValues[0];
                if (StringUtils.isEmpty(CreateDate)) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = prefsValues;
                    myHandler.sendMessage(msg);
                } else {
                    // 存储日期为当天时直接显示缓存数据
                    if (CreateDate.equals(Newdate)) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = prefsValues;
                        myHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = prefsValues;
                        myHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Created along with the view, so it handles messages on the thread that constructed the view,
     * where updating views is allowed.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initWeatherView((String[]) msg.obj, true);

            } else if (msg.what == 2) {
                try {
                    // Any exception from creating or starting the task is printed and otherwise
                    // ignored.
                    WeatherDataProvider.WebServiceTask weatherWebServiceTask = new WeatherDataProvider.WebServiceTask(mContext,
                            WeatherWebService.TASK_GETWEATHERBYCITYNAME, 2, CityName);
                    weatherWebServiceTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * 天气数据
     *
     * @param prefsValues
     * @param flag
     */
    public void initWeatherView(String[] prefsValues, Boolean flag) {

        // With flag false nothing is updated; indices 1 to 5 fill city, temperature, day image,
        // night image and description.
        if (flag) {
            weather_city.setText(prefsValues[1]);
            temperature.setText(prefsValues[2]);
            weather_start.setImageResource(getImageResIdByName(prefsValues[3]));
            weather_end.setImageResource(getImageResIdByName(prefsValues[4]));
            weather.setText(prefsValues[5]);
        }
    }

    /**
     * 动态获取图片名
     *
     * @param name
     * @return
     */
    private int getImageResIdByName(String name) {
        // Drops the last four characters and adds the prefix "b_", so a name "12.gif" looks up
        // drawable "b_12". An unknown name yields 0, and a name shorter than four characters
        // throws StringIndexOutOfBoundsException.
        return getResources().getIdentifier(
                String.format("b_%1$s", name.substring(0, name.length() - 4))
                , "drawable", mContext.getPackageName());

    }
}
