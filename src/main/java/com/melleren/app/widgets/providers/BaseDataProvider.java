/*
 * Loads a JSON entity of the subclass's generic type from a raw resource file, the disk cache or
 * an HTTP call, and also serves data to a list as a BaseAdapter. The entity class is read from the
 * subclass's generic superclass. A lazily created template instance of that class supplies the
 * default API path, cache time and cache folder, unless setters override them. Each load passes
 * its result through the optional filter, stores it as the current entity, and posts it to the
 * optional entity binder 100 ms later. Adapter methods read a separate adapterData entity instead,
 * which is set through setAdapterData or pulled once from a custom data provider. The constructor
 * creates a Handler, so construct this on a thread that has a Looper.
 */
package com.melleren.app.widgets.providers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.melleren.app.common.AppContext;
import com.melleren.app.common.AppException;
import com.melleren.app.common.utils.FileUtils;
import com.melleren.app.common.utils.HttpUtils;
import com.melleren.app.common.utils.ReflectionUtils;
import com.melleren.app.common.utils.StringUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.BaseEntity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.Map;

/**
 * @名称：BaseDataProvider.java
 * @描述：数据加载的基本类
 */
public abstract class BaseDataProvider<T extends BaseEntity> extends BaseAdapter implements CustomAdapterData {

    private BaseView baseView = null;
    private BaseAdapter baseAdapter = null;
    private CustomDataProvider dataProvider = null;
    private CustomAdapterView viewGenerator = null;
    private EntityBinder entityBinder = null;
    private ViewDataItemBinder dataItemBinder = null;
    private BaseEntity baseEntity = null;
    private BaseEntity adapterData = null;
    /**
     * Holds -1 until setCacheTime is called. While it is -1, getIsCache asks the template entity.
     * getCacheTime treats any value of 0 or less as unset.
     */
    private long cacheTime = -1;
    private String cachedFolder = null;
    private String apiPath = null;
    /**
     * When true, the next fetchAndCacheData skips reading the cache and resets this flag, so only
     * one fetch bypasses the cache.
     */
    private boolean forceUpdateAndCache = false;
    /**
     * When true together with the force flag, the forced fetch writes its cache entry without
     * first clearing the whole cache folder. It is reset after one fetch.
     */
    private boolean forceUpdateAndCacheForSingleFile = false;
    private int pageNumber = 1;
    private int resourceLayoutId = -1;

    protected AppContext appContext = null;
    protected Context context = null;
    protected Handler handler;

    /**
     * Template instance of T, created once by newEntity and reused for every default lookup.
     */
    private BaseEntity newEntity = null;
    /**
     * Makes getAdapterData call the custom data provider's getNormalData only on its first use.
     */
    private boolean isLoadCustomDataProvider = false;

    private Resources resources;

    /**
     * baseView must be a View subclass, because it is cast to get the Context. The Handler is
     * bound to the looper of the constructing thread.
     */
    public BaseDataProvider(BaseView baseView) {
        this.baseView = baseView;
        this.context = ((View) baseView).getContext();
        this.appContext = (AppContext) ((View) baseView).getContext().getApplicationContext();
        this.baseAdapter = this;
        this.resources = context.getResources();
        this.handler = new Handler();
    }

    /**
     * Does nothing when no item binder is set; otherwise the binder runs on the handler thread 100
     * ms later.
     */
    protected void postViewDataItem(final Object data) {
        if (dataItemBinder != null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    dataItemBinder.bind(data);
                }
            }, 100);
        }
    }

    public void setViewDataItemBinderListener(ViewDataItemBinder listener) {
        dataItemBinder = listener;
    }

    public void setResourceLayoutId(int resourceLayoutId) {
        this.resourceLayoutId = resourceLayoutId;
    }

    public int getResourceLayoutId() {
        return resourceLayoutId;
    }

    public BaseView getView() {
        return baseView;
    }

    private FilterEntity filterListener;

    public void setFilterEntityListener(FilterEntity listener) {
        filterListener = listener;
    }

    public interface FilterEntity {
        public BaseEntity filter(BaseEntity entityData);
    }

    /**
     * The filter runs only on a non-null entity, and its result replaces the stored entity. A null
     * input clears any entity kept from an earlier load.
     */
    private T setEntity(BaseEntity baseEntity) {
        if (this.filterListener != null && baseEntity != null) {
            T resultEntity = (T) this.filterListener.filter(baseEntity);
            this.baseEntity = resultEntity;
        } else {
            this.baseEntity = baseEntity;
        }
        return this.baseEntity != null ? (T) this.baseEntity : null;
    }

    protected T getEntity() {
        return (T) baseEntity;
    }

    /**
     * A null argument leaves the adapter's data unchanged and just returns the current adapter,
     * which is this instance unless replaced.
     */
    public BaseAdapter getCustomAdapter(BaseEntity adapterData) {

        if (adapterData != null && baseAdapter instanceof CustomAdapterData) {
            ((CustomAdapterData) baseAdapter).setAdapterData(adapterData);
        }
        return baseAdapter;
    }

    /**
     * Accepts only adapters that implement CustomAdapterData, so getCustomAdapter and
     * getAdapterData can push data into whichever adapter is current.
     */
    public void setCustomAdapter(BaseAdapter adapter) {
        if (!(adapter instanceof CustomAdapterData)) {
            throw new ClassCastException(adapter.getClass().getName() + " have to implements CustomAdapterData.");
        } else {
            this.baseAdapter = adapter;
        }
    }

    public void setCustomDataProviderListener(CustomDataProvider listener) {
        this.dataProvider = listener;
    }

    public CustomDataProvider getCustomDataProvider() {
        return this.dataProvider;
    }

    public void setCustomAdapterViewListener(CustomAdapterView viewGenerator) {
        this.viewGenerator = viewGenerator;
    }

    protected CustomAdapterView getCustomAdapterView() {
        return this.viewGenerator;
    }

    public void setEntityBinderListener(EntityBinder entityBinder) {
        this.entityBinder = entityBinder;
    }

    /**
     * Sets both flags, so the next cached fetch skips the stored copy and rewrites only its own
     * entry without clearing the folder.
     */
    public void setForceUdpateAndCacheForSingleFile() {
        this.forceUpdateAndCache = true;
        this.forceUpdateAndCacheForSingleFile = true;
    }

    /**
     * pageUp true resets to page 1. Otherwise the counter is incremented before it is returned, so
     * from 1 the first call gives 2.
     */
    protected int getPageNumber(boolean pageUp) {
        if (pageUp) {
            pageNumber = 1;
            return pageNumber;
        } else {
            return ++pageNumber;
        }
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * The Handler is built on the calling thread, so end runs there, while start runs on a new
     * thread. The caller's thread needs a Looper.
     */
    public void run(final AsyncRun runner) {
        if (runner != null) {
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    runner.end(msg);
                }
            };
            new Thread() {
                public void run() {
                    Message msg = runner.start();
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    @SuppressWarnings("deprecation")
    public Display getDisplay() {
        WindowManager wm = (WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display;
    }

    /**
     * Parse errors are printed and leave the result null, which still goes through setEntity and
     * clears the stored entity.
     */
    public T getDataFromResFile(String fileName) {
        String json = FileUtils.getRawFileString(appContext, fileName);
        T baseEntity = null;
        if (json != null) {
            try {
                Class<T> t = getSubClass();
                baseEntity = JSON.parseObject(json, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        baseEntity = setEntity(baseEntity);
        if (entityBinder != null && baseEntity != null) {
            final T handlerT = baseEntity;
            handler.postDelayed(new Runnable() {
                public void run() {
                    entityBinder.bind(handlerT);
                }
            }, 100);
        }
        return baseEntity;
    }

    /**
     * Only fetchAndCacheData reads and clears the force flag. When caching is off for this entity,
     * the flag stays set until a later cached fetch.
     */
    public T getDataFromServer(Map<String, Object> params) {
        this.forceUpdateAndCache = true;
        return getDataFromCachedOrServer(params);
    }

    /**
     * Returns null without any request when there is no API path or the template cannot be
     * created. The cached path always uses POST. Request or parse exceptions are only logged, and
     * a null result still goes through setEntity.
     */
    public T getDataFromCachedOrServer(Map<String, Object> params) {
        BaseEntity baseEntity = null;
        String url = getAPIPath();
        T t = newEntity();
        if (url != null && t != null) {
            boolean isCache = getIsCache();
            try {
                Class<T> classType = getSubClass();
                if (isCache) {
                    baseEntity = fetchAndCacheData(appContext, true, url, params, null);
                } else {
                    String content = HttpUtils.http_post(appContext, url, params, null);
                    baseEntity = JSON.parseObject(content, classType);
                }
            } catch (AppException e) {
                Log.d("Deserialize", String.valueOf(e.getMessage()));
            } catch (Exception e) {
                Log.d("Deserialize", String.valueOf(e.getMessage()));
            }
            baseEntity = setEntity(baseEntity);
            if (entityBinder != null && baseEntity != null) {
                final T handlerT = (T) baseEntity;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        entityBinder.bind(handlerT);
                    }
                }, 100);
            }
        }
        return (T) baseEntity;
    }

    /**
     * Reads only the disk cache and never the network. An entry whose stored cache time is before
     * now is still returned, but it is marked through setExpiry(true) first.
     */
    public T getDataFromCached(Map<String, Object> params) {
        T baseEntity = null;
        String url = getAPIPath();
        try {
            Class<T> t = getSubClass();
            T newEntity = newEntity();
            // Defaults the template's cache folder to the entity class's simple name, for example
            // ChannelEntity. getCachedFolder falls back to that name when no folder was set.
            if (newEntity.getCachedFolder() == null || newEntity.getCachedFolder().equals("")) {
                newEntity.setCachedFolder(t.getSimpleName());
            }
            String cacheKey = createCacheKey(url, params);
            String cacheContent = appContext.getDiskCache(cacheKey, getCachedFolder());
            if (cacheContent != null) {
                baseEntity = JSON.parseObject(cacheContent, t);
                // Both methods are found by reflection, so the entity class needs getCacheTime
                // returning a Long and setExpiry taking a boolean.
                Method methodGet = ReflectionUtils
                        .findOnlyMethod(t, "getCacheTime");
                Object value = methodGet.invoke(baseEntity);
                Long time = ((Long) value).longValue();
                if (time < new Date().getTime()) {
                    Method methodSet = ReflectionUtils.findOnlyMethod(t, "setExpiry");
                    methodSet.invoke(baseEntity, true);
                }
            }


        } catch (IOException e) {
            Log.d("Deserialize", String.valueOf(e.getMessage()));
        } catch (Exception e) {
            Log.d("GET DATA", String.valueOf(e.getMessage()));
        }
        baseEntity = setEntity(baseEntity);
        if (entityBinder != null && baseEntity != null) {
            final T handlerT = baseEntity;
            handler.postDelayed(new Runnable() {
                public void run() {
                    entityBinder.bind(handlerT);
                }
            }, 100);
        }
        return baseEntity;
    }

    /**
     * T needs an accessible no-arg constructor. On failure this returns null, and the next call
     * tries again.
     */
    protected T newEntity() {
        try {
            if (newEntity == null) {
                Class<T> t = getSubClass();
                newEntity = t.newInstance();
            }
            return (T) newEntity;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected Resources getResources() {
        return this.resources;
    }

    /**
     * Looks the name up among the app package's drawable resources.
     */
    public Drawable getDrawable(String name) {
        return getResources().getDrawable(getResources().getIdentifier(name, "drawable", appContext.getPackageName()));
    }


    /**
     * Example: base "api/list" with params {channelid=5} becomes "api/list?&channelid=5", the
     * replace turns that into "api/list?channelid=5", and the result is MD5-hashed. With null
     * params only the base URL is hashed. Parameter order follows the map's iteration order.
     */
    private String createCacheKey(String baseUrl, Map<String, Object> params) {
        StringBuilder url = new StringBuilder(baseUrl);
        if (params != null) {
            if (url.indexOf("?") < 0)
                url.append('?');
            for (String name : params.keySet()) {
                url.append('&');
                url.append(name);
                url.append('=');
                url.append(String.valueOf(params.get(name)));
            }
        }
        String temp_url = url.toString().replace("?&", "?");
        return StringUtils.md5(temp_url);
    }

    /**
     * An explicit path set with setAPIPath wins; otherwise the template entity's path is used.
     */
    public String getAPIPath() {
        if (this.apiPath != null) {
            return this.apiPath;
        } else {
            T t = newEntity();
            if (t != null) {
                return t.getAPIPath();
            }
        }
        return null;
    }

    public void setAPIPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * The value is in seconds, since fetchAndCacheData multiplies it by 1000. A positive override
     * wins, then the template's default; -1 means no template.
     */
    public long getCacheTime() {
        if (this.cacheTime > 0) {
            return this.cacheTime;
        } else {
            T t = newEntity();
            if (t != null) {
                return t.getDefaultCachedTime();
            }
        }
        return -1;
    }

    /**
     * At -1 the template decides. An explicit value turns caching on only when it is above 1, so 0
     * and 1 both disable it.
     */
    public boolean getIsCache() {
        if (cacheTime == -1) {
            T t = newEntity();
            return t.isCacheFile();
        } else {
            return cacheTime > 1;
        }
    }

    public void setCachedFolder(String cachedFolder) {
        this.cachedFolder = cachedFolder;
    }

    public String getCachedFolder() {
        if (this.cachedFolder != null) {
            return this.cachedFolder;
        } else {
            T t = newEntity();
            if (t != null) {
                return t.getCachedFolder();
            }
        }
        return null;
    }

    /**
     * Returns a cached entity when it is still fresh, or when it is stale but there is no network.
     * Otherwise it requests the data, returns the parsed result and writes the cache on a
     * background thread.
     */
    private T fetchAndCacheData(final AppContext context, Boolean isPost, String url,
            Map<String, Object> params, Map<String, File> files) {
        T baseEntity = null;
        try {
            Class<T> t = getSubClass();
            final String cacheKey = createCacheKey(url, params);
            final String cachedFolder;
            final long defaultCachedTime;
            // Keeps the force state before the flag is reset below, so the later folder-clearing
            // decision can still see it.
            boolean newForce = this.forceUpdateAndCache;
            String cacheContent = null;
            T newEntity = newEntity();
            if (newEntity.getCachedFolder() == null || newEntity.getCachedFolder().equals("")) {
                newEntity.setCachedFolder(t.getSimpleName());
            }
            cachedFolder = this.getCachedFolder();
            defaultCachedTime = this.getCacheTime();
            if (!forceUpdateAndCache) {
                cacheContent = context.getDiskCache(cacheKey, cachedFolder);
            } else {
                newForce = true;
                forceUpdateAndCache = false;
            }
            if (cacheContent != null) {
                baseEntity = JSON.parseObject(cacheContent, t);
                Method methodGet = ReflectionUtils.findOnlyMethod(t, "getCacheTime");
                Object value = methodGet.invoke(baseEntity);
                Long time = ((Long) value).longValue();
                // Example: with a cache time of 600, a written entry stores now + 600000 ms, and
                // it is served until the clock passes that value.
                if (time >= new Date().getTime()) {
                    return baseEntity;
                } else if (!appContext.isNetworkConnected()) {
                    return baseEntity;
                }
            }

            String content;
            if (isPost) {
                content = HttpUtils.http_post(context, url, params, files);
            } else {
                content = HttpUtils.http_get(context, url);
            }
            baseEntity = JSON.parseObject(content, t);
            // A second parse gives the writer thread its own copy to stamp with setCacheTime, so
            // the returned entity is not changed from another thread.
            final T threadT = JSON.parseObject(content, t);
            // The whole folder is cleared only for a forced fetch that is not a single-file fetch.
            final boolean clearFolder = newForce && !forceUpdateAndCacheForSingleFile;
            forceUpdateAndCacheForSingleFile = false;
            // The caller does not wait for this write. Its failures are only logged, so the next
            // read may find no entry.
            new Thread() {
                public void run() {
                    try {
                        if (clearFolder) {
                            context.clearCacheFolder(cachedFolder);
                        }
                        Method methodSet = ReflectionUtils.findOnlyMethod(t, "setCacheTime");
                        methodSet.invoke(threadT, new Date().getTime() + (defaultCachedTime * 1000));
                        String jsonString = JSON.toJSONString(threadT);
                        context.setDiskCache(cacheKey, jsonString, cachedFolder);
                    } catch (Exception e) {
                        Log.d("CACHE FILE", String.valueOf(e.getMessage()));
                    }
                }
            }.start();
        } catch (Exception e) {
            Log.d("GET DATA", String.valueOf(e.getMessage()));
        }
        return baseEntity;
    }

    /**
     * Requires the runtime class to declare BaseDataProvider<X> with a concrete X as its direct
     * superclass. For example, ChannelListDataProvider gives ChannelEntity.
     */
    private Class<T> getSubClass() {
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> t = (Class<T>) pt.getActualTypeArguments()[0];
        return t;
    }

    /**
     * On first use with a custom data provider, that provider's normal data goes to the current
     * adapter. This returns this instance's own adapterData, which only matches the pushed data
     * while this instance is the adapter.
     */
    protected T getAdapterData() {
        if (getCustomDataProvider() != null && !isLoadCustomDataProvider) {
            isLoadCustomDataProvider = true;
            BaseEntity mBaseEntity = getCustomDataProvider().getNormalData();
            if (baseAdapter instanceof CustomAdapterData) {
                CustomAdapterData customAdapterData = (CustomAdapterData) baseAdapter;
                customAdapterData.setAdapterData(mBaseEntity);
            }
        }
        return (T) adapterData;
    }

    @Override
    public void setAdapterData(BaseEntity baseEntity) {
        adapterData = baseEntity;
    }

    /**
     * Notifies the current adapter, which may be a replacement set through setCustomAdapter.
     */
    @Override
    public void notifyAdapterDataChanged() {
        getCustomAdapter(null).notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no data, this reports no items.
        return getAdapterData() != null ? getAdapterData().getDataSize() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions wrap modulo the data size; for example, with 4 items position 9 gives item 1.
        // With no data the position itself is returned.
        return getAdapterData() != null ? getAdapterData().getDataItem(position % getAdapterData().getDataSize()) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when there is no data or no view generator; subclasses override this to build
     * their own rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAdapterData() != null && viewGenerator != null ?
                viewGenerator.getView(getAdapterData(), position, convertView, parent) : null;
    }
}
