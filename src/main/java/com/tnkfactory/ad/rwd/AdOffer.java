/*
 * Holds the state of one ad offer, which applyValueObject fills from a server response during
 * loadAd or reloadAd. Market, attendance and video-pay requests go through AdService's AdRequester
 * and add to that state. Every int-returning request stores the server's ret_cd and ret_msg in
 * retCode and retMessage and returns retCode, using 99 when the response is null or empty or when
 * anything is thrown. Only the two market-info loaders set mktId, mktAppId and apkKey, so one of
 * them must run before buildAdUrl or openAd. Offers sort by descending rank through compareTo.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class AdOffer implements Comparable<AdOffer> {
    /** 광고 생성 시각 */
    protected long gen_mills = 0;

    /** 사용여부(광고노출 설정) Y/N */
    protected String useYn = "Y";
    /** 앱 아이디 */
    protected long appId = 0;
    /** 앱 이름(프로모션 타이틀) */
    protected String title = "";
    /** 앱 서브 타이틀 */
    protected String subtitle = "";
    /** 디바이스 OS 타입 */
    protected String osType = "A";
    /** 앱 패키지명 */
    protected String appPkg;
    /** 앱 소개글(프로모션 설명) */
    protected String appDesc = null;
    protected String joinDesc = null; // 참여 페이지 설명글

    /** 앱 아이콘 URL */
    protected String iconUrl;
    /** 앱 별점 */
    protected int starRate = 0;
    /** 앱 스타일 정보 */
    protected int styleInfo = 0;
    /** 앱 업데이트 날짜 */
    protected long updateDate;
    /** 뱃지태그 */
    protected int badgeTag = 0;

    /**
     * Defaults to "N" and is replaced from the no_inst key in applyValueObject.
     */
    protected String noInstall = "N";
    /** 크리에이티브 이미지 url */
    protected String imgUrl = null;
    /** 크리에이티브 수정날짜 */
    protected long imgDate = 0;
    /** 비디오 url */
    protected String videoUrl = null;
    /** 추가 정보 사용 여부  Y/N */
    protected String infoYn = null;
    /** 추가 정보 id */
    protected int infoId = 0;

    /** 경유 URL */
    protected String clickUrl = null;
    /** 무료 Y 유료 N */
    protected String freeYn = "Y";
    /** 설치필터앱 목록 */
    protected String instAppsNot;
    /**
     * Read from inst_apps_or1, inst_apps_or2 and inst_apps_and with no fallback argument, like
     * instAppsNot above.
     */
    protected String instAppsOr1;
    protected String instAppsOr2;
    protected String instAppsAnd;
    /**
     * Read from ia_or1_cnt and ia_or2_cnt with a fallback of 0, not the previous value, so a
     * response without these keys resets them.
     */
    protected int installOr1Count;
    protected int installOr2Count;
    /**
     * The default is 7 * 24 = 168 hours until valid_hour replaces it.
     */
    protected int validHour = 7 * 24; // 유효 시간(시간 단위)
    protected String trType = "P"; // 트래킹 방식
    /**
     * Also decides which impression call sendImpression makes, and it is passed as the type of
     * every campaign item built in applyValueObject.
     */
    protected int adType; // 광고종류
    protected int adForm; // 광고 형태
    protected int cmpnType; // 캠페인 유형
    protected boolean pendingFlag = false;
    /**
     * Holds one item per response row. The copy constructor duplicates each item, and
     * sendImpression, attend and checkAttend read the first element.
     */
    protected List<AdCampaignItem> campaignItems = new ArrayList<>();
    /** 웹뷰 사용 여부 Y/N */
    protected String webviewYn = "Y";
    /** weight */
    protected int weight = 1;
    protected int extraFlag = 0;
    /** 액션 아이디 */
    protected int actionId = -1;
    /**
     * Set from clck_dt and actn_dt in applyValueObject, keeping the previous value when a key is
     * absent.
     */
    protected long clickDate = 0;
    protected long actionDate = 0;
    /**
     * The sort key used by compareTo; a larger rank sorts first.
     */
    protected long rank = 0;
    /** 마켓 앱 아이디 또는 URL */
    protected String mktAppId;
    /** 마켓 구분 */
    protected String mktId;
    /** 설치추적키 */
    protected String apkKey;
    /** 서버 결과코드 */
    protected int retCode;
    /** 서버 결과메시지 */
    protected String retMessage;
    /**
     * Set by attend from left_hour and attnd_dt, but only when the attend response is non-empty.
     */
    protected String leftHour = null;
    protected long attendDate = 0;
    /**
     * 생성자
     */
    protected AdOffer() {
        // do nothing.
    }

    /**
     * 생성자
     */
    protected AdOffer(AdOffer o) {
        // A null source yields an offer with appId 0 and every other field at its initial value.
        if (o == null) {
            this.appId = 0;
            return;
        }

        this.retCode = o.retCode;
        this.retMessage = o.retMessage;

        // A failed source copies only its result code and message, and no ad data.
        if (this.retCode != 0) {
            return;
        }

        this.useYn = o.useYn;
        this.appId = o.appId;
        this.title = o.title;

        this.subtitle = o.subtitle;

        this.osType = o.osType;
        this.appPkg = o.appPkg;

        this.appDesc = o.appDesc;
        this.joinDesc = o.joinDesc;

        this.starRate = o.starRate;
        this.styleInfo = o.styleInfo;

        this.updateDate = o.updateDate;
        this.badgeTag = o.badgeTag;

        this.noInstall = o.noInstall;
        this.imgUrl = o.imgUrl;
        this.imgDate = o.imgDate;

        this.videoUrl = o.videoUrl;
        this.infoYn = o.infoYn;
        this.infoId = o.infoId;

        this.clickUrl = o.clickUrl;
        this.freeYn = o.freeYn;

        this.instAppsNot = o.instAppsNot;
        this.instAppsOr1 = o.instAppsOr1;
        this.instAppsOr2 = o.instAppsOr2;
        this.instAppsAnd = o.instAppsAnd;
        this.installOr1Count = o.installOr1Count;
        this.installOr2Count = o.installOr2Count;

        this.validHour = o.validHour;
        this.trType = o.trType;

        this.adType = o.adType;
        this.adForm = o.adForm;

        this.cmpnType = o.cmpnType;

        // Each item is rebuilt with the AdCampaignItem copy constructor so the two offers share
        // neither the list nor its items.
        for (int i = 0; i < o.campaignItems.size(); i++) {
            AdCampaignItem ci = new AdCampaignItem(o.campaignItems.get(i));
            campaignItems.add(ci);
        }

        // iconUrl, gen_mills, extraFlag, pendingFlag, the market fields and the attendance results
        // are not copied here, so they keep their initial values.
        this.weight = o.weight;
        this.webviewYn = o.webviewYn;
        this.actionId = o.actionId;
        this.clickDate = o.clickDate;
        this.actionDate = o.actionDate;
        this.rank = o.rank;
    }

    /**
     * Sends appId and actionId together with the caller's u, a and p, and stores mktAppId, mktId
     * and apkKey whatever ret_cd is. webviewYn falls back to "Y" rather than its previous value. A
     * null response throws inside the try, so it ends, like any other Throwable, with retCode 99
     * and the exception text in retMessage.
     */
    protected int loadMarketInfo(Context context, int u, int a, String p) {
        try {
            AdRequester request = AdService.getInstance(context).getRequester();

            ValueObject data = request.requestMarketInfo(context, this.appId, u, a, p, this.actionId);

            this.retCode = data.getInt("ret_cd");
            this.retMessage = data.getString("ret_msg");

            this.mktAppId = data.getString("mkt_app_id");
            this.mktId = data.getString("mkt_id");
            this.apkKey = data.getString("apk_key");
            this.webviewYn = data.getString("webview_yn", "Y");
        }
        catch (Throwable ex) {
            this.retCode = 99;
            this.retMessage = ex.toString();
            Logger.e(ex.toString());
        }

        return this.retCode;
    }

    /**
     * A null or empty response zeroes appId and leaves every other field, including retCode,
     * unchanged. A non-zero ret_cd stores the code and message and stops before any ad field
     * changes. Most other keys fall back to the field's current value, so absent keys keep earlier
     * data.
     */
    void applyValueObject(ValueObject data) {

        if (data == null || data.size() == 0) {
            this.appId = 0;
            return;
        }

        this.retCode = data.getInt("ret_cd");
        this.retMessage = data.getString("ret_msg");

        if (retCode != 0) {
            return;
        }
        this.useYn = data.getString("use_yn", this.useYn);
        this.appId = data.getLong("app_id", this.appId);

        this.title = data.getString("app_nm", this.title);
        this.subtitle = data.getString("corp_desc", this.subtitle);

        this.osType = data.getString("os_type", this.osType);
        this.appPkg = data.getString("app_pkg", this.appPkg);
        this.appDesc = data.getString("app_desc", this.appDesc);

        this.joinDesc = data.getString("join_desc", this.joinDesc);
        this.starRate = data.getInt("star_rate", this.starRate);

        this.styleInfo = data.getInt("style_info", this.styleInfo);

        this.updateDate = data.getLong("updt_dt", this.updateDate);
        this.badgeTag = data.getInt("badge_tag", this.badgeTag);

        this.noInstall = data.getString("no_inst", this.noInstall);
        this.imgUrl = data.getString("img_url", this.imgUrl);
        // fad_url is read after img_url with imgUrl as its fallback, so when both keys are present
        // fad_url wins.
        this.imgUrl = data.getString("fad_url", this.imgUrl);

        this.imgDate = data.getLong("img_dt", this.imgDate);

        this.videoUrl = data.getString("vdo_url", this.videoUrl);
        this.infoYn = data.getString("info_yn", this.infoYn);
        this.infoId = data.getInt("info_id", this.infoId);

        // clck_url is read with no fallback argument, unlike most neighbouring keys.
        this.clickUrl = data.getString("clck_url");
        this.freeYn = data.getString("free_yn", freeYn);

        this.instAppsNot 	= data.getString("inst_apps_not");
        this.instAppsOr1 	= data.getString("inst_apps_or1");
        this.instAppsOr2 	= data.getString("inst_apps_or2");
        this.instAppsAnd 	= data.getString("inst_apps_and");

        this.installOr1Count 	= data.getInt("ia_or1_cnt", 0);
        this.installOr2Count 	= data.getInt("ia_or2_cnt", 0);

        this.validHour = data.getInt("valid_hour", this.validHour);
        this.trType = data.getString("tr_type", this.trType);
        this.adType = data.getInt("ad_type", this.adType);
        this.adForm = data.getInt("ad_form", this.adForm);
        this.cmpnType = data.getInt("cmpn_type", this.cmpnType);

        // adType is assigned above, before this loop, because each row becomes an AdCampaignItem
        // of that type. Clearing the list first keeps a reload from appending to old items; for
        // example, a response with two rows leaves exactly two items.
        campaignItems.clear();
        for (int i = 0; i < data.size(); i++) {
            AdCampaignItem ci = new AdCampaignItem(adType, data.getRowAsVo(i));
            campaignItems.add(ci);
        }

        this.weight = data.getInt("weight", this.weight);
        this.webviewYn = data.getString("webview_yn", this.webviewYn);


        this.iconUrl = data.getString("icon_url", this.iconUrl);


        this.actionId = data.getInt("actn_id", this.actionId);

        this.clickDate = data.getLong("clck_dt", this.clickDate);
        this.actionDate = data.getLong("actn_dt", this.actionDate);

        this.rank = data.getLong("rank", this.rank);
    }

    /**
     * Works like loadMarketInfo but calls requestMarketInfoSimple, which takes u, l and p and no
     * actionId. It has the same fallback to "Y" for webviewYn and the same result of 99 on any
     * Throwable.
     */
    protected int loadMarketInfoSimple(Context context, int u, int l, String p) {
        try {
            AdRequester request = AdService.getInstance(context).getRequester();

            ValueObject data = request.requestMarketInfoSimple(context, this.appId, u, l, p);

            this.retCode = data.getInt("ret_cd");
            this.retMessage = data.getString("ret_msg");

            this.mktAppId = data.getString("mkt_app_id");
            this.mktId = data.getString("mkt_id");
            this.apkKey = data.getString("apk_key");
            this.webviewYn = data.getString("webview_yn", "Y");
        }
        catch (Throwable ex) {
            this.retCode = 99;
            this.retMessage = ex.toString();
            Logger.e(ex.toString());
        }
        return this.retCode;
    }

    /**
     * 광고의 상세데이터를 서버로부터 가져온다.
     *
     * @param context
     * @param mode
     * @return 성공이면 0을 반환, 아니면 오류코드를 반환.
     */
    protected int loadAd(Context context, int mode) {
        try {
            AdRequester req = AdService.getInstance(context).getRequester();
            ValueObject vo = req.requestAdDetail(context, this.appId, mode, this.actionId);

            // An empty or null detail response sets retCode 99 without changing retMessage or any
            // ad field.
            if (vo == null || vo.size() == 0) {
                retCode = 99;
                return retCode;
            }

            // This must run before the cache check so that appId and updateDate come from the
            // response. If ret_cd is non-zero, applyValueObject stops early, the check uses the
            // older values, and that code is returned.
            applyValueObject(vo);

            // loadMaterial is called only when MaterialCache holds nothing for this appId at this
            // updateDate.
            if (MaterialCache.getInstance().getMaterial(context, appId, updateDate) == null) {
                MaterialCache.getInstance().loadMaterial(context, appId);
            }

        } catch (Throwable ex) {
            this.retCode = 99;
            this.retMessage = ex.toString();
            Logger.e(ex.toString());
        }

        return retCode;
    }

    /**
     * 광고의 상세데이터를 서버로부터 다시 가져온다.
     *
     * @param context
     * @param mode
     * @return 성공이면 0을 반환, 아니면 오류코드를 반환.
     */
    protected int reloadAd(Context context, int mode) {
        // Differs from loadAd only in calling requestAdReload, which takes no actionId.
        try {
            AdRequester req = AdService.getInstance(context).getRequester();
            ValueObject vo = req.requestAdReload(context, this.appId, mode);

            if (vo == null || vo.size() == 0) {
                retCode = 99;
                return retCode;
            }

            applyValueObject(vo);


            if (MaterialCache.getInstance().getMaterial(context, appId, updateDate) == null) {
                MaterialCache.getInstance().loadMaterial(context, appId);
            }

        } catch (Throwable ex) {
            this.retCode = 99;
            this.retMessage = ex.toString();
            Logger.e(ex.toString());
        }

        return retCode;
    }

    /**
     * 지면의 광고출력을 서버에 impression logging 하는 함수.
     *
     * @param context
     * @param adspaceKey
     */
    protected void sendImpression(Context context, int u, int mode, String adspaceKey) {

        // adType 1 sends a plain impression, and adType 2 sends a video impression with videoYn
        // "Y" when videoUrl is set, plus infoId; any other adType sends nothing. Both calls use
        // the first campaign item's actionId, so an empty list throws an
        // IndexOutOfBoundsException, which the catch logs. retCode is not touched here.
        try {

            AdRequester request = AdService.getInstance(context).getRequester();

            if (adType == 1) {
                request.sendImpression( context,
                        this.appId,
                        this.campaignItems.get(0).actionId,
                        u,
                        mode,
                        adspaceKey
                );
            } else if (adType == 2) {
                String videoYn = videoUrl != null ? "Y" : "N";
                request.sendVideoImpression( context,
                        this.appId,
                        this.campaignItems.get(0).actionId,
                        u,
                        mode,
                        adspaceKey,
                        videoYn,
                        infoId
                );


            }

        } catch (Exception ex) {
            Logger.e("SIP " + ex.toString());
        }
    }

    /** {@inheritDoc} */
    @Override
    public int compareTo(AdOffer lhs) {

        // For example, rank 5 against rank 3 returns -1, so the offer with rank 5 sorts first;
        // equal ranks return 0.
        if (rank > lhs.rank) {
            return -1;
        }
        else if (rank == lhs.rank) {
            return 0;
        }

        return 1;
    }

    /** {@inheritDoc} */
    public String toString() {

        // For example, adType 1, appId 5, title "A", subtitle "B" and one item give "{(1)
        // app_id=5,title=A,subtitle=B(10:...),gen_mills=0}", with each item's own string appended
        // in list order.
        StringBuilder sb = new StringBuilder();

        sb.append("{(").append(adType).append(")")
                .append(" app_id=").append(appId)
                .append(",title=").append(title)
                .append(",subtitle=").append(subtitle);

        for (AdCampaignItem ci : this.campaignItems) {
            sb.append(ci.toString());
        }

        sb.append(",gen_mills=").append(gen_mills)
                .append("}");

        return sb.toString();

    }


    /**
     * 출석 참여를 서버에 요청한다.
     * @param context 활동 정보
     */
    protected int attend(Context context) {
        // Sends the first campaign item's campaignId and actionId, the package code of appPkg and
        // the stored attend id for appId. An empty response sets 99 but keeps the old retMessage,
        // leftHour and attendDate, and an empty item list ends in the catch with 99.
        try {
            AdRequester request = AdService.getInstance(context).getRequester();


            long campaignId = campaignItems.get(0).campaignId;
            int actionId = campaignItems.get(0).actionId;

            long pkgc = AdUtils.getPackageCode(context, appPkg);
            long attId = ActionStore.getAttendId(context, appId);

            ValueObject data = request.requestAttend(context, this.appId, campaignId, actionId, pkgc, attId);

            if (data == null || data.size() == 0) {
                retCode =  99;

            }
            else {
                retCode = data.getInt("ret_cd");
                retMessage = data.getString("ret_msg");

                leftHour = data.getString("left_hour");
                attendDate = data.getLong("attnd_dt");
            }

        } catch (Throwable ex) {
            retCode =  99;
            retMessage = ex.toString();
            Logger.e(ex.toString());
        }

        return retCode;
    }


    /**
     * 출석 상태를 서버에 조회한다.
     * @param context 활동 정보
     */
    protected int checkAttend(Context context) {
        // Uses the first campaign item's campaignId. An empty response sets 99 and keeps the
        // previous retMessage.
        try {
            AdRequester request = AdService.getInstance(context).getRequester();

            long campaignId = campaignItems.get(0).campaignId;

            ValueObject data = request.requestAttendCheck(context, this.appId, campaignId);

            if (data == null || data.size() == 0) {
                retCode = 99;

            } else {
                retCode = data.getInt("ret_cd");
                retMessage = data.getString("ret_msg");
            }

        } catch (Throwable ex) {
            retCode = 99;
            retMessage = ex.toString();
            Logger.e(ex.toString());
        }

        return retCode;
    }

    protected String buildAdUrl() {

        // Works on a local copy, so the mktAppId field is never changed. For example, "page?id=7"
        // with apkKey "k" becomes "page?id=7&adkey=k", and "page" becomes "page?adkey=k". A null
        // mktAppId is returned as null, and an empty apkKey leaves the value as it is.
        String mktAppId = this.mktAppId;

        // 설치추적키가 있으면 adkey 파라미터로 붙인다.
        if (mktAppId != null && !AdUtils.isEmpty(apkKey)) {
            if (mktAppId.contains("?")) {
                mktAppId += "&adkey=" + apkKey;
            }
            else {
                mktAppId += "?adkey=" + apkKey;
            }
        }

        return mktAppId;

    }


    /**
     * Opens the ad according to mktId. "W" builds the URL with buildAdUrl, while "T", "G", "K" and
     * "O" pass mktAppId to the matching AdUtils market call. Any other value, including null,
     * shows openFailMessage and returns null.
     */
    protected String openAd(Context context, ViewGroup container, AdLayout.OnCompleteListener l) {

        String adKey = null;

        if ("W".equals(mktId)) {

            String mktAppId = buildAdUrl();

            if (mktAppId == null) {
                AdUtils.showToast(context, AdMessages.getInstance().openFailMessage);
                return null;
            }

            if ("W".equals(osType) || container == null || mktAppId.startsWith("http://") || mktAppId.startsWith("https://")){
                adKey = AdUtils.openWebLink(context, mktAppId, false);
            } else {
                adKey = AdUtils.openAppLink(context, mktAppId, false);
            }

        }

        else if ("T".equals(mktId)) {
            adKey = AdUtils.openMarketT(context, mktAppId, false);

        }

        else if ("G".equals(mktId)) {
            adKey = AdUtils.openMarketG(context, mktAppId, false);

        }

        else if ("K".equals(mktId)) {
            adKey = AdUtils.openMarketK(context, mktAppId, false);

        }

        else if ("O".equals(mktId)) {
            adKey = AdUtils.openMarketO(context, mktAppId, false);

        }
        else {
            AdUtils.showToast(context, AdMessages.getInstance().openFailMessage);
            return null;
        }

        // 이벤트를 전달한다.
        if (adKey != null && l != null) {
            l.onComplete();
        }

        return adKey;
    }


    /**
     * 동영상 시청에 대한 포인트 지급 요청
     * @param context
     */
    public int requestPayForVideoView(Context context) {
        // A null or empty response returns 99 before any field is read. Codes 0 and 4 both record
        // an action in ActionStore under appId as a string, for example "42" for appId 42. Any
        // thrown error gives 99 and stores its text in retMessage.
        try {
            AdRequester request = AdService.getInstance(context).getRequester();

            ValueObject data = request.requestVideoPay(context, this.appId);
            if (data == null || data.size() == 0) {
                retCode = 99;
                return retCode;

            }
            retCode = data.getInt("ret_cd");
            retMessage = data.getString("ret_msg");

            if (retCode == 0 || retCode == 4) {
                String adKey = String.valueOf(appId);
                ActionStore.saveAction(context, adKey, 3, "__tnk_install_", null);
            }
        }
        catch (Throwable ex) {
            retCode = 99;
            retMessage = ex.toString();
            Logger.e(ex.toString());
        }

        return retCode;
    }

}
