/*
 * Loads one page of a channel's content list as a ContentListEntity, either from a configured
 * custom provider or by building request parameters and passing them to getDataFromCachedOrServer.
 * getInfoList and getMoreInfoList differ only in the flag given to getPageNumber and in which
 * custom-provider method they call.
 */
package com.melleren.app.widgets.providers;

import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.ContentListEntity;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ZakerContentListDataProvider extends
        BaseDataProvider<ContentListEntity> {

    private int channelId;
    private Map<String, Object> mParams;
    /**
     * Items per request, sent as pagesize; 6 unless setPageSize changes it before the next load.
     */
    private int pageSize = 6;

    public int getChannelId() {
        return channelId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {

        return pageSize;
    }

    public ZakerContentListDataProvider(BaseView parentContext, int channelId) {
        super(parentContext);
        this.channelId = channelId;
    }

    public ZakerContentListDataProvider(BaseView parentContext, int channelId,
                                        Map<String, Object> mParams) {
        super(parentContext);
        this.channelId = channelId;
        this.mParams = mParams;
    }

    public ContentListEntity getInfoList() {
        ContentListEntity cle = null;
        if (this.getCustomDataProvider() != null) {
            cle = (ContentListEntity) this.getCustomDataProvider().getNormalData();
        } else {
            // A fresh map each call: caller params are copied first, so channelid, pagesize and
            // pageno override same-named caller keys, and the caller's map is only read.
            Map<String, Object> params = new HashMap<String, Object>();
            if (mParams != null) {
                params.putAll(mParams);
            }
            params.put("channelid", this.channelId);
            params.put("pagesize", getPageSize());
            params.put("pageno", this.getPageNumber(true));
            cle = this.getDataFromCachedOrServer(params);
        }
        return cle;
    }

    public ContentListEntity getMoreInfoList() {
        ContentListEntity mEntity = null;
        if (this.getCustomDataProvider() != null) {
            // The custom provider's result is cast, so it must return a ContentListEntity.
            mEntity = (ContentListEntity) this.getCustomDataProvider()
                    .getMoreData(getPageNumber(false));
        } else {
            // Without a custom provider, the next page is asked for with the first page's params.
            Map<String, Object> params = new HashMap<String, Object>();
            if (mParams != null) {
                params.putAll(mParams);
            }
            params.put("channelid", this.channelId);
            params.put("pagesize", getPageSize());
            params.put("pageno", this.getPageNumber(false));
            mEntity = this.getDataFromCachedOrServer(params);
        }
        return mEntity;
    }
}
