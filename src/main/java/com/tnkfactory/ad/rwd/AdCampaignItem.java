/*
 * Holds one campaign action of an ad: its ids, action and user descriptions, and a point amount
 * with its unit. An item comes from a server ValueObject through parseFrom, from another item
 * through the copy constructor, or from a Parcel, and readFromParcel must read fields in the order
 * writeToParcel writes them. getDescription picks the text shown to the user from type, actionId,
 * userDesc, style resources and AdMessages.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.ad.TnkStyle;
import com.tnkfactory.framework.vo.ValueObject;

public class AdCampaignItem implements Parcelable {
    /** 광고 타입 */
    protected int type = 0;

    /** 광고 아이디  */
    protected long appId = 0;

    /** 캠페인 아이디. 값이 없으면 appId와 동일하다. */
    protected long campaignId = 0;

    /** 액션 아이디 .*/
    protected int actionId = -1;

    /** 액션 설명. */
    protected String actionDesc = null;

    /** 사용자 설명  */
    protected String userDesc = null;

    /** 포인트 단위 */
    protected String pointUnit = null;

    /** 포인트 금액 */
    protected long pointAmount = 0;

    /**
     * 생성자
     */
    public AdCampaignItem(int type, ValueObject vo) {
        // Every field is filled by parseFrom, so fields it skips for a given type keep their
        // declared defaults; for example, type 2 leaves pointUnit null and pointAmount 0.
        parseFrom(type, vo);
    }

    public AdCampaignItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies all eight fields one by one. AdOffer's copy constructor uses it so that two offers
     * never share item objects.
     */
    AdCampaignItem(AdCampaignItem item) {
        this.type = item.type;
        this.appId = item.appId;
        this.campaignId = item.campaignId;

        this.actionId = item.actionId;
        this.actionDesc = item.actionDesc;
        this.userDesc = item.userDesc;

        this.pointUnit = item.pointUnit;
        this.pointAmount = item.pointAmount;
    }

    /**
     * For any type other than 1, userDesc is returned when set and actionDesc otherwise, which may
     * be null. For type 1, userDesc wins; otherwise the text is chosen by actionId. A style
     * resource id, when non-zero, overrides the AdMessages text for ids 1 and 0.
     */
    protected String getDescription(Context context) {
        if (type != 1) {
            if (userDesc != null) {
                return userDesc;
            }
            return actionDesc;
        }

        AdMessages msg = AdMessages.getInstance();
        StringBuilder sb = new StringBuilder();

        // Only the userDesc, 3 and 2 branches fall through to the builder. Ids 1, 0 and above 100
        // return directly, and any other id, such as -1 or 50, returns an empty string.
        if (userDesc != null) {
            // 서버설정 사용자 문구가 있는 경우
            sb.append(userDesc);
        } else if (actionId == 3) {
            sb.append(msg.attendNoticeMessage);

        } else if (actionId == 2) {
            sb.append(actionDesc);

        } else if (actionId == 1) {
            if (TnkStyle.resIdToastMessageCPE != 0) {
                return context.getResources().getString(TnkStyle.resIdToastMessageCPE);
            }
            return AdMessages.getInstance().cpeToastMessage.replace("{unit}", pointUnit);

        } else if (actionId == 0) {

            if (TnkStyle.resIdToastMessageCPI != 0) {
                return context.getResources().getString(TnkStyle.resIdToastMessageCPI);

            } else if (AdService.getInstance(context).getRequester().settings.cpiInstantReward) {
                return AdMessages.getInstance().cpiToastMessage.replace("{unit}", pointUnit);

            } else {
                return AdMessages.getInstance().cpiGuideMessage.replace("{unit}", pointUnit);
            }

        } else if (actionId > 100) {
            // 100 이상은 {attend} 값을 치환해 준다.
            int attendCnt = actionId - 100;
            return AdMessages.getInstance().attendCountMessage.replace("{attend}", String.valueOf(attendCnt));
        }

        return sb.toString();
    }


    /**
     * Each lookup falls back to the field's current value, so parsing into an item that already
     * holds data keeps the old values for keys the response lacks. For type 2, actionId comes from
     * cpc_type and only actn_desc is read, so the point fields and userDesc are not touched.
     */
    public void parseFrom(int type, ValueObject vo) {
        this.type = type;

        this.appId = vo.getLong("app_id");
        this.campaignId  = vo.getLong("cmpn_id", appId);

        if (this.type == 2) {
            this.actionId = vo.getInt("cpc_type", this.actionId);
            this.actionDesc = vo.getString("actn_desc", this.actionDesc);
        }
        else {
            this.actionId 	= vo.getInt("actn_id" 	, this.actionId);
            this.pointUnit = vo.getString("pnt_unit" 	, this.pointUnit);
            this.pointAmount = vo.getLong("pnt_amt" , this.pointAmount);

            this.actionDesc	= vo.getString("actn_desc" , this.actionDesc);
            this.userDesc	= vo.getString("user_desc" , this.userDesc);
        }
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them: type, appId, campaignId,
     * actionId, actionDesc, userDesc, pointUnit and pointAmount. Any change to one method has to
     * be mirrored in the other.
     */
    public void readFromParcel(Parcel in) {
        type = in.readInt();
        appId = in.readLong();
        campaignId = in.readLong();
        actionId = in.readInt();
        actionDesc = in.readString();
        userDesc = in.readString();
        pointUnit = in.readString();
        pointAmount = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(appId);
        dest.writeLong(campaignId);
        dest.writeInt(actionId);
        dest.writeString(actionDesc);
        dest.writeString(userDesc);
        dest.writeString(pointUnit);
        dest.writeLong(pointAmount);
    }

    /**
     * Lets Android rebuild items from a Parcel through the Parcel constructor, which delegates to
     * readFromParcel.
     */
    public static final Creator<AdCampaignItem> CREATOR = new Creator<AdCampaignItem>() {
        @Override
        public AdCampaignItem createFromParcel(Parcel in) {
            return new AdCampaignItem(in);
        }

        @Override
        public AdCampaignItem[] newArray(int size) {
            return new AdCampaignItem[size];
        }
    };

    /** {@inheritDoc} */
    public String toString() {

        // For example, campaignId 10, type 1, actionId 0, pointAmount 50, pointUnit "P" and
        // actionDesc "Install" give "(10:action=0,50P,Install)". The same item with type 2 gives
        // "(10:cpc_type=0)", and any other type gives "(10)".
        StringBuilder sb = new StringBuilder();

        sb.append("(").append(campaignId);

        if (type == 1) {
            sb.append(":action=").append(actionId).append(",")
                    .append(pointAmount).append(pointUnit).append(",")
                    .append(actionDesc);
        }
        else if (type == 2) {
            sb.append(":cpc_type=").append(actionId);
        }

        return sb.append(")").toString();
    }

}
