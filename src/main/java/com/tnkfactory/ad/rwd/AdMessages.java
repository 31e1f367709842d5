/*
 * Keeps the default user-facing texts as public, mutable fields on one shared instance. An app can
 * replace any text at run time, and every caller then sees the new text.
 */
package com.tnkfactory.ad.rwd;

/**
 * User-facing texts. Placeholders in braces are replaced by the callers.
 */
public class AdMessages {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one set of texts.
     */
    protected static final AdMessages instance = new AdMessages();

    /** 태그 기본 형식 */
    public String tagNormalFormat = "{point}{unit}";
    /** 참여완료 태그 */
    public String tagCheckFormat = "참여완료";
    /** 출석 안내 */
    public String attendNoticeMessage = "매일 출석하면 포인트가 지급됩니다.";
    /** CPE 지급 안내 */
    public String cpeToastMessage = "참여를 완료하면 {unit}이(가) 지급됩니다.";
    /** CPI 즉시 지급 안내 */
    public String cpiToastMessage = "설치 후 실행하면 {unit}이(가) 바로 지급됩니다.";
    /** CPI 지급 안내 */
    public String cpiGuideMessage = "설치 후 실행하면 {unit}이(가) 지급됩니다. 지급까지 시간이 걸릴 수 있습니다.";
    /** 출석 일수 */
    public String attendCountMessage = "{attend}일째 출석";
    /** 광고 열기 실패 */
    public String openFailMessage = "광고를 열 수 없습니다.";

    public static AdMessages getInstance() {
        return instance;
    }
}
